/*
 * Builds Retrofit 1 service proxies that send requests through one OkHttp client and parse JSON
 * with Gson. Gson formats java.util.Date with a fixed pattern and handles Joda DateTime and
 * LocalDate through registered adapters. The no-argument constructor runs createDefaultAdapter
 * first, because the other members use okClient or adapterBuilder. Authorization interceptors are
 * stored by name in insertion order and also added to okClient. The OAuth helpers act only on the
 * first OAuth entry in that map.
 */
package com.galnonia.performance.assessment.api.android.api.client;

import com.galnonia.performance.assessment.api.android.api.client.auth.ApiKeyAuth;
import com.galnonia.performance.assessment.api.android.api.client.auth.HttpBasicAuth;
import com.galnonia.performance.assessment.api.android.api.client.auth.OAuth;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;

import app.net.json.BufferingGsonConverter;
import app.net.json.DateTimeAdapter;
import app.net.json.LocalDateAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.oltu.oauth2.client.request.OAuthClientRequest;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class ApiClient {
  public OkHttpClient okClient;
  public RestAdapter.Builder adapterBuilder;

  /**
   * Insertion order matters because the OAuth helpers stop at the first OAuth entry: if entries
   * are added as "a" then "b", an OAuth interceptor under "a" is the one they use.
   */
  public Map<String, Interceptor> apiAuthorizations = new LinkedHashMap<>();

  public ApiClient() {
    createDefaultAdapter();
  }

  public ApiClient(String[] authNames) {
    this();
    for(String authName : authNames) {
        throw new RuntimeException("auth name \"" + authName + "\" not found in available auth names");
    }
  }

  public ApiClient(String authName) {
    this(new String[]{authName});
  }

  public ApiClient(String authName, String username, String password) {
    this(authName);
    // Stops at the first interceptor that is either basic or OAuth, so any later entry of either
    // kind keeps its old credentials.
    for (Interceptor request : apiAuthorizations.values()) {
      if (request instanceof HttpBasicAuth) {
        HttpBasicAuth basicAuth = (HttpBasicAuth) request;
        basicAuth.setCredentials(username, password);
        break;
      } else if (request instanceof OAuth) {
        OAuth oauth = (OAuth) request;
        oauth.getTokenRequestBuilder().setUsername(username).setPassword(password);
        break;
      }
    }
  }

  public ApiClient(String authName, String apiKey) {
    this(authName);
    for (Interceptor request : apiAuthorizations.values()) {
      if (request instanceof ApiKeyAuth) {
        ApiKeyAuth apiKeyAuth = (ApiKeyAuth) request;
        apiKeyAuth.setApiKey(apiKey);
        break;
      }
    }
  }

  public ApiClient(String authName, String clientId, String clientSecret, String username, String password) {
    this(authName);
    getTokenEndPoint()
    .setClientId(clientId)
    .setClientSecret(clientSecret)
    .setUsername(username)
    .setPassword(password);
  }

  public void addAuthorization(String authName, Interceptor authorization) {
    // A duplicate name throws before anything changes, so neither the map nor okClient gains a
    // second interceptor.
    if (apiAuthorizations.containsKey(authName)) {
      throw new RuntimeException("auth name \"" + authName + "\" already in api authorizations");
    }
    apiAuthorizations.put(authName, authorization);
    // The interceptor goes onto the okClient field. If configureFromOkclient has already pointed
    // the adapter at a clone, that clone never sees this interceptor, so add authorizations first.
    okClient.interceptors().add(authorization);
  }

  /**
   * Appends every stored interceptor without checking what the client already holds, so calling
   * this twice on one client adds each interceptor twice.
   */
  public void addAuthsToOkClient(OkHttpClient okClient) {
    for(Interceptor apiAuthorization : apiAuthorizations.values()) {
      okClient.interceptors().add(apiAuthorization);
    }
  }

  /**
   * Helper method to configure client id, client secret and redirect URI of the first OAuth found.
   */
  public void configureAuthorizationFlow(String clientId, String clientSecret, String redirectURI) {
    for (Interceptor apiAuthorization : apiAuthorizations.values()) {
      if (apiAuthorization instanceof OAuth) {
        OAuth oauth1 = (OAuth) apiAuthorization;
        oauth1.getTokenRequestBuilder()
        .setClientId(clientId)
        .setClientSecret(clientSecret)
        .setRedirectURI(redirectURI);

        oauth1.getAuthenticationRequestBuilder()
        .setClientId(clientId)
        .setRedirectURI(redirectURI);

        break;
      }
    }

  }

  public void configureFromOkclient(OkHttpClient okClient) {
    // Only the clone receives the stored interceptors; the client passed in is left untouched and
    // the okClient field is not replaced.
    OkHttpClient clone = okClient.clone();
    addAuthsToOkClient(clone);
    adapterBuilder.setClient(new OkClient(clone));
  }

  public void createDefaultAdapter() {
    // One Gson instance serves every service built from this builder. The pattern applies only to
    // java.util.Date, while DateTime and LocalDate go through their own adapters.
    Gson gson = new GsonBuilder()
      .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
      .registerTypeAdapter(DateTime.class, new DateTimeAdapter())
      .registerTypeAdapter(LocalDate.class, new LocalDateAdapter())
      .create();

    okClient = new OkHttpClient();

    // This endpoint is only a default; callers can change it through getAdapterBuilder before
    // calling createService.
    adapterBuilder = new RestAdapter.Builder()
      .setEndpoint("https://localhost:8289")
      .setClient(new OkClient(okClient))
      .setConverter(new BufferingGsonConverter(gson));
  }

  /**
   * Builds a new RestAdapter from the builder on every call, so later builder changes affect only
   * services created afterwards.
   */
  public <S> S createService(Class<S> serviceClass) {
    return adapterBuilder.build().create(serviceClass);
  }

  public RestAdapter.Builder getAdapterBuilder() {
    return adapterBuilder;
  }

  public Map<String, Interceptor> getApiAuthorizations() {
    return apiAuthorizations;
  }

  public OAuthClientRequest.AuthenticationRequestBuilder getAuthorizationEndPoint() {
    for (Interceptor apiAuthorization : apiAuthorizations.values()) {
      if (apiAuthorization instanceof OAuth) {
        return ((OAuth) apiAuthorization).getAuthenticationRequestBuilder();
      }
    }
    // Returns null when no stored interceptor is OAuth; getTokenEndPoint does the same.
    return null;
  }

  public OkHttpClient getOkClient() {
    return okClient;
  }

  public OAuthClientRequest.TokenRequestBuilder getTokenEndPoint() {
    for(Interceptor apiAuthorization : apiAuthorizations.values()) {
      if (apiAuthorization instanceof OAuth) {
        return ((OAuth) apiAuthorization).getTokenRequestBuilder();
      }
    }
    return null;
  }

  public void registerAccessTokenListener(OAuth.AccessTokenListener accessTokenListener) {
    for(Interceptor apiAuthorization : apiAuthorizations.values()) {
      if (apiAuthorization instanceof OAuth) {
        ((OAuth) apiAuthorization).registerAccessTokenListener(accessTokenListener);
        break;
      }
    }
  }

  /**
   * Helper method to set access token for the first Oauth2 authentication.
   * @param accessToken
   */
  public void setAccessToken(String accessToken) {

    for(Interceptor apiAuthorization : apiAuthorizations.values()) {
      if (apiAuthorization instanceof OAuth) {
        OAuth oauth = (OAuth) apiAuthorization;
        oauth.setAccessToken(accessToken);
        break;
      }
    }

  }

  public void setAdapterBuilder(RestAdapter.Builder adapterBuilder) {
    this.adapterBuilder = adapterBuilder;
  }

  /**
   * Replaces only the map; interceptors already added to okClient from the old map stay on the
   * client.
   */
  public void setApiAuthorizations(Map<String, Interceptor> apiAuthorizations) {
    this.apiAuthorizations = apiAuthorizations;
  }

}
