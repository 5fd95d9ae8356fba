/*
 * Adapter that lets the Apache Oltu OAuth client send its requests through OkHttp. execute turns
 * an Oltu request and its headers into an OkHttp request and runs it synchronously. It then hands
 * the response body text, content type and status code to Oltu's response factory, which builds
 * the requested response class. The OkHttpClient is either created here or supplied by the caller.
 * shutdown does nothing, so closing the client is left to its owner.
 */
package com.galnonia.zenvonia.android.api.auth;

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

public class OAuthOkHttpClient implements HttpClient
{
    public OkHttpClient httpClient;

    public OAuthOkHttpClient()
    {
        httpClient = new OkHttpClient();
    }

    public OAuthOkHttpClient(OkHttpClient httpClient)
    {
        this.httpClient = httpClient;
    }

    @Override
    public <T extends OAuthClientResponse> T execute(OAuthClientRequest oAuthClientRequest, Map<String, String> headers, String requestMethod, Class<T> responseClass) throws OAuthSystemException, OAuthProblemException
    {
        // The body defaults to JSON unless a Content-Type entry in headers overrides it.
        MediaType mediaType = MediaType.parse("application/json");
        Request.Builder requestBuilder = new Request.Builder().url(oAuthClientRequest.getLocationUri());
        if (headers != null)
        {
            // Content-Type becomes the body's media type instead of a header, because OkHttp
            // derives that header from the RequestBody. All other entries are copied as-is.
            for (Map.Entry<String, String> header : headers.entrySet())
            {
                // copy Content-Type over the media type
                if (header.getKey().equalsIgnoreCase("Content-Type"))
                {
                    mediaType = MediaType.parse(header.getValue());
                }
                else
                {
                    requestBuilder.addHeader(header.getKey(), header.getValue());
                }
            }
        }

        // A null Oltu body gives no request body. OkHttp refuses that for methods that require a
        // body, such as POST.
        requestBuilder.method(requestMethod, oAuthClientRequest.getBody() != null ? RequestBody.create(mediaType, oAuthClientRequest.getBody()) : null);

        try
        {
            Response response = httpClient.newCall(requestBuilder.build()).execute();
            // The body is read fully into a string. Non-2xx statuses are not treated as errors
            // here; the factory receives their code along with the body.
            return OAuthClientResponseFactory.createCustomResponse(response.body().string(),
                    response.body().contentType() != null ? response.body().contentType().toString() : null,
                    response.code(), responseClass);
        }
        catch (IOException e)
        {
            // Only transport failures reach this point, and they are reported as
            // OAuthSystemException.
            throw new OAuthSystemException(e);
        }
    }

    @Override
    public void shutdown()
    {
        // Nothing to do here
    }
}
