/*
 * Session that ignores every call; it serves as the placeholder until a real session is installed.
 */
package com.galnonia.android.analytics;

public class NoOpSafeAnalyticsSession implements AnalyticsSession {

    @Override
    public void remove(String key) { }

    @Override
    public void put(String key, String value) { }

    @Override
    public void recordEvent(Event event) { }

}
