package com.renronor.freesongmp3.utilbase;

import android.util.Log;

/**
 * The app's logging: thin wrappers over android.util.Log. The one-argument forms log under the
 * tag "SmartLog".
 */
public class SmartLog {

    private static final String TAG = "SmartLog";

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(Exception exception) {
        Log.e(TAG, String.valueOf(exception), exception);
    }

    /**
     * An error with its stack trace, under the caller's tag.
     */
    public static void logError(String tag, Exception exception) {
        Log.e(tag, String.valueOf(exception), exception);
    }
}
