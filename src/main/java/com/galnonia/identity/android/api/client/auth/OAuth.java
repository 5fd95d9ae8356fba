package com.galnonia.identity.android.api.client.auth;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.apache.oltu.oauth2.client.request.OAuthClientRequest;

/**
 * OAuth2 authorization for ApiClient: holds the Oltu request builders of the authorize and token
 * endpoints and, once a token is set, adds it as a Bearer Authorization header to requests that
 * carry none.
 */
public class OAuth implements Interceptor {

    /**
     * Told of every access token set on this OAuth.
     */
    public interface AccessTokenListener {
        void notify(String accessToken);
    }

    private final OAuthClientRequest.TokenRequestBuilder tokenRequestBuilder;
    private final OAuthClientRequest.AuthenticationRequestBuilder authenticationRequestBuilder;
    private volatile String accessToken;
    private AccessTokenListener accessTokenListener;

    public OAuth(OAuthClientRequest.TokenRequestBuilder tokenRequestBuilder,
                 OAuthClientRequest.AuthenticationRequestBuilder authenticationRequestBuilder) {
        this.tokenRequestBuilder = tokenRequestBuilder;
        this.authenticationRequestBuilder = authenticationRequestBuilder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = accessToken;
        // A header set by the caller wins; without a token the request goes out unchanged.
        if (token == null || request.header("Authorization") != null) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder()
                .addHeader("Authorization", "Bearer " + token)
                .build());
    }

    public OAuthClientRequest.TokenRequestBuilder getTokenRequestBuilder() {
        return tokenRequestBuilder;
    }

    public OAuthClientRequest.AuthenticationRequestBuilder getAuthenticationRequestBuilder() {
        return authenticationRequestBuilder;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        AccessTokenListener listener = accessTokenListener;
        if (listener != null) {
            listener.notify(accessToken);
        }
    }

    public void registerAccessTokenListener(AccessTokenListener accessTokenListener) {
        this.accessTokenListener = accessTokenListener;
    }
}
