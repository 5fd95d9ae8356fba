/*
 * Factory that asks each wrapped factory for a session and combines the results into one
 * MultipleAnalyticsSession, so a single shared session can feed several backends.
 */
package com.galnonia.android.analytics;

import android.app.Application;

import java.util.ArrayList;
import java.util.Objects;

public class MultipleAnalyticsSessionFactory implements AnalyticsSessionFactory {

    public MultipleAnalyticsSessionFactory(AnalyticsSessionFactory ... analyticsSessionFactories) {
        // Rejecting an empty array and any null element here means createAnalyticsSession never
        // calls through a null factory and always builds at least one entry.
        if (analyticsSessionFactories.length == 0) {
            throw new IllegalArgumentException("The MultipleAnalyticsSessionFactory constructor requires at least one AnalyticsSessionFactory");
        }

        for (AnalyticsSessionFactory analyticsSessionFactory : analyticsSessionFactories) {
            Objects.requireNonNull(analyticsSessionFactory, "The MultipleAnalyticsSessionFactory constructor has a null AnalyticsSessionFactory");
        }

        // The caller's array is stored as is, not copied.
        this.analyticsSessionFactories = analyticsSessionFactories;
    }

    private AnalyticsSessionFactory[] analyticsSessionFactories;

    @Override
    public AnalyticsSession createAnalyticsSession(Application application) {
        // Sessions are added in factory order; with factories A then B, each forwarded call
        // reaches A's session before B's.
        ArrayList<AnalyticsSession> analyticsSessions = new ArrayList<>();
        for (AnalyticsSessionFactory analyticsSessionFactory : analyticsSessionFactories) {
            analyticsSessions.add(analyticsSessionFactory.createAnalyticsSession(application));
        }

        return new MultipleAnalyticsSession(analyticsSessions);
    }

}
