package com.galnonia.market.downloader.android.client;

import com.galnonia.identity.android.util.IdentityUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import java.util.concurrent.TimeUnit;

import app.net.gson.DateTimeTypeAdapter;
import app.net.gson.GsonBodyConverter;
import app.net.gson.LocalDateTypeAdapter;
import lombok.NonNull;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

/**
 * Retrofit 1 client for the market and push services. The models are Gson-mapped, so the
 * adapter converts with Gson (Joda dates as ISO-8601; a String result may be a plain-text body).
 * Every request carries the User-Agent; a client built with a token adds it as a Bearer header.
 */
public class ApiClient {

    /** The User-Agent sent by the REST calls and by the download jobs. */
    public static final String DEFAULT_USER_AGENT = IdentityUtil.getDefaultUserAgent();

    public RestAdapter.Builder adapterBuilder;
    public OkHttpClient okHttpClient;

    private final String defaultToken;

    public ApiClient(@NonNull String baseUrl) {
        this(baseUrl, null);
    }

    public ApiClient(@NonNull String baseUrl, String token) {
        defaultToken = token;
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(DateTime.class, new DateTimeTypeAdapter())
                .registerTypeAdapter(LocalDate.class, new LocalDateTypeAdapter())
                .create();

        okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
        okHttpClient.setWriteTimeout(30, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(30, TimeUnit.SECONDS);

        adapterBuilder = new RestAdapter.Builder()
                .setEndpoint(baseUrl)
                .setClient(new OkClient(okHttpClient))
                .setConverter(new GsonBodyConverter(gson))
                .setRequestInterceptor(headers(token));
    }

    /**
     * Creates a service with the token given to the constructor, if any.
     */
    public <S> S createService(Class<S> serviceClass) {
        return adapterBuilder.build().create(serviceClass);
    }

    /**
     * Creates a service whose requests carry {@code Authorization: Bearer <token>}.
     */
    public <S> S createService(Class<S> serviceClass, String token) {
        adapterBuilder.setRequestInterceptor(headers(token));
        S service = adapterBuilder.build().create(serviceClass);
        adapterBuilder.setRequestInterceptor(headers(defaultToken));
        return service;
    }

    private static RequestInterceptor headers(final String token) {
        return new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("User-Agent", DEFAULT_USER_AGENT);
                request.addHeader("Accept", "application/json");
                if (token != null && !token.isEmpty()) {
                    request.addHeader("Authorization", "Bearer " + token);
                }
            }
        };
    }
}
