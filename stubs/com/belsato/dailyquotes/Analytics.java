package com.belsato.dailyquotes;

import android.util.Log;

/**
 * Stand-in for the analytics service, which this build has no account for: it writes each event
 * to the Android log.
 */
public final class Analytics {
    private static final String TAG = "Analytics";

    private Analytics() {
    }

    public static void logEvent(String category, String action) {
        Log.i(TAG, category + ": " + action);
    }

    public static void logEvent(String category, String action, String label) {
        Log.i(TAG, category + ": " + action + ": " + label);
    }
}
