/*
 * Builds Mixpanel-backed analytics sessions from a project token held by the factory. Each call
 * asks Mixpanel for the client tied to the application and token, then wraps it in a session.
 */
package com.galnonia.android.analytics.mixpanel;

import android.app.Application;

import com.galnonia.android.analytics.AnalyticsSession;
import com.galnonia.android.analytics.AnalyticsSessionFactory;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MixpanelAnalyticsSessionFactory implements AnalyticsSessionFactory {

    private static final Logger logger = LoggerFactory.getLogger(MixpanelAnalyticsSessionFactory.class);
    private String token;

    public MixpanelAnalyticsSessionFactory(String token) {
        this.token = token;
    }

    @Override
    public AnalyticsSession createAnalyticsSession(Application application) {
        MixpanelAPI mixpanelAPI = MixpanelAPI.getInstance(application, token);
        // Only the first six characters of the token are logged, and the rest is masked with
        // asterisks.
        logger.debug("Created and started the MixpanelAPI with token='{}**************'", token.substring(0, 6));
        return new MixpanelAnalyticsSession(mixpanelAPI);
    }
}
