/*
 * Static helpers over one private SharedPreferences file named by PREFS; setBoolean writes
 * asynchronously with apply, and getBoolean reports false for a key never set.
 */
package com.dradatro.app.helper;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's stored settings. */
public class Session {

    private static final String PREFS = "session";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, Context context) {
        return prefs(context).getBoolean(key, false);
    }

    public static void setBoolean(String key, boolean value, Context context) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
