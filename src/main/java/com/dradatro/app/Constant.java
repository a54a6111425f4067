package com.dradatro.app;

import java.io.File;

/**
 * App-wide static values; videoFile is shared by every page.
 */
public class Constant {

    // Question type codes; "3" is the typed-answer type and any other code is multiple choice.
    public static final String TRUE_FALSE = "2";

    // The video that was played last, on any page.
    public static File videoFile;
}
