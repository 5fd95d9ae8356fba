/*
 * OkHttp interceptor that adds an API key to each outgoing request, either as a query parameter or
 * as a header, depending on the location string fixed at construction. Only the key can be changed
 * later, through setApiKey. For any location other than "query" or "header", the request passes
 * through unchanged.
 */
package com.galnonia.zenvonia.android.api.auth;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import app.util.StringHelpers;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

public class ApiKeyAuth implements Interceptor
{
    public final String location;
    public final String paramName;

    public String apiKey;

    public String getApiKey()
    {
        return apiKey;
    }

    public void setApiKey(String apiKey)
    {
        this.apiKey = apiKey;
    }

    public String getLocation()
    {
        return location;
    }

    public String getParamName()
    {
        return paramName;
    }

    public ApiKeyAuth(String location, String paramName)
    {
        this.location = location;
        this.paramName = paramName;
    }

    @Override
    public Response intercept(Chain chain) throws IOException
    {
        Request request = chain.request();
        if ("query".equals(location))
        {
            // For the query location, apiKey must be non-null, because URLEncoder.encode rejects
            // null.
            String newQuery = request.uri().getRawQuery();
            String paramUrlEncoded = URLEncoder.encode(paramName, "UTF-8") + "=" + URLEncoder.encode(apiKey, "UTF-8");
            // The encoded pair is appended to any existing raw query. For example, query "a=1",
            // paramName "api_key" and key "x y" give "a=1&api_key=x+y".
            newQuery = (newQuery == null ? paramUrlEncoded : StringHelpers.concatThreeStrings(newQuery, "&", paramUrlEncoded));
            URI newUri;
            try {
                String rawFragment = request.uri().getRawFragment();
                // The URI is rebuilt from its raw parts so existing percent-escapes are not
                // encoded twice. The fragment is put back only when there was one.
                newUri = new URI(request.uri().getScheme() + "://"
                    + request.uri().getRawAuthority()
                    + request.uri().getRawPath() + "?" + newQuery
                    + (rawFragment == null ? "" : "#" + rawFragment));
            } catch (URISyntaxException e) {
                // Wrapped so a malformed URI fits the interceptor's IOException contract.
                throw new IOException(e);
            }
            request = request.newBuilder().url(newUri.toURL()).build();
        }
        else if ("header".equals(location))
        {
            request = request.newBuilder()
                    .addHeader(paramName, apiKey)
                    .build();
        }
        return chain.proceed(request);
    }
}
