/*
 * Declares the Retrofit calls that create, read and update a user's data record, each as an
 * asynchronous Callback form and as a blocking form on the same route.
 */
package com.galnonia.identity.android.tenant.user.api;

import com.galnonia.identity.android.tenant.user.model.CreateUserDataRequest;
import com.galnonia.identity.android.tenant.user.model.UpdateUserDataRequest;
import com.galnonia.identity.android.tenant.user.model.UserData;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

/**
 * Retrofit API interface declaration for user data.
 */
public interface UserDataControllerApi {

    /**
     * Creation posts the request as JSON to the collection route, with no user id in the URL; the
     * server's UserData reaches the callback.
     */
    @POST("/api/v1/users")
    void createUserDataUsingPOST(@Body final CreateUserDataRequest body, final Callback<UserData> callback);

    @POST("/api/v1/users")
    UserData createUserDataUsingPOST(@Body final CreateUserDataRequest body);

    @GET("/api/v1/users/{userId}")
    void getUserDataUsingGET(@Path("userId") final String userId, final Callback<UserData> callback);

    @GET("/api/v1/users/{userId}")
    UserData getUserDataUsingGET(@Path("userId") final String userId);

    /**
     * Sends the request body with PUT to the user's own URL; apart from success or failure,
     * nothing comes back.
     */
    @PUT("/api/v1/users/{userId}")
    void updateUserDataUsingPUT(@Body final UpdateUserDataRequest body, @Path("userId") final String userId, final Callback<Void> callback);

    @PUT("/api/v1/users/{userId}")
    Void updateUserDataUsingPUT(@Body final UpdateUserDataRequest body, @Path("userId") final String userId);
}
