/*
 * Holds one question parsed from a JSON object: fixed text fields and an options list, plus a
 * videoFile slot that a background download fills later.
 */
package com.dradatro.app.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

public class Question {

    /**
     * All are kept as strings, points and que_type too; optString makes any absent field "", never
     * null.
     */
    private final String question, quePre, queSuf, queType, ansOption, note, image, video, points;
    private final ArrayList<String> options = new ArrayList<>();

    // The downloaded video, set once the whole file is in the cache dir; null until then.
    public volatile File videoFile;

    /** Reads one question of the questions file; an absent text field is "". */
    public Question(JSONObject item) {
        question = item.optString("question");
        quePre = item.optString("que_pre");
        queSuf = item.optString("que_suf");
        queType = item.optString("que_type");
        ansOption = item.optString("ans_option");
        note = item.optString("note");
        image = item.optString("image");
        video = item.optString("video");
        points = item.optString("points");
        JSONArray opts = item.optJSONArray("options");
        // optJSONArray gives null for a missing or non-array options field, and the null check in
        // the loop condition then leaves the list empty.
        for (int i = 0; opts != null && i < opts.length(); i++) {
            options.add(opts.optString(i));
        }
    }

    public String getQuestion() {
        return question;
    }

    public String getQuePre() {
        return quePre;
    }

    public String getQueSuf() {
        return queSuf;
    }

    public String getQueType() {
        return queType;
    }

    public String getAnsOption() {
        return ansOption;
    }

    public String getNote() {
        return note;
    }

    public String getImage() {
        return image;
    }

    public String getVideo() {
        return video;
    }

    public String getPoints() {
        return points;
    }

    /**
     * Hands out the list itself, so a caller's changes show in this question.
     */
    public ArrayList<String> getOptions() {
        return options;
    }
}
