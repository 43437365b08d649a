/*
 * Static helpers that write to the Android log at verbose, info and error levels.
 */
package com.zenvovel.ads;

import android.util.Log;

/**
 * The SDK's log, under one tag.
 */
public class ZenvovelLog {
    private static final String TAG = "Zenvovel";

    public static void v(String message) {
        Log.v(TAG, message);
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void e(String message) {
        // String.valueOf turns a null message into the text null.
        Log.e(TAG, String.valueOf(message));
    }
}
