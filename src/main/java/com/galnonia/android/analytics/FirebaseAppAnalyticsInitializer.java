/*
 * Initializes shared app analytics with a single Firebase-backed session and honors the enable
 * flag, returning null when analytics is disabled.
 */
package com.galnonia.android.analytics;

import android.app.Application;

import com.galnonia.android.analytics.firebase.FirebaseAnalyticsSessionFactory;

public class FirebaseAppAnalyticsInitializer {

    public static AnalyticsSession initialize(boolean enableAnalytics, Application application) {
        return ManualAppAnalyticsInitializer.initialize(enableAnalytics, application, new FirebaseAnalyticsSessionFactory());
    }

}
