/*
 * Sets up the process-wide analytics session. When analytics is enabled, a factory builds a
 * session, which is stored in SharedAppAnalytics and also returned. When it is disabled, only a
 * log line is written and null is returned, so the shared proxy keeps its no-op default. The
 * varargs overload wraps several factories in a MultipleAnalyticsSessionFactory, so one shared
 * session fans out to all of them.
 */
package com.galnonia.android.analytics;

import android.app.Application;
import android.util.Log;

public class ManualAppAnalyticsInitializer {

    /**
     * Callers must handle a null result; the session from SharedAppAnalytics stays usable in both
     * cases.
     */
    public static AnalyticsSession initialize(boolean enableAnalytics, Application application, AnalyticsSessionFactory analyticsSessionFactory) {
        if (enableAnalytics) {
            return initialize(application, analyticsSessionFactory);
        } else {
            Log.i(ManualAppAnalyticsInitializer.class.getSimpleName(), "App Analytics disabled by flag.");
        }

        return null;
    }

    // Set up multiple analytics sessions.
    public static AnalyticsSession initialize(boolean enableAnalytics, Application application, AnalyticsSessionFactory ... analyticsSessionFactories) {
        // A call with one factory resolves to the fixed-arity overload above. An empty list throws
        // IllegalArgumentException even when enableAnalytics is false, because the wrapping
        // factory is built before the flag is checked.
        return initialize(enableAnalytics, application, new MultipleAnalyticsSessionFactory(analyticsSessionFactories));
    }

    private static AnalyticsSession initialize(Application application, AnalyticsSessionFactory analyticsSessionFactory) {
        Log.i(ManualAppAnalyticsInitializer.class.getSimpleName(), "Enabling App Analytics");

        AnalyticsSession sharedAppAnalyticsSession = analyticsSessionFactory.createAnalyticsSession(application);
        // Installing the session in the shared proxy is what lets calls made through
        // getSharedAppAnalyticsSession reach it; a second call replaces the earlier session.
        SharedAppAnalytics.Initializer.setSharedAppAnalyticsSession(sharedAppAnalyticsSession);

        return sharedAppAnalyticsSession;
    }


}
