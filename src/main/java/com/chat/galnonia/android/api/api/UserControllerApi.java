package com.chat.galnonia.android.api.api;

import com.chat.galnonia.android.api.model.UserAccess;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * UserController REST API of the chat service. The query parameters are the server's
 * authentication object spread into fields; the bearer token is what identifies the user, so
 * callers leave them empty, and null ones are not sent.
 */
public interface UserControllerApi {

    /**
     * The chat server access of the signed-in user: provider and PubNub keys.
     */
    @GET("/api/v1/users/self/access")
    void getAccess(@Query("authenticated") Boolean authenticated,
                   @Query("authorities[0].authority") String authorities0Authority,
                   @Query("credentials") Object credentials,
                   @Query("details") Object details,
                   @Query("name") String name,
                   @Query("principal") Object principal,
                   Callback<UserAccess> callback);
}
