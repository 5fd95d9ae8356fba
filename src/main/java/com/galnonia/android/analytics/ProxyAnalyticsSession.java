/*
 * A session that delegates to another session and exposes that delegate.
 */
package com.galnonia.android.analytics;

public interface ProxyAnalyticsSession extends AnalyticsSession {

    AnalyticsSession getActualAnalyticsSession();

}
