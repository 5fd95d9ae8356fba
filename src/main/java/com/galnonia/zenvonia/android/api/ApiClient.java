/*
 * Builds Retrofit REST adapters that send requests over OkHttp and convert bodies with a Jackson
 * mapper set up for a fixed date pattern and Joda types. A constructor picks the endpoint, either
 * the forms server in BASE_URL or OAUTH_URL, and creates the shared OkHttpClient and
 * RestAdapter.Builder; later calls add auth interceptors, headers or credentials to that shared
 * state, and createService builds a proxy for an interface such as FormApi. Settings therefore
 * have to be applied before createService is called. The OAuth helpers all act on the first OAuth
 * interceptor found in apiAuthorizations, in insertion order.
 */
package com.galnonia.zenvonia.android.api;

import android.util.Base64;

import com.galnonia.zenvonia.android.api.auth.ApiKeyAuth;
import com.galnonia.zenvonia.android.api.auth.HttpBasicAuth;
import com.galnonia.zenvonia.android.api.auth.OAuth;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.joda.JodaModule;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;

import app.net.retrofit.jackson.JacksonBodyConverter;

import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.oltu.oauth2.client.request.OAuthClientRequest;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class ApiClient {

    /**
     * Endpoint selectors for the int constructors; any value other than URL_TYPE_OAUTH selects
     * BASE_URL.
     */
    public static final int URL_TYPE_BASE = 0x0;
    public static final int URL_TYPE_OAUTH = 0x1;
    /** The forms server: the app's forms_base_url setting, which its Application hands over at start. */
    public static String BASE_URL;
    public static final String OAUTH_URL = "https://identity.example";
    public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
    public static final String CLIENT_ID = "YOUR_CLIENT_ID";
    public static final String TENANT_ID = "YOUR_TENANT_ID";
    /**
     * The standard OAuth 2 grant_type value for refresh requests.
     */
    public static final String GRANT_TYPE_REFRESH = "refresh_token";
    /**
     * Replaced each time createDefaultAdapter runs.
     */
    public OkHttpClient okHttpClient;
    public RestAdapter.Builder adapterBuilder;
    /**
     * LinkedHashMap keeps insertion order, which decides which interceptor the first-match loops
     * below pick.
     */
    public Map<String, Interceptor> apiAuthorizations;

    public ApiClient() {
        this(URL_TYPE_BASE);
    }

    public ApiClient(int urlType) {
        this(urlType, null);
    }

    /**
     * BASE_URL is read here, so it has to be set before a URL_TYPE_BASE client is constructed.
     */
    public ApiClient(int urlType, String accessToken) {
        String baseUrlToUse = "";

        if (urlType == URL_TYPE_OAUTH) {
            baseUrlToUse = OAUTH_URL;
        } else {
            baseUrlToUse = BASE_URL;
        }

        // The map must exist before setAccessToken runs, since that method iterates it.
        apiAuthorizations = new LinkedHashMap<String, Interceptor>();
        createDefaultAdapter(baseUrlToUse);

        if (accessToken != null && accessToken.length() > 0) {
            this.setAccessToken(accessToken);
        }
    }

    public ApiClient(String authName, String apiKey) {
        this(authName);
        for (Interceptor apiAuthorization : apiAuthorizations.values()) {
            if (apiAuthorization instanceof ApiKeyAuth) {
                ApiKeyAuth keyAuth = (ApiKeyAuth) apiAuthorization;
                keyAuth.setApiKey(apiKey);
                break;
            }
        }
    }

    /**
     * Credentials go to whichever Basic or OAuth interceptor comes first in the map, and only to
     * that one.
     */
    public ApiClient(String authName, String username, String password) {
        this(authName);
        for (Interceptor apiAuthorization : apiAuthorizations.values()) {
            if (apiAuthorization instanceof HttpBasicAuth) {
                HttpBasicAuth basicAuth = (HttpBasicAuth) apiAuthorization;
                basicAuth.setCredentials(username, password);
                break;
            } else if (apiAuthorization instanceof OAuth) {
                OAuth oauth = (OAuth) apiAuthorization;
                oauth.getTokenRequestBuilder()
                        .setUsername(username)
                        .setPassword(password);
                break;
            }
        }
    }

    /**
     * Needs an OAuth interceptor; without one getTokenEndPoint returns null and the chained call
     * throws NullPointerException.
     */
    public ApiClient(String authName, String clientId, String clientSecret,
                     String username, String password) {
        this(authName);
        getTokenEndPoint()
                .setClientId(clientId)
                .setClientSecret(clientSecret)
                .setUsername(username)
                .setPassword(password);
    }

    public ApiClient(String[] authNames) {
        this();
        for (String authName : authNames) {
            throw new RuntimeException(
                    "auth name \"" + authName + "\" not found in available auth names");
        }
    }

    public ApiClient(String authName) {
        this(new String[]{authName});
    }

    /**
     * Creates a fresh OkHttpClient and builder, so interceptors added earlier through
     * addAuthorization are not on the new client although they stay in apiAuthorizations.
     */
    public void createDefaultAdapter(String baseUrl) {
        // null selects BASE_URL.
        if (baseUrl == null) {
            baseUrl = BASE_URL;
        }

        okHttpClient = new OkHttpClient();

        // Date format used for JSON (de)serialization
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.setDateFormat(dateFormat);
        objectMapper.registerModule(new JodaModule());

        adapterBuilder = new RestAdapter.Builder()
                .setEndpoint(baseUrl)
                .setClient(new OkClient(okHttpClient))
                .setConverter(new JacksonBodyConverter(objectMapper));
    }

    /**
     * Works on a clone, so the auth interceptors are added to the copy rather than to the caller's
     * client, which then becomes the adapter's transport.
     */
    public void configureFromOkclient(OkHttpClient client) {
        OkHttpClient clientCopy = client.clone();
        addAuthsToOkClient(clientCopy);
        adapterBuilder.setClient(new OkClient(clientCopy));
    }

    public void addAuthsToOkClient(OkHttpClient okClient) {
        for (Interceptor apiAuthorization : apiAuthorizations.values()) {
            okClient.interceptors().add(apiAuthorization);
        }
    }

    /**
     * This method lets you run additional configuration that you might whish to do on the REST
     * adapter builder.
     *
     * @return RestAdapter.Builder
     */
    public RestAdapter.Builder getAdapterBuilder() {
        return adapterBuilder;
    }

    /**
     * Set the RestAdapter Builder for the api client. This can be used to customize the adapter
     * Please note that converter, authentication and client set by this library may be replaced
     *
     * @param adapterBuilder a {@link retrofit.RestAdapter.Builder} object
     */
    public void setAdapterBuilder(RestAdapter.Builder adapterBuilder) {
        this.adapterBuilder = adapterBuilder;
    }

    /**
     * Add a constant header
     *
     * @param nameInput         name of header
     * @param valueInput        value of the header to set
     */
    public void addHeader(final String nameInput, final String valueInput) {
        // The builder holds a single request interceptor, so each call replaces the one set by any
        // earlier addHeader or token/credential createService call.
        adapterBuilder.setRequestInterceptor(new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader(nameInput, valueInput);
            }
        });
    }

    /**
     * Add an authorization to be used by the client
     *
     * @param authName the authentication name
     * @param authorization an instance of the authorization
     */
    public void addAuthorization(String authName, Interceptor authorization) {
        // Duplicate names are rejected; a new one is both recorded and added to the current
        // OkHttpClient.
        if (apiAuthorizations.containsKey(authName)) {
            throw new RuntimeException(
                    "auth name \"" + authName + "\" already in api authorizations");
        }

        apiAuthorizations.put(authName, authorization);
        okHttpClient.interceptors().add(authorization);
    }

    public <S> S createService(Class<S> serviceClass) {
        // Each call builds a new RestAdapter from the builder's current settings.
        return adapterBuilder.build().create(serviceClass);
    }

    public <S> S createService(Class<S> serviceClass, final String aToken) {
        // A null or empty token leaves the builder unchanged, so whatever interceptor was set
        // before still applies.
        if (aToken != null && aToken.length() > 0) {
            this.setAdapterBuilder(adapterBuilder.setRequestInterceptor(
                    new RequestInterceptor() {
                        @Override
                        public void intercept(RequestFacade request) {
                            // Token "abc" yields the header "Authorization: Bearer abc", sent with
                            // "Accept: application/json".
                            StringBuilder sb = new StringBuilder();
                            sb.append("Bearer ");
                            sb.append(aToken);

                            request.addHeader("Authorization", sb.toString());
                            request.addHeader("Accept", "application/json");
                        }
                    })
            );
        }

        return createService(serviceClass);
    }

    public <S> S createService(Class<S> serviceClass, final String username, final String password) {
        // Either value null skips the header and falls back to the current builder settings.
        if (username != null && password != null) {
            String credentials = username + ":" + password;
            StringBuilder stringBuilder = new StringBuilder();
            // NO_WRAP keeps the encoding on one line as a header needs; "user:pw" becomes "Basic
            // dXNlcjpwdw==".
            stringBuilder.append("Basic ")
                    .append(Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));
            final String apiKey = stringBuilder.toString();

            this.setAdapterBuilder(adapterBuilder.setRequestInterceptor(
                    new RequestInterceptor() {
                        @Override
                        public void intercept(RequestFacade request) {
                            request.addHeader("Authorization", apiKey);
                            request.addHeader("Accept", "application/json");
                        }
                    })
            );
        }

        return createService(serviceClass);
    }

    public void setApiAuthorizations(Map<String, Interceptor> apiAuthorizations) {
        // Replacing the map does not add its interceptors to the OkHttpClient; addAuthsToOkClient
        // or configureFromOkclient does that.
        this.apiAuthorizations = apiAuthorizations;
    }

    public void configureAuthorizationFlow(String clientId, String clientSecret, String redirectURI) {
        // Configures only the first OAuth interceptor, for both its token request and its
        // authorization request.
        for (Interceptor auth : apiAuthorizations.values()) {
            if (auth instanceof OAuth) {
                OAuth oauth = (OAuth) auth;
                oauth.getTokenRequestBuilder().setClientId(clientId).setClientSecret(clientSecret).setRedirectURI(redirectURI);
                oauth.getAuthenticationRequestBuilder().setClientId(clientId).setRedirectURI(redirectURI);
                break;
            }
        }
    }

    public void setAccessToken(String accessToken) {

        // Only the first OAuth interceptor receives the token; with none in the map the call
        // changes nothing.
        for (Interceptor apiAuthorization : apiAuthorizations.values()) {

            if (apiAuthorization instanceof OAuth) {
                OAuth oauth = (OAuth) apiAuthorization;
                oauth.setAccessToken(accessToken);
                break;
            }
        }
    }

    /**
     * Returns null when no OAuth interceptor is registered.
     */
    public OAuthClientRequest.TokenRequestBuilder getTokenEndPoint() {
        for (Interceptor apiAuthorization : apiAuthorizations.values()) {
            if (apiAuthorization instanceof OAuth) {
                OAuth oauth = (OAuth) apiAuthorization;
                return oauth.getTokenRequestBuilder();
            }
        }
        return null;
    }

    /**
     * Same lookup as getTokenEndPoint, returning the authorization request builder or null.
     */
    public OAuthClientRequest.AuthenticationRequestBuilder getAuthorizationEndPoint() {
        for (Interceptor apiAuthorization : apiAuthorizations.values()) {
            if (apiAuthorization instanceof OAuth) {
                OAuth oauth = (OAuth) apiAuthorization;
                return oauth.getAuthenticationRequestBuilder();
            }
        }
        return null;
    }

    public OkHttpClient getOkClient() {
        return okHttpClient;
    }

    /**
     * Registers the listener on the first OAuth interceptor only.
     */
    public void registerAccessTokenListener(OAuth.AccessTokenListener accessTokenListener) {
        for (Interceptor apiAuthorization : apiAuthorizations.values()) {
            if (apiAuthorization instanceof OAuth) {
                OAuth oauth = (OAuth) apiAuthorization;
                oauth.registerAccessTokenListener(accessTokenListener);
                break;
            }
        }
    }

    public Map<String, Interceptor> getApiAuthorizations() {
        return apiAuthorizations;
    }
}
