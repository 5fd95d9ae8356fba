package com.galnonia.performance.assessment.api.android.api.client.auth;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.apache.oltu.oauth2.client.request.OAuthClientRequest;

import java.io.IOException;

/**
 * Interceptor that sends the OAuth2 access token as a Bearer Authorization header. It also holds the Oltu request
 * builders for the authorization and token endpoints, which ApiClient fills with client id, secret and redirect URI.
 */
public class OAuth implements Interceptor
{
	/** Told of every new access token given to {@link #setAccessToken(String)}. */
	public interface AccessTokenListener
	{
		void notify(String accessToken);
	}

	private final OAuthClientRequest.AuthenticationRequestBuilder authenticationRequestBuilder;
	private final OAuthClientRequest.TokenRequestBuilder tokenRequestBuilder;
	private volatile String accessToken;
	private AccessTokenListener accessTokenListener;

	public OAuth(final String authorizationUrl, final String tokenUrl)
	{
		this.authenticationRequestBuilder = OAuthClientRequest.authorizationLocation(authorizationUrl);
		this.tokenRequestBuilder = OAuthClientRequest.tokenLocation(tokenUrl);
	}

	@Override
	public Response intercept(final Chain chain) throws IOException
	{
		Request request = chain.request();
		// A request that already carries its own Authorization header keeps it.
		if(accessToken != null && request.header("Authorization") == null) {
			request = request.newBuilder().addHeader("Authorization", "Bearer " + accessToken).build();
		}
		return chain.proceed(request);
	}

	public OAuthClientRequest.AuthenticationRequestBuilder getAuthenticationRequestBuilder()
	{
		return authenticationRequestBuilder;
	}

	public OAuthClientRequest.TokenRequestBuilder getTokenRequestBuilder()
	{
		return tokenRequestBuilder;
	}

	public void registerAccessTokenListener(final AccessTokenListener accessTokenListener)
	{
		this.accessTokenListener = accessTokenListener;
	}

	public void setAccessToken(final String accessToken)
	{
		this.accessToken = accessToken;
		if(accessTokenListener != null) {
			accessTokenListener.notify(accessToken);
		}
	}
}
