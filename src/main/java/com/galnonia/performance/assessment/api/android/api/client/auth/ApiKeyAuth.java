/*
 * Attaches an API key to each outgoing OkHttp request, either as a query parameter or as a header,
 * chosen by location. location and paramName are fixed at construction; apiKey is set later and
 * read on every call, so set it before requests run.
 */
package com.galnonia.performance.assessment.api.android.api.client.auth;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

public class ApiKeyAuth implements Interceptor
{
	public final String location;
	public final String paramName;
	public String apiKey;

	public ApiKeyAuth(final String location, final String paramName)
	{
		this.location = location;
		this.paramName = paramName;
	}


	public String getApiKey()
	{
		return apiKey;
	}


	public String getLocation()
	{
		return location;
	}


	public String getParamName()
	{
		return paramName;
	}


	@Override
	public Response intercept(final Chain chain) throws IOException
	{
		Request request = chain.request();
		URI uri;
		// Any other location value sends the request on unchanged.
		if("query".equals(location)) {
			String query = request.uri().getRawQuery();
			// E.g. paramName "key" and apiKey "a b" give "key=a+b"; an existing query "x=1"
			// becomes "x=1&key=a+b".
			String newQuery = URLEncoder.encode(paramName, "UTF-8") + "=" + URLEncoder.encode(apiKey, "UTF-8");
			if(query != null)
				newQuery = query + "&" + newQuery;
			try {
				String rawFragment = request.uri().getRawFragment();
				// Rebuilt from raw parts so existing percent-encoding survives; the fragment is
				// kept only if present.
				uri = new URI(request.uri().getScheme() + "://" + request.uri().getRawAuthority()
					+ request.uri().getRawPath() + "?" + newQuery + (rawFragment == null ? "" : "#" + rawFragment));
				request = request.newBuilder().url(uri.toURL()).build();
			} catch (final URISyntaxException e) {
				throw new IOException(e);
			}
		} else if("header".equals(location)) {
			request = request.newBuilder().addHeader(paramName, apiKey).build();
		}
		return chain.proceed(request);
	}


	public void setApiKey(final String apiKey)
	{
		this.apiKey = apiKey;
	}
}
