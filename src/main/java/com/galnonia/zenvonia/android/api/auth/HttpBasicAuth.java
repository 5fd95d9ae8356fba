/*
 * OkHttp interceptor that adds an HTTP Basic Authorization header built from the mutable username
 * and password fields. It is skipped when the request already carries that header.
 */
package com.galnonia.zenvonia.android.api.auth;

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

    public void setPassword(String password)
    {
        this.password = password;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public void setCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    public Response intercept(Chain chain) throws IOException
    {
        Request request = chain.request();

        // A caller's own Authorization header wins, and this check also stops a second copy of the
        // header being added.
        if (request.header("Authorization") == null)
        {
            // Produces "Basic " followed by the Base64 of "username:password".
            String credentials = Credentials.basic(username, password);
            request = request.newBuilder()
                    .addHeader("Authorization", credentials)
                    .build();
        }

        return chain.proceed(request);
    }
}
