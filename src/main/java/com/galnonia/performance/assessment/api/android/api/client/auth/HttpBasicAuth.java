/*
 * Adds an HTTP Basic Authorization header to each outgoing OkHttp request, built from username and
 * password at call time, so changes made through the setters apply to later requests.
 */
package com.galnonia.performance.assessment.api.android.api.client.auth;

import com.squareup.okhttp.Credentials;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class HttpBasicAuth implements Interceptor
{
	public String username;
	public String password;

	public String getPassword()
	{
		return password;
	}


	public String getUsername()
	{
		return username;
	}


	@Override
	public Response intercept(final Chain chain) throws IOException
	{
		Request request = chain.request();
		// Only add credentials when no Authorization header is present yet
		if(request.header("Authorization") == null) {
			// Credentials.basic Base64-encodes "username:password" behind a "Basic " prefix;
			// requests that already carried the header skip this, so a caller-set value wins.
			final String credentials = Credentials.basic(username, password);
			request = request.newBuilder().addHeader("Authorization", credentials).build();
		}
		return chain.proceed(request);
	}


	public void setCredentials(final String username, final String password)
	{
		this.username = username;
		this.password = password;
	}


	public void setPassword(final String password)
	{
		this.password = password;
	}


	public void setUsername(final String username)
	{
		this.username = username;
	}
}
