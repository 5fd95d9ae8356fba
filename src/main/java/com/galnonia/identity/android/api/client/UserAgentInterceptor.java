package com.galnonia.identity.android.api.client;

import com.galnonia.identity.android.util.IdentityUtil;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Sets User-Agent on outgoing requests. An unset agent is resolved afresh on every request.
 */
public class UserAgentInterceptor implements Interceptor {

    public String userAgent = null;

    public UserAgentInterceptor() {

        this(null);
    }

    public UserAgentInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();

        String agent = userAgent;

        // An unset agent is replaced by the default for this request.
        if (agent == null || agent.isEmpty()) {
            agent = IdentityUtil.getDefaultUserAgent();
        } else if (agent.equalsIgnoreCase(IdentityUtil.getDefaultUserAgent())) {
            // A stored agent equal to the default, ignoring case, is passed on without setting
            // User-Agent.
            return chain.proceed(requestBuilder.build());
        }

        // header() replaces any existing User-Agent rather than adding a second one.
        requestBuilder.header("User-Agent",
                agent);

        return chain.proceed(requestBuilder.build());
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
