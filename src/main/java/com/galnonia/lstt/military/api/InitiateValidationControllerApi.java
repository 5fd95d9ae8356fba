package com.galnonia.lstt.military.api;

import com.galnonia.lstt.military.model.InitiateEmailValidationRequest;
import com.galnonia.lstt.military.model.InitiateEmailValidationResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * InitiateValidationController REST API of the military validator. Paths are relative to the
 * validator base URL.
 */
public interface InitiateValidationControllerApi {

    /**
     * Starts the validation of a military email address: the server mails a confirmation link
     * and answers with the page where the user can follow the request.
     */
    @POST("/email-validations")
    void initiateEmailValidationUsingPOST(@Body InitiateEmailValidationRequest body,
                                          Callback<InitiateEmailValidationResponse> callback);
}
