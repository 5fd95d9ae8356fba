package com.galnonia.lstt.military.api;

import com.galnonia.lstt.military.model.ValidationStatusResponse;

import retrofit.Callback;
import retrofit.http.GET;

/**
 * ValidationStatusController REST API of the military validator. Paths are relative to the
 * validator base URL.
 */
public interface ValidationStatusControllerApi {

    /**
     * The signed-in user's validation state with its pending and validated requests.
     */
    @GET("/validation-status")
    void getValidationStatusUsingGET(Callback<ValidationStatusResponse> callback);
}
