package com.galnonia.learning.android.book.api;

import com.galnonia.market.model.android.RegistrationStatus;

import retrofit.Callback;
import retrofit.http.GET;

/**
 * RegistrationStatusApi
 * <p>
 * Tells whether the signed-in user's profile holds what course registration requires.
 */
public interface RegistrationStatusApi {

    /**
     * Get the registration status of the current user.
     */
    @GET("/v1/self/registrationStatus")
    void getRegistrationStatus(
            Callback<RegistrationStatus> cb
    );
}
