/*
 * Builds an Apollo GraphQL client for the given server URL whose HTTP traffic goes through an
 * OkHttp client fitted with an AccessTokenInterceptor built from the supplied token.
 */
package com.galnonia.instructor.ui.android.network

import app.auth.interceptor.AccessTokenInterceptor
import com.galnonia.identity.android.AccessToken
import com.apollographql.apollo.ApolloClient
import okhttp3.OkHttpClient

class GalnoniaClient {

    /**
     * Builds new OkHttp and Apollo clients on every call and caches neither, so a caller that
     * wants one shared client must keep the result.
     */
    fun apolloClient(accessToken: AccessToken, baseUrl: String): ApolloClient {

        // Create OkHttp
        val httpClient = OkHttpClient.Builder()
            .addInterceptor(AccessTokenInterceptor(accessToken))
            .build()

        // Create Apollo
        val apolloClient = ApolloClient.builder()
            .serverUrl(baseUrl)
            .okHttpClient(httpClient)
            .build()

        return apolloClient
    }
}
