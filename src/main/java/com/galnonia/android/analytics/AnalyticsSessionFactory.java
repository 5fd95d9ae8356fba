/*
 * Builds an AnalyticsSession bound to the given Android Application.
 */
package com.galnonia.android.analytics;

import android.app.Application;

public interface AnalyticsSessionFactory {

    AnalyticsSession createAnalyticsSession(Application application);

}
