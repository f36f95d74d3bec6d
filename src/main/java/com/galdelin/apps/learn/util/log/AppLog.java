package com.galdelin.apps.learn.util.log;

import android.util.Log;

/**
 * The app's logger over android.util.Log.
 */
public class AppLog {

    private static final String TAG = "learnapp";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    /**
     * Exception messages may be null, which Log does not take.
     */
    public static void error(String tag, String message) {
        // String.valueOf turns null into "null". Unlike log and info, the caller chooses the tag.
        Log.e(tag, String.valueOf(message));
    }
}
