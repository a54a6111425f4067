/*
 * Renders one question of a practice set as a read-only review page. It fills the option cards,
 * shows either a video or a zoomable image, lets the user expand a note, and highlights the
 * correct options. The page index travels in the arguments bundle, while the question list comes
 * from the constructor or, after recreation through the empty constructor, from the hosting
 * PracticeActivity. All of the work happens in one pass of onCreateView, and the order matters:
 * option backgrounds are reset to card_shadow before RightAnswerBackgroundSet paints the right
 * ones. When no list or arguments are present, only a no-internet toast is shown.
 */
package com.dradatro.app.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.ImageLoader;
import com.dradatro.app.Constant;
import com.dradatro.app.R;
import com.dradatro.app.activity.PracticeActivity;
import com.dradatro.app.helper.AppController;
import com.dradatro.app.helper.Session;
import com.dradatro.app.helper.TouchImageView;
import com.dradatro.app.model.Question;

import java.io.File;
import java.util.ArrayList;

public class PracticeFragment extends Fragment {

    /**
     * Option cards; RightAnswerBackgroundSet maps the answer letters "a" to "e" onto these five
     * layouts in that order.
     */
    public RelativeLayout layout_A, layout_B, layout_C, layout_D, layout_E;

    /**
     * Option text views filled from options index 0 to 4; btnOpt1 also feeds inputans for type "3"
     * questions.
     */
    public TextView btnOpt1, btnOpt2, btnOpt3, btnOpt4, btnOpt5;
    public TextView tvImgQues, inputans;
    ImageView imgZoom;
    TouchImageView imgQuestion;
    public TextView tvSolution, tvExtraNote;
    public TextView txtQuestion;
    public TextView questionpre;
    public TextView points;
    public RelativeLayout noteLyt;
    public ScrollView queScroll;
    public ScrollView mainScroll;
    EditText edtAnswer;

    /**
     * Resolved when the fragment object is built, from the AppController singleton, and used by
     * imgQuestion.setImageUrl.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    VideoView mvideo;
    public RelativeLayout answer_layout, questionimg;
    /**
     * Set to true whenever a video path is loaded into mvideo, either at view creation or on a
     * play tap.
     */
    boolean returned = false;

    ArrayList<String> options;
    /**
     * Counts taps on imgZoom; it cycles through 1 to 4 and returns to 0 after the fourth tap,
     * surviving across taps for this fragment.
     */
    int click = 0;

    private static final String QUESTION_INDEX = "question_index";
    /**
     * Only set by the list constructor, so it is null when the framework rebuilds the fragment
     * through the empty constructor.
     */
    private ArrayList<Question> questionList;

    /**
     * Only the index goes into the bundle; the list is held in a plain field, which is why
     * onCreateView falls back to the activity's list after recreation.
     */
    public static PracticeFragment newInstance(int index, ArrayList<Question> questionList) {
        PracticeFragment fragment = new PracticeFragment(questionList);
        Bundle args = new Bundle();
        args.putInt(QUESTION_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * The framework recreates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public PracticeFragment() {
        // Required empty public constructor
    }
    public PracticeFragment(ArrayList<Question> questionList){
        this.questionList=questionList;
    }

    /**
     * Splits getAnsOption on commas and paints each matching card, so "a,c" highlights A and C.
     * Tokens are compared exactly, so " c" with a space or an uppercase letter matches nothing.
     * The layout fields must already be bound by onCreateView.
     */
    public void RightAnswerBackgroundSet(Question item) {
        String[] answer = item.getAnsOption().split(",");
        View set_layout = null;
        for (int a = 0; a < answer.length; a++) {
            if (answer[a].equals("a")) {
                set_layout = layout_A;
            } else if (answer[a].equals("b")) {
                set_layout = layout_B;
            } else if (answer[a].equals("c")) {
                set_layout = layout_C;
            } else if (answer[a].equals("d")) {
                set_layout = layout_D;
            } else if (answer[a].equals("e")) {
                set_layout = layout_E;
            } else {
                // Skipping unknown tokens keeps a null set_layout from reaching
                // setBackgroundResource below.
                continue;
            }
            set_layout.setBackgroundResource(R.drawable.right_gradient_light);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View practicelayout = inflater.inflate(R.layout.fragment_review, container, false);
        mvideo = practicelayout.findViewById(R.id.video_view);
        btnOpt1 = practicelayout.findViewById(R.id.btnOpt1);
        btnOpt2 = practicelayout.findViewById(R.id.btnOpt2);
        btnOpt3 = practicelayout.findViewById(R.id.btnOpt3);
        btnOpt4 = practicelayout.findViewById(R.id.btnOpt4);
        btnOpt5 = practicelayout.findViewById(R.id.btnOpt5);
        txtQuestion = practicelayout.findViewById(R.id.txtQuestion);
        tvImgQues = practicelayout.findViewById(R.id.tvImgQues);
        tvExtraNote = practicelayout.findViewById(R.id.tvExtraNote);
        tvSolution = practicelayout.findViewById(R.id.tvSolution);
        imgQuestion = practicelayout.findViewById(R.id.imgQuestion);
        imgZoom = practicelayout.findViewById(R.id.imgZoom);
        mainScroll = practicelayout.findViewById(R.id.mainScroll);
        queScroll = practicelayout.findViewById(R.id.queScroll);
        noteLyt = practicelayout.findViewById(R.id.noteLyt);
        inputans = practicelayout.findViewById(R.id.inputans);
        edtAnswer = practicelayout.findViewById(R.id.edtAnswer);
        questionpre = practicelayout.findViewById(R.id.questionpre);
        points = practicelayout.findViewById(R.id.points);
        answer_layout = practicelayout.findViewById(R.id.answer_layout);
        questionimg = practicelayout.findViewById(R.id.questionimg);
        edtAnswer.setVisibility(View.GONE);
        layout_A = practicelayout.findViewById(R.id.a_layout);
        layout_B = practicelayout.findViewById(R.id.b_layout);
        layout_C = practicelayout.findViewById(R.id.c_layout);
        layout_D = practicelayout.findViewById(R.id.d_layout);
        layout_E = practicelayout.findViewById(R.id.e_layout);
        // A page rebuilt through the empty constructor takes the list that its recreated activity
        // has loaded again, so it also gets the videos that activity fetches.
        if (questionList == null) {
            // The cast throws ClassCastException if the fragment is hosted by any other activity.
            questionList = ((PracticeActivity) getActivity()).questionList;
        }
        if(getArguments()!=null && questionList!=null) {
            // An index outside the list throws IndexOutOfBoundsException here.
            Question question = questionList.get(getArguments().getInt(QUESTION_INDEX));

        // Touching the outer scroll view lets parents intercept again, while touching queScroll
        // stops its parent from intercepting, so a drag inside the question text scrolls that
        // inner view. Both listeners return false so the scroll views still handle the event
        // themselves.
        mainScroll.setOnTouchListener((v, event) -> {
            v.findViewById(R.id.queScroll)
                    .getParent()
                    .requestDisallowInterceptTouchEvent(false);

            return false;
        });
        queScroll.setOnTouchListener((v, event) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });

        // Each new view starts the question image at its default zoom, although click is not reset
        // and keeps its earlier count.
        imgQuestion.resetZoom();
        options = new ArrayList<>();
        options.addAll(question.getOptions());

        //set answer
        btnOpt1.setText(Html.fromHtml(options.get(0).trim()));
        // At least two options are assumed; a list with fewer throws on get(1) or get(0).
        btnOpt2.setText(Html.fromHtml(options.get(1).trim()));

        // With three options only the third is set; with four or more the third and fourth are
        // set, and a fifth is filled only when e_mode is on and there are exactly five.
        if (options.size() == 3) {
            btnOpt3.setText(Html.fromHtml(options.get(2).trim()));
        }

        if (options.size() >= 4) {
            btnOpt3.setText(Html.fromHtml(options.get(2).trim()));
            btnOpt4.setText(Html.fromHtml(options.get(3).trim()));
        }
        if (Session.getBoolean("e_mode", getActivity())) {
            if (options.size() == 5) {
                btnOpt5.setText(Html.fromHtml(options.get(4).trim()));
            }

        }

        // True/false hides cards C and D and centres the two texts. Type "3" hides cards A to D
        // and shows the first option with the suffix in inputans, so option "42" and suffix "kg"
        // give "42 kg". Other types show cards A to D and hide answer_layout.
        if (question.getQueType().equals(Constant.TRUE_FALSE)) {
            layout_C.setVisibility(View.GONE);
            layout_D.setVisibility(View.GONE);
            btnOpt1.setGravity(Gravity.CENTER);
            btnOpt2.setGravity(Gravity.CENTER);
            answer_layout.setVisibility(View.GONE);
        } else if (question.getQueType().equals("3")) {
            inputans.setVisibility(View.VISIBLE);
            edtAnswer.setVisibility(View.GONE);
            inputans.setText("" + btnOpt1.getText().toString().trim() + " " + question.getQueSuf());
            layout_A.setVisibility(View.GONE);
            layout_B.setVisibility(View.GONE);
            layout_C.setVisibility(View.GONE);
            layout_D.setVisibility(View.GONE);
        } else {
            answer_layout.setVisibility(View.GONE);
            layout_C.setVisibility(View.VISIBLE);
            layout_D.setVisibility(View.VISIBLE);
            layout_A.setVisibility(View.VISIBLE);
            layout_B.setVisibility(View.VISIBLE);
        }
        // In e_mode, card E is visible unless there are exactly four options. Without e_mode, E
        // keeps whatever visibility the layout gives it except for the size checks below.
        if (Session.getBoolean("e_mode", getActivity())) {
            if (options.size() == 4)
                layout_E.setVisibility(View.GONE);
            else
                layout_E.setVisibility(View.VISIBLE);
        }
        // These size checks run after the type branch, so they override its VISIBLE settings. For
        // example, a three-option multiple-choice question ends with D and E hidden.
        if (options.size() == 3) {
            layout_E.setVisibility(View.GONE);
            layout_D.setVisibility(View.GONE);
        }
        if (options.size() == 2) {
            layout_E.setVisibility(View.GONE);
            layout_D.setVisibility(View.GONE);
            layout_C.setVisibility(View.GONE);
        }

        //question set background
        layout_A.setBackgroundResource(R.drawable.card_shadow);
        // Resetting every card before RightAnswerBackgroundSet runs near the end keeps old
        // highlights from showing through; reversing the order would wipe out the green
        // backgrounds.
        layout_B.setBackgroundResource(R.drawable.card_shadow);
        layout_C.setBackgroundResource(R.drawable.card_shadow);
        layout_D.setBackgroundResource(R.drawable.card_shadow);
        layout_E.setBackgroundResource(R.drawable.card_shadow);

        if (question.getNote().isEmpty()) {
            noteLyt.setVisibility(View.GONE);
        } else {
            noteLyt.setVisibility(View.VISIBLE);
        }

        tvSolution.setVisibility(View.GONE);
        tvExtraNote.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down, 0);
        // The tag records state: "up" means the solution is hidden. Each click flips the arrow
        // icon, the tag and the visibility of tvSolution.
        tvExtraNote.setTag("up");
        tvExtraNote.setOnClickListener(v -> {
            // The note is read at click time and rendered as HTML only when expanding.
            String note = question.getNote();
            if (tvExtraNote.getTag().equals("up")) {
                tvExtraNote.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_up, 0);
                tvSolution.setVisibility(View.VISIBLE);
                tvSolution.setText(Html.fromHtml(note));
                tvExtraNote.setTag("down");
            } else {
                tvExtraNote.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down, 0);
                tvSolution.setVisibility(View.GONE);
                tvExtraNote.setTag("up");
            }
        });
        //question video or image
        if (question.getVideo() != null && !question.getVideo().isEmpty()) {
            if (question.videoFile != null) {
                mvideo.setVisibility(View.VISIBLE);
                returned = true;

                String fileNames = question.videoFile.getName();
                // Only the file name is kept and the path is rebuilt under the cache directory, so
                // the video must sit directly in getCacheDir().
                File file = new File(getActivity().getCacheDir(), fileNames);
                mvideo.setVideoPath(file.getAbsolutePath());
                mvideo.seekTo(1);
                mvideo.setMediaController(null);
            } else {
                Toast.makeText(getActivity(), getString(R.string.video_loading), Toast.LENGTH_SHORT).show();
            }
            imgZoom.setVisibility(View.GONE);
            imgQuestion.setVisibility(View.GONE);
            questionimg.setVisibility(View.VISIBLE);
            mvideo.setVisibility(View.VISIBLE);
            ImageView mplay = practicelayout.findViewById(R.id.play_button);
            mplay.setVisibility(View.VISIBLE);

        } else {
            if (!question.getImage().isEmpty()) {
                questionimg.setVisibility(View.VISIBLE);
                imgQuestion.setImageUrl(question.getImage(), imageLoader);
                imgQuestion.setVisibility(View.VISIBLE);
                imgZoom.setVisibility(View.VISIBLE);
                // Each tap raises the zoom one step: 1.25, 1.5, 1.75, then 2.0. The counter then
                // resets, so the fifth tap returns to 1.25.
                imgZoom.setOnClickListener(v -> {
                    click++;
                    if (click == 1) {
                        imgQuestion.setZoom(1.25f);
                    } else if (click == 2) {
                        imgQuestion.setZoom(1.5f);
                    } else if (click == 3) {
                        imgQuestion.setZoom(1.75f);
                    } else if (click == 4) {
                        imgQuestion.setZoom(2.0f);
                        click = 0;
                    }
                });
            } else {
                questionimg.setVisibility(View.GONE);
            }
            mvideo.setVisibility(View.GONE);
            ImageView mplay = practicelayout.findViewById(R.id.play_button);
            mplay.setVisibility(View.GONE);
        }
        // The listener is attached in both branches, but the button is only visible when the
        // question has a video.
        ImageView mplay = practicelayout.findViewById(R.id.play_button);
        mplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // videoFile is read at tap time, so a file that arrives after the view was built
                // is still played.
                if (question.videoFile != null) {
                    returned = true;
                    // Stores the playing file in a static field on Constant, visible outside this
                    // fragment.
                    Constant.videoFile=question.videoFile;
                    // v is the play button itself, and findViewById on a view matching the id
                    // returns that view.
                    ImageView mplay = v.findViewById(R.id.play_button);
                    mplay.setVisibility(View.GONE);
                    String fileNames = question.videoFile.getName();
                    File file = new File(getActivity().getCacheDir(), fileNames);
                    mvideo.setVideoPath(file.getAbsolutePath());
                    mvideo.start();
                    // When playback finishes the play button reappears so the video can be
                    // replayed.
                    mvideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            ImageView mplay = v.findViewById(R.id.play_button);
                            mplay.setVisibility(View.VISIBLE);
                        }
                    });
                    mvideo.setMediaController(null);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.video_loading), Toast.LENGTH_SHORT).show();
                }
            }
        });
        //question
        txtQuestion.setText(Html.fromHtml(question.getQuestion()));
        txtQuestion.setVisibility(View.VISIBLE);
        points.setText(question.getPoints());
        // The question preamble is optional; an empty string hides its view.
        if (!question.getQuePre().isEmpty()) {
            questionpre.setVisibility(View.VISIBLE);
            questionpre.setText(Html.fromHtml(question.getQuePre()));
        } else {
            questionpre.setVisibility(View.GONE);
        }
        //right answer
        RightAnswerBackgroundSet(question);

        // Returns the question text to its top for this page.
        queScroll.scrollTo(0, 0);

        }else{
            // Reached when either the arguments or the question list is missing; the inflated
            // layout is still returned, with no content bound.
            Toast.makeText(getActivity(), getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
        }

        return practicelayout;
    }

    @Override
    public void onDestroy() {
        // Only delegates to the superclass; no playback or listeners are released here.
        super.onDestroy();

    }

}
