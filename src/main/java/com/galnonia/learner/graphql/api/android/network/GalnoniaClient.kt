/*
 * Builds an ApolloClient for baseUrl whose OkHttp client passes every request through
 * GraphqlAccessTokenInterceptor, which holds the given AccessToken.
 */
package com.galnonia.learner.graphql.api.android.network

import app.enrollment.graphql.auth.GraphqlAccessTokenInterceptor
import com.galnonia.identity.android.AccessToken
import com.apollographql.apollo.ApolloClient
import okhttp3.OkHttpClient

class GalnoniaClient{

    fun apolloClient(accessToken: AccessToken, baseUrl: String): ApolloClient {
        // Each call creates a fresh interceptor, OkHttpClient and ApolloClient, and nothing is
        // cached between calls.
        val authInterceptor = GraphqlAccessTokenInterceptor(accessToken)
        val client = OkHttpClient.Builder()
            .addInterceptor(authInterceptor)
            .build()
        return ApolloClient.builder()
            .serverUrl(baseUrl)
            .okHttpClient(client)
            .build()
    }

}
