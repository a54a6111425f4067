/*
 * Robolectric tests of how one page lays out a question, each started through
 * PracticeActivityTest's launch and page helpers: HTML stripped from shown text, one card per
 * option, right answers marked by background, true/false and typed-answer layouts, the e_mode
 * fifth option and the note toggle.
 */
package com.dradatro.app.fragment;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.dradatro.app.activity.PracticeActivityTest.launch;
import static com.dradatro.app.activity.PracticeActivityTest.page;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.View;

import com.dradatro.app.R;
import com.dradatro.app.activity.PracticeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PracticeFragmentTest {

    /**
     * Checks that every given view has the same visibility.
     */
    private static void assertShown(int visibility, View... views) {
        for (View view : views) {
            assertEquals(visibility, view.getVisibility());
        }
    }

    private static void assertBackground(int drawable, View... views) {
        for (View view : views) {
            // Robolectric's shadow records which resource a drawable was inflated from, which is
            // how a card's background is identified.
            assertEquals(drawable, shadowOf(view.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void pageShowsQuestionAndMarksRightAnswers() {
        PracticeFragment page = page(launch("{'questions': [{'points': '5 points', 'que_pre': 'Read <i>this</i>',"
                + " 'question': 'Pick <b>two</b>', 'options': ['A1', 'B1', 'C1', 'D1'],"
                + " 'ans_option': 'a,x,c'}]}").get(), 0);

        assertEquals("5 points", page.points.getText().toString());
        // The tags in que_pre and question are gone from the text, so they are rendered rather
        // than shown raw.
        assertEquals("Read this", page.questionpre.getText().toString());
        assertEquals("Pick two", page.txtQuestion.getText().toString());
        assertEquals("D1", page.btnOpt4.getText().toString());
        assertShown(VISIBLE, page.layout_A, page.layout_B, page.layout_C, page.layout_D, page.questionpre);
        assertShown(GONE, page.layout_E, page.answer_layout);
        assertBackground(R.drawable.right_gradient_light, page.layout_A, page.layout_C);
        assertBackground(R.drawable.card_shadow, page.layout_B, page.layout_D, page.layout_E);
    }

    @Test
    public void optionCountDecidesTheCards() {
        PracticeActivity activity = launch("{'questions': [{'options': ['A1', 'B1', 'C1']},"
                + " {'options': ['A2', 'B2']}]}").get();
        PracticeFragment three = page(activity, 0);
        PracticeFragment two = page(activity, 1);

        assertEquals("C1", three.btnOpt3.getText().toString());
        assertShown(VISIBLE, three.layout_A, three.layout_B, three.layout_C);
        // No que_pre is given, so its view is hidden too.
        assertShown(GONE, three.layout_D, three.layout_E, three.questionpre);
        assertShown(VISIBLE, two.layout_A, two.layout_B);
        assertShown(GONE, two.layout_C, two.layout_D, two.layout_E);
    }

    @Test
    public void trueFalseAndTypedAnswerLayouts() {
        // Type "2" matches Constant.TRUE_FALSE, whose two options are expected centred.
        PracticeActivity activity = launch("{'questions': [{'que_type': '2', 'options': ['True', 'False']},"
                + " {'que_type': '3', 'options': ['42', ''], 'que_suf': 'km'}]}").get();
        PracticeFragment trueFalse = page(activity, 0);
        PracticeFragment typed = page(activity, 1);

        assertShown(VISIBLE, trueFalse.layout_A, trueFalse.layout_B);
        assertShown(GONE, trueFalse.layout_C, trueFalse.layout_D, trueFalse.layout_E, trueFalse.answer_layout);
        assertEquals(Gravity.CENTER, trueFalse.btnOpt1.getGravity());
        assertEquals(Gravity.CENTER, trueFalse.btnOpt2.getGravity());
        assertShown(GONE, typed.layout_A, typed.layout_B, typed.layout_C, typed.layout_D, typed.layout_E);
        assertShown(VISIBLE, typed.answer_layout, typed.inputans);
        // The typed answer shows the first option, a space and que_suf.
        assertEquals("42 km", typed.inputans.getText().toString());
    }

    @Test
    public void eModeShowsTheFifthOptionOnlyWithFive() {
        // e_mode in the file turns the fifth card on, but only for a question with five options;
        // 'e' marks that card right.
        PracticeActivity activity = launch("{'e_mode': true, 'questions': [{'options': ['A', 'B', 'C', 'D', 'E5'], 'ans_option': 'e'}, {'options': ['A', 'B', 'C', 'D']}]}").get();
        PracticeFragment five = page(activity, 0);

        assertShown(VISIBLE, five.layout_E);
        assertEquals("E5", five.btnOpt5.getText().toString());
        assertBackground(R.drawable.right_gradient_light, five.layout_E);
        // Four options leave the fifth card hidden even in e_mode.
        assertShown(GONE, page(activity, 1).layout_E);
    }

    @Test
    public void noteTapsShowAndHideTheNote() {
        PracticeActivity activity = launch("{'questions': [{'options': ['a', 'b'], 'note': 'Because <b>so</b>'},"
                + " {'options': ['a', 'b']}]}").get();
        PracticeFragment page = page(activity, 0);
        assertShown(VISIBLE, page.noteLyt);
        // The note area shows only for a question with a note, and the solution starts folded.
        assertShown(GONE, page.tvSolution, page(activity, 1).noteLyt);

        page.tvExtraNote.performClick();
        assertShown(VISIBLE, page.tvSolution);
        assertEquals("Because so", page.tvSolution.getText().toString());
        // Index 2 of getCompoundDrawables is the right-hand drawable, which flips between ic_up
        // when open and ic_down when closed.
        assertEquals(R.drawable.ic_up, shadowOf(page.tvExtraNote.getCompoundDrawables()[2]).getCreatedFromResId());
        page.tvExtraNote.performClick();
        assertShown(GONE, page.tvSolution);
        assertEquals(R.drawable.ic_down, shadowOf(page.tvExtraNote.getCompoundDrawables()[2]).getCreatedFromResId());
    }
}
