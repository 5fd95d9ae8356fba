/*
 * OkHttp interceptor for GraphQL calls that adds a bearer Authorization header to each request,
 * reading the token at send time.
 */
package app.enrollment.graphql.auth

import com.galnonia.identity.android.AccessToken
import okhttp3.Interceptor
import okhttp3.Response

class GraphqlAccessTokenInterceptor(
    private val accessToken: AccessToken
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request().newBuilder().apply {
            // addHeader appends, so earlier Authorization headers remain.
            this.addHeader("Authorization", "Bearer ".plus(accessToken.accessToken))
        }.build())
    }
}
