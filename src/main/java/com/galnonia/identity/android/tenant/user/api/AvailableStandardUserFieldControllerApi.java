package com.galnonia.identity.android.tenant.user.api;

import com.galnonia.identity.android.tenant.user.model.UserFieldContainer;

import retrofit.Callback;
import retrofit.http.GET;

/**
 * Retrofit API interface declaration for the available standard user fields.
 */
public interface AvailableStandardUserFieldControllerApi {

    /**
     * This variant runs asynchronously, and the result arrives through the callback.
     */
    @GET("/api/v1/fields/standard")
    void getUserFieldsUsingGET(final Callback<UserFieldContainer> callback);

    /**
     * This variant blocks the calling thread and throws RetrofitError on failure.
     */
    @GET("/api/v1/fields/standard")
    UserFieldContainer getUserFieldsUsingGET();
}
