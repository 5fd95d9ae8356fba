/*
 * Builds Retrofit 1 service proxies over an OkHttp client with 30-second timeouts and a User-Agent
 * network interceptor. Unless a converter is given, bodies go through a Jackson converter with a
 * millisecond date pattern and Joda support. The createService variants that take credentials
 * install an interceptor adding Authorization and Accept headers on the shared adapter builder
 * before building the proxy. Named OkHttp interceptors are kept in insertion order in
 * apiAuthorizations. The OAuth helpers act only on the first OAuth entry found there.
 */
package com.galnonia.identity.android.api.client;

import android.util.Base64;

import com.galnonia.identity.android.api.client.auth.OAuth;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.joda.JodaModule;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;

import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import lombok.NonNull;

import org.apache.oltu.oauth2.client.request.OAuthClientRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.Converter;

public class ApiClient {
    public static final Logger LOG = LoggerFactory.getLogger(ApiClient.class);
    public static final String GRANT_TYPE_REFRESH = "refresh_token";

    /**
     * Shared and mutable: a request interceptor or client set on it carries over to every later
     * build().
     */
    public RestAdapter.Builder adapterBuilder;
    public OkHttpClient okHttpClient;
    /**
     * LinkedHashMap keeps insertion order, so the first OAuth found by the helpers below is the
     * earliest one added.
     */
    public Map<String, Interceptor> apiAuthorizations;

    public ApiClient(@NonNull String baseUrl) {
        apiAuthorizations = new LinkedHashMap<String, Interceptor>();
        createDefaultAdapter(baseUrl);
    }

    public ApiClient(@NonNull String baseUrl, Converter converter) {
        apiAuthorizations = new LinkedHashMap<String, Interceptor>();
        createDefaultAdapter(baseUrl, converter);
    }

    public void createDefaultAdapter(@NonNull String baseUrl) {

        // US locale keeps digits and symbols the same whatever the device locale; Z writes a
        // numeric offset such as +0000.
        String iso8601 = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
        SimpleDateFormat format = new SimpleDateFormat(iso8601, Locale.US);
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.setDateFormat(format);

        // register nonstandard modules
        objectMapper.registerModule(new JodaModule());
        // The wrapper returns the raw body as a String when String is requested and JSON parsing
        // fails.
        JacksonConverterWrapper jacksonConverterWrapper = new JacksonConverterWrapper(objectMapper);

        createDefaultAdapter(baseUrl, jacksonConverterWrapper);
    }

    public void createDefaultAdapter(@NonNull String baseUrl, Converter converter) {
        // Calling this again replaces both the client and the builder. That drops interceptors
        // added through addAuthorization and any request interceptor, while apiAuthorizations
        // keeps its entries.
        okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
        okHttpClient.setWriteTimeout(30, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        okHttpClient.networkInterceptors().add(new UserAgentInterceptor());

        // The builder holds this same client instance, so interceptors added to it later also
        // apply to requests from this adapter.
        adapterBuilder = new RestAdapter.Builder()
                .setEndpoint(baseUrl)
                .setClient(new OkClient(okHttpClient))
                .setConverter(converter);
    }

    /**
     * Basic Authentication
     */
    public <S> S createService(Class<S> serviceClass, String username, String password) {
        // If either value is null, no interceptor is set and the builder keeps whatever
        // interceptor an earlier call installed.
        if (username != null && password != null) {
            String authString = username + ":" + password;
            // NO_WRAP keeps the value on one line; for example "user:pass" gives the header "Basic
            // dXNlcjpwYXNz". getBytes uses the platform default charset.
            String encodedAuth = Base64.encodeToString(authString.getBytes(), Base64.NO_WRAP);
            final String authorization = new StringBuilder("Basic ").append(encodedAuth).toString();

            // Set on the shared builder, so it also applies to services built later with
            // createService(Class).
            adapterBuilder.setRequestInterceptor(new RequestInterceptor() {
                @Override
                public void intercept(RequestFacade request) {
                    request.addHeader("Authorization", authorization);
                    request.addHeader("Accept", "application/json");
                }
            });
        }

        RestAdapter adapter = adapterBuilder.build();
        return adapter.create(serviceClass);
    }

    /**
     * Bearer token authentication
     */
    public <S> S createService(Class<S> serviceClass, final String token) {
        // A null or empty token leaves the builder's current request interceptor in place.
        if (token != null && !token.isEmpty()) {
            adapterBuilder.setRequestInterceptor(new RequestInterceptor() {
                @Override
                public void intercept(RequestFacade request) {
                    // The captured token is read on each request, giving for example "Bearer abc"
                    // for the token "abc".
                    request.addHeader("Authorization", new StringBuilder("Bearer ")
                            .append(token).toString());
                    request.addHeader("Accept", "application/json");
                }
            });
        }

        RestAdapter adapter = adapterBuilder.build();
        return adapter.create(serviceClass);
    }

    /**
     * Same as the bearer variant, except the Accept header carries the caller's value instead of
     * application/json.
     */
    public <S> S createServiceWithAcceptHeader(Class<S> serviceClass, final String token, final String accept) {
        if (token != null && !token.isEmpty()) {
            adapterBuilder.setRequestInterceptor(new RequestInterceptor() {
                @Override
                public void intercept(RequestFacade request) {
                    request.addHeader("Authorization", new StringBuilder("Bearer ")
                            .append(token).toString());
                    request.addHeader("Accept", accept);
                }
            });
        }

        RestAdapter adapter = adapterBuilder.build();
        return adapter.create(serviceClass);
    }

    /**
     * Creates a service with the adapter builder as currently configured.
     */
    public <S> S createService(Class<S> serviceClass) {
        // Uses whatever request interceptor and client the builder holds now, which may have been
        // left by an earlier call.
        RestAdapter adapter = adapterBuilder.build();
        return adapter.create(serviceClass);
    }

    public RestAdapter.Builder getAdapterBuilder() {
        return adapterBuilder;
    }

    public void setAdapterBuilder(RestAdapter.Builder adapterBuilder) {
        this.adapterBuilder = adapterBuilder;
    }

    public Map<String, Interceptor> getApiAuthorizations() {
        return this.apiAuthorizations;
    }

    public void setApiAuthorizations(Map<String, Interceptor> apiAuthorizations) {
        this.apiAuthorizations = apiAuthorizations;
    }

    public OkHttpClient getOkClient() {
        return okHttpClient;
    }

    /**
     * A duplicate name throws before anything is stored, so the map and the client's interceptor
     * list stay in step.
     */
    public void addAuthorization(String authName, Interceptor authorizationInterceptor) {
        if (apiAuthorizations.containsKey(authName)) {
            throw new RuntimeException(
                    "auth name \"" + authName + "\" already in api authorizations");
        }
        apiAuthorizations.put(authName, authorizationInterceptor);
        // Added as an application interceptor on the client created by createDefaultAdapter.
        okHttpClient.interceptors().add(authorizationInterceptor);
    }

    /**
     * Appends every stored interceptor in insertion order; calling it twice on one client adds
     * each one twice.
     */
    public void addAuthsToOkClient(OkHttpClient okClient) {
        for (Interceptor apiAuthorization : apiAuthorizations.values()) {
            okClient.interceptors().add(apiAuthorization);
        }
    }

    /**
     * Returns the authentication request builder of the first OAuth entry, or null if none is
     * registered.
     */
    public OAuthClientRequest.AuthenticationRequestBuilder getAuthorizationEndPoint() {
        OAuthClientRequest.AuthenticationRequestBuilder authReqBuilder = null;

        for (Interceptor auth2 : apiAuthorizations.values()) {
            if (auth2 instanceof OAuth) {
                authReqBuilder =
                        ((OAuth) auth2).getAuthenticationRequestBuilder();
                break;
            }
        }

        return authReqBuilder;
    }

    /**
     * Returns the first OAuth entry's token request builder, or null if none is registered.
     */
    public OAuthClientRequest.TokenRequestBuilder getTokenEndPoint() {
        OAuthClientRequest.TokenRequestBuilder authReqBuilder = null;

        for (Interceptor auth2 : apiAuthorizations.values()) {
            if (auth2 instanceof OAuth) {
                authReqBuilder =
                        ((OAuth) auth2).getTokenRequestBuilder();
                break;
            }
        }

        return authReqBuilder;
    }

    /**
     * Only the token request gets the client secret. With no OAuth entry this does nothing.
     */
    public void configureAuthorizationFlow(String clientId, String clientSecret, String redirectURI) {
        for (Interceptor auth2 : apiAuthorizations.values()) {
            if (auth2 instanceof OAuth) {
                OAuth currentAuth2 = (OAuth) auth2;
                currentAuth2.getTokenRequestBuilder().setClientId(clientId)
                        .setClientSecret(clientSecret)
                        .setRedirectURI(redirectURI);
                currentAuth2.getAuthenticationRequestBuilder().setClientId(clientId)
                        .setRedirectURI(redirectURI);
                break;
            }
        }
    }

    /**
     * Does nothing if no OAuth interceptor has been added.
     */
    public void setAccessToken(String accessToken) {
        for (Interceptor auth : apiAuthorizations.values()) {
            if (auth instanceof OAuth) {
                ((OAuth) auth).setAccessToken(accessToken);
                break;
            }
        }
    }

    public void configureFromOkclient(OkHttpClient okClient) {
        // The copy keeps the caller's client from gaining the auth interceptors. The okHttpClient
        // field is not replaced, so getOkClient and later addAuthorization calls still use the
        // client created in createDefaultAdapter.
        okClient = okClient.clone();

        this.addAuthsToOkClient(okClient);

        adapterBuilder.setClient(new retrofit.client.OkClient(okClient));
    }

    /**
     * The listener is registered only on the first OAuth entry; with none it is dropped.
     */
    public void registerAccessTokenListener(OAuth.AccessTokenListener accessTokenListener) {
        for (Interceptor auth2 : apiAuthorizations.values()) {
            if (auth2 instanceof OAuth) {
                ((OAuth) auth2).registerAccessTokenListener(accessTokenListener);
                break;
            }
        }
    }
}
