package com.galnonia.performance.assessment.api.android.api.client.auth;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;

import org.apache.oltu.oauth2.client.HttpClient;
import org.apache.oltu.oauth2.client.request.OAuthClientRequest;
import org.apache.oltu.oauth2.client.response.OAuthClientResponse;
import org.apache.oltu.oauth2.client.response.OAuthClientResponseFactory;
import org.apache.oltu.oauth2.common.exception.OAuthProblemException;
import org.apache.oltu.oauth2.common.exception.OAuthSystemException;

/**
 * <p>OAuthOkHttpClient class.</p>
 *
 */
public class OAuthOkHttpClient implements HttpClient
{
	/**
	 * This field is public and mutable. Replacing it changes which client later execute calls use.
	 */
	public OkHttpClient httpClient;

	/**
	 * <p>Constructor for OAuthOkHttpClient.</p>
	 */
	public OAuthOkHttpClient()
	{
		httpClient = new OkHttpClient();
	}


	/**
	 * <p>Constructor for OAuthOkHttpClient.</p>
	 *
	 * @param client
	 *            a {@link com.squareup.okhttp.OkHttpClient}
	 *            object.
	 */
	public OAuthOkHttpClient(final OkHttpClient client)
	{
		this.httpClient = client;
	}


	/**
	 * <p>execute.</p>
	 *
	 * @param request
	 *            a
	 *            {@link org.apache.oltu.oauth2.client.request.OAuthClientRequest}
	 *            object.
	 * @param headers
	 *            a
	 *            {@link java.util.Map}
	 *            object.
	 * @param requestMethod
	 *            a {@link java.lang.String}
	 *            object.
	 * @param responseClass
	 *            a {@link java.lang.Class}
	 *            object.
	 * @param <T>
	 *            a T object.
	 * @return a T object.
	 * @throws org.apache.oltu.oauth2.common.exception.OAuthSystemException
	 *             if any.
	 * @throws org.apache.oltu.oauth2.common.exception.OAuthProblemException
	 *             if any.
	 */
	@Override
	public <T extends OAuthClientResponse> T execute(final OAuthClientRequest request, final Map<String, String> headers,
		final String requestMethod, final Class<T> responseClass) throws OAuthSystemException, OAuthProblemException
	{
		// The body type defaults to JSON unless the headers carry a Content-Type.
		MediaType type = MediaType.parse("application/json");
		final com.squareup.okhttp.Request.Builder req = new Request.Builder().url(request.getLocationUri());
		if(headers != null)
			for (final Map.Entry<String, String> h : headers.entrySet())
				if(h.getKey().equalsIgnoreCase("Content-Type")) {
					type = MediaType.parse(h.getValue());
				} else {
					req.addHeader(h.getKey(), h.getValue());
				}
		// A request without a body is sent with a null body.
		req.method(requestMethod, request.getBody() != null ? RequestBody.create(type, request.getBody()) : null);
		try {
			final Response response = httpClient.newCall(req.build()).execute();
			// The status code is passed to the factory along with the fully read body and its
			// content type, so the typed response is built from all three.
			final MediaType contentType = response.body().contentType();
			return OAuthClientResponseFactory.createCustomResponse(response.body().string(),
				contentType != null ? contentType.toString() : null, response.code(), responseClass);
		} catch (final IOException e) {
			// I/O failures are reported as OAuthSystemException, the checked type this HttpClient
			// method declares.
			throw new OAuthSystemException(e);
		}
	}


	/** {@inheritDoc} */
	@Override
	public void shutdown()
	{}
}
