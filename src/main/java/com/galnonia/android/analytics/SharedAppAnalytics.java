/*
 * Holds the single process-wide proxy session. The nested Initializer swaps the proxy's inner
 * session, while getSharedAppAnalyticsSession keeps returning the same proxy object.
 */
package com.galnonia.android.analytics;

public class SharedAppAnalytics {

    public static class Initializer {
        public static void setSharedAppAnalyticsSession(AnalyticsSession analyticsSession) {
            SharedAppAnalytics.analyticsSession.setInnerAnalyticsSession(analyticsSession);
        }
    }

    /**
     * The proxy object itself never changes, so callers may cache the returned reference and still
     * reach sessions installed later.
     */
    private static SafeProxyAnalyticsSession analyticsSession = new SafeProxyAnalyticsSession();

    public static AnalyticsSession getSharedAppAnalyticsSession() {
        return analyticsSession;
    }

}
