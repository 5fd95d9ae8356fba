/*
 * Proxy that forwards each call to a replaceable inner session. It starts with a no-op session, so
 * calls made before initialization are discarded instead of failing.
 */
package com.galnonia.android.analytics;

public class SafeProxyAnalyticsSession implements ProxyAnalyticsSession {

    /**
     * Passing null makes later put, remove and recordEvent calls throw NullPointerException.
     */
    public void setInnerAnalyticsSession(AnalyticsSession analyticsSession) {
        innerAnalyticsSession = analyticsSession;
    }

    private AnalyticsSession innerAnalyticsSession = new NoOpSafeAnalyticsSession();

    @Override
    public AnalyticsSession getActualAnalyticsSession() {
        // Returns null while the inner session is a NoOpSafeAnalyticsSession, which signals that
        // no real session is installed yet.
        if (innerAnalyticsSession instanceof NoOpSafeAnalyticsSession) {
            return null;
        } else {
            return innerAnalyticsSession;
        }
    }

    @Override
    public void remove(String key) {
        innerAnalyticsSession.remove(key);
    }

    @Override
    public void put(String key, String value) {
        innerAnalyticsSession.put(key, value);
    }

    @Override
    public void recordEvent(Event event) {
        innerAnalyticsSession.recordEvent(event);
    }

}
