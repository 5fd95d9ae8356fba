/*
 * Contract for an analytics sink that can set or clear user attributes and record events.
 */
package com.galnonia.android.analytics;

public interface AnalyticsSession {

    void remove(String key);

    void put(String key, String value);

    void recordEvent(Event event);

}
