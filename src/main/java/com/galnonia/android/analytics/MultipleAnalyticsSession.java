/*
 * Composite session that forwards every put, remove and recordEvent call to each wrapped session,
 * in the collection's iteration order. The collection is kept by reference, so later changes to it
 * alter which sessions receive calls.
 */
package com.galnonia.android.analytics;

import java.util.Collection;
import java.util.Objects;

public class MultipleAnalyticsSession implements AnalyticsSession {

    public MultipleAnalyticsSession(Collection<AnalyticsSession> analyticsSessions) {
        Objects.requireNonNull(analyticsSessions, "The MultipleAnalyticsSession constructor requires a collection of AnalyticsSession objects.");
        this.analyticsSessions = analyticsSessions;
    }


    public Collection<AnalyticsSession> getAnalyticsSessions() {
        return analyticsSessions;
    }

    private Collection<AnalyticsSession> analyticsSessions;

    @Override
    public void put(String key, String value) {
        // An exception from one session ends the loop, so later sessions miss that call; an empty
        // collection makes every call do nothing.
        for (AnalyticsSession analyticsSession : analyticsSessions) {
            analyticsSession.put(key, value);
        }
    }

    @Override
    public void recordEvent(Event event) {
        for (AnalyticsSession analyticsSession : analyticsSessions) {
            analyticsSession.recordEvent(event);
        }
    }

    @Override
    public void remove(String key) {
        for (AnalyticsSession analyticsSession : analyticsSessions) {
            analyticsSession.remove(key);
        }
    }

}
