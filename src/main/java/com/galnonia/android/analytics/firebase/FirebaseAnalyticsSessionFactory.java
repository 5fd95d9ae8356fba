/*
 * Creates a Firebase-backed session by pairing the Crashlytics instance with a FirebaseAnalytics
 * instance for the application, the latter wrapped in a new FirebaseEventProcessor.
 */
package com.galnonia.android.analytics.firebase;

import android.app.Application;

import com.galnonia.android.analytics.AnalyticsSession;
import com.galnonia.android.analytics.AnalyticsSessionFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class FirebaseAnalyticsSessionFactory implements AnalyticsSessionFactory {

    @Override
    public AnalyticsSession createAnalyticsSession(Application application) {

        // Each call builds a new session and processor, but both wrap the instances returned by
        // the Firebase getInstance methods.
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(application);
        FirebaseEventProcessor firebaseEventProcessor = new FirebaseEventProcessor(firebaseAnalytics);

        return new FirebaseAnalyticsSession(crashlytics, firebaseEventProcessor);
    }
}
