// Stand-in for the logger of Firebase Crashlytics (com.google.firebase:firebase-crashlytics),
// which needs Google's servers; see README. Only the members the app calls.
package com.google.firebase.crashlytics.internal;

import android.util.Log;

public class Logger {

    private static final Logger DEFAULT = new Logger("FirebaseCrashlytics");

    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger() {
        return DEFAULT;
    }

    public void d(String text) {
        Log.d(tag, text);
    }
}
