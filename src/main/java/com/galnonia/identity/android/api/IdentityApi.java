/*
 * Declares Retrofit calls that POST form-encoded OAuth fields to /oauth/token and parse an
 * AccessToken. One call exchanges an authorization code and delivers the token to a callback. Two
 * overloads refresh a token from a refresh_token: one returns it, the other delivers it to a
 * callback.
 */
package com.galnonia.identity.android.api;

import com.galnonia.identity.android.AccessToken;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface IdentityApi {

    // ----- OAuth related -----

    @POST("/oauth/token")
    @FormUrlEncoded
    void getAccessToken(@Field("redirect_uri") String redirectUri,
                        @Field("grant_type") String grantType,
                        @Field("scope") String scope,
                        @Field("code") String code,
                        Callback<AccessToken> cb);

    /**
     * Blocks the calling thread until the response is parsed, and returns the token directly; the
     * overload below takes a callback instead.
     */
    @POST("/oauth/token")
    @FormUrlEncoded
    AccessToken refreshAccessToken(@Field("grant_type") String grantType,
                                   @Field("scope") String scope,
                                   @Field("refresh_token") String refreshToken);

    @POST("/oauth/token")
    @FormUrlEncoded
    void refreshAccessToken(@Field("grant_type") String grantType,
                            @Field("scope") String scope,
                            @Field("refresh_token") String refreshToken,
                            Callback<AccessToken> cb);

}
