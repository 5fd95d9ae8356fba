/*
 * OkHttp interceptor that adds a Bearer token to outgoing requests and fetches tokens through
 * Apache Oltu. Requests that already carry an Authorization header pass through untouched.
 * Otherwise a missing token is fetched first, and a 401 answer triggers one token refresh and a
 * single resend. updateAccessToken is synchronized and accessToken is volatile, so threads that
 * share the interceptor see the latest token.
 */
package com.galnonia.zenvonia.android.api.auth;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.apache.oltu.oauth2.client.OAuthClient;
import org.apache.oltu.oauth2.client.request.OAuthClientRequest;
import org.apache.oltu.oauth2.client.request.OAuthClientRequest.AuthenticationRequestBuilder;
import org.apache.oltu.oauth2.client.request.OAuthClientRequest.TokenRequestBuilder;
import org.apache.oltu.oauth2.client.response.OAuthJSONAccessTokenResponse;
import org.apache.oltu.oauth2.common.exception.OAuthProblemException;
import org.apache.oltu.oauth2.common.exception.OAuthSystemException;
import org.apache.oltu.oauth2.common.token.BasicOAuthToken;

/**
 * Sends a Bearer token with every request that has no Authorization header yet. Without a token,
 * or when the server answers 401, a token is requested from the token endpoint that
 * tokenRequestBuilder describes and the request is sent again once.
 */
public class OAuth implements Interceptor
{
    public interface AccessTokenListener
    {
        void notify(BasicOAuthToken token);
    }

    public volatile String accessToken;
    public final OAuthClient oauthClient;
    public final TokenRequestBuilder tokenRequestBuilder;
    public final AuthenticationRequestBuilder authenticationRequestBuilder;
    public AccessTokenListener accessTokenListener;

    public OAuth(OkHttpClient client, String authorizationUrl, String tokenUrl)
    {
        // Token requests are sent through an OAuthOkHttpClient built on the given client.
        this.oauthClient = new OAuthClient(new OAuthOkHttpClient(client));
        this.tokenRequestBuilder = OAuthClientRequest.tokenLocation(tokenUrl);
        this.authenticationRequestBuilder = OAuthClientRequest.authorizationLocation(authorizationUrl);
    }

    @Override
    public Response intercept(Chain chain) throws IOException
    {
        Request request = chain.request();
        // A caller-supplied Authorization header takes precedence, so neither a token fetch nor a
        // retry happens.
        if (request.header("Authorization") != null)
        {
            return chain.proceed(request);
        }
        if (accessToken == null)
        {
            // If this fetch fails, withToken leaves the request unchanged and it goes out without
            // authorization.
            updateAccessToken();
        }
        Response response = chain.proceed(withToken(request));
        // Only one retry is made. If the refresh yields no token, the original 401 response is
        // returned.
        if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED && updateAccessToken())
        {
            // Closing the first body releases its connection before the request is sent again.
            response.body().close();
            response = chain.proceed(withToken(request));
        }
        return response;
    }

    private Request withToken(Request request)
    {
        if (accessToken == null)
        {
            return request;
        }
        // header() replaces any existing Authorization value rather than adding a second one.
        return request.newBuilder().header("Authorization", "Bearer " + accessToken).build();
    }

    /**
     * Requests a new token; returns whether one was obtained.
     */
    public synchronized boolean updateAccessToken() throws IOException
    {
        try
        {
            // buildBodyMessage creates a fresh request from the shared builder on each call, with
            // the parameters in the form body.
            OAuthJSONAccessTokenResponse tokenResponse =
                    oauthClient.accessToken(tokenRequestBuilder.buildBodyMessage());
            if (tokenResponse == null || tokenResponse.getAccessToken() == null)
            {
                return false;
            }
            setAccessToken(tokenResponse.getAccessToken());
            if (accessTokenListener != null)
            {
                // The cast assumes that Oltu's token object for this response is a
                // BasicOAuthToken.
                accessTokenListener.notify((BasicOAuthToken) tokenResponse.getOAuthToken());
            }
            return true;
        }
        catch (OAuthSystemException | OAuthProblemException e)
        {
            // Wrapping in IOException lets Oltu failures leave intercept, which may only throw
            // IOException.
            throw new IOException(e);
        }
    }

    public TokenRequestBuilder getTokenRequestBuilder()
    {
        return tokenRequestBuilder;
    }

    public AuthenticationRequestBuilder getAuthenticationRequestBuilder()
    {
        return authenticationRequestBuilder;
    }

    public void setAccessToken(String accessToken)
    {
        // Only stores the token and does not notify the listener.
        this.accessToken = accessToken;
    }

    public void registerAccessTokenListener(AccessTokenListener accessTokenListener)
    {
        this.accessTokenListener = accessTokenListener;
    }
}
