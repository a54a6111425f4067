/*
 * Loads the questions as JSON, from the intent extra or else the bundled raw resource, turns each
 * entry into a Question and pages them in a ViewPager, one PracticeFragment per position, each
 * given the shared questionList. Every question with a video URL starts its own download thread
 * during load, which fills that question's videoFile once the file is complete.
 */
package com.dradatro.app.activity;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dradatro.app.R;
import com.dradatro.app.fragment.PracticeFragment;
import com.dradatro.app.helper.Session;
import com.dradatro.app.model.Question;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

/** Shows the questions a page each; the user swipes from one to the next. */
public class PracticeActivity extends FragmentActivity {

    // Questions to show in place of res/raw/questions.json, in the same form.
    public static final String EXTRA_QUESTIONS = "questions";

    public final ArrayList<Question> questionList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice);
        String json = getIntent().getStringExtra(EXTRA_QUESTIONS);
        if (json == null) {
            // The \\A delimiter matches only at the start of input, so next() returns the whole
            // resource as one token.
            json = new Scanner(getResources().openRawResource(R.raw.questions), "UTF-8").useDelimiter("\\A").next();
        }
        try {
            JSONObject file = new JSONObject(json);
            // An absent e_mode reads as false, and each load writes the setting, so a file without
            // it clears a value stored earlier.
            Session.setBoolean("e_mode", file.optBoolean("e_mode"), this);
            JSONArray items = file.getJSONArray("questions");
            for (int i = 0; i < items.length(); i++) {
                Question question = new Question(items.getJSONObject(i));
                questionList.add(question);
                // Question turns an absent video into "", so only questions with a URL download,
                // and all of them start now rather than when their page shows.
                if (!question.getVideo().isEmpty()) {
                    fetchVideo(question);
                }
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("Unreadable questions", e);
        }
        ViewPager pager = findViewById(R.id.pager);
        // Only the visible page is resumed; neighbours the pager has built stay merely started.
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return PracticeFragment.newInstance(position, questionList);
            }

            @Override
            public int getCount() {
                return questionList.size();
            }
        });
    }

    /**
     * Downloads the question's video off the main thread into the cache dir, under the URL's file
     * name, and hands it to the question once the file is whole. A failed download leaves it unset.
     */
    private void fetchVideo(Question question) {
        new Thread(() -> {
            File file = new File(getCacheDir(), Uri.parse(question.getVideo()).getLastPathSegment());
            // Bytes land in a .part file that is renamed only after the stream ends, so clip.mp4
            // from a URL ending in /clip.mp4 never holds half a video.
            File part = new File(getCacheDir(), file.getName() + ".part");
            try (InputStream in = new URL(question.getVideo()).openStream();
                 OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                return;
            }
            if (part.renameTo(file)) {
                // Set from the download thread; the field is volatile, so the main thread sees the
                // file once it is written.
                question.videoFile = file;
            }
        }).start();
    }
}
