package com.galnonia.deployedmedicine.service;

import com.galnonia.deployedmedicine.R;
import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.AuthRefreshCallbacks;
import com.galnonia.identity.android.api.client.ApiClient;
import com.galnonia.lstt.military.api.InitiateValidationControllerApi;
import com.galnonia.lstt.military.model.InitiateEmailValidationRequest;

/**
 * An {@code AuthRefreshCallbacks} implementation, supporting an asynchronous refresh mechanism
 * for initiating a military validation request.
 */
public class EmailValidationAuthCallback implements AuthRefreshCallbacks {

    /**
     * The string containing the military validation email address
     */
    public final String email;

    /**
     * The callback implemented to provide any status updates
     */
    public final MilitaryValidatorService.EmailValidationCallback callback;

    /**
     * The service whose context gives the validator base URL
     */
    public final MilitaryValidatorService validatorService;

    /**
     * @param emailAddress The string containing the military validation email address
     * @param callback The callback implemented to provide any status updates
     */
    public EmailValidationAuthCallback(final MilitaryValidatorService validatorService,
                                          final String emailAddress,
                                          final MilitaryValidatorService.EmailValidationCallback callback) {
        // The address is held until the token arrives, because the request is only built in
        // didSuccessfullyRefresh.
        this.email = emailAddress;
        this.validatorService = validatorService;
        this.callback = callback;
    }

    /**
     * A null errorMessage means no user-facing text is available. REST failures always carry at
     * least the fallback text from EmailValidationRetrofitCallback.
     */
    @Override
    public void didFailRefresh(final Exception exception) {
        // On Failure of retrieving a new Access Token, return failure through our callback.
        callback.onFailure(exception, null);
    }

    /**
     * The address is sent as given; nothing here checks or trims it. A fresh ApiClient per token
     * means the POST always carries the token just obtained.
     */
    @Override
    public void didSuccessfullyRefresh(final AccessToken accessToken) {
        // the ApiClient for this REST request
        final ApiClient apiClient = new ApiClient(validatorService.identity.context.getString(R.string.military_validator_base_url));

        // create a new service for this call using the newly acquired accessToken
        final InitiateValidationControllerApi service = apiClient
                .createService(InitiateValidationControllerApi.class,
                               accessToken.getAccessToken());

        // create a request
        final InitiateEmailValidationRequest emailRequest =
                new InitiateEmailValidationRequest();

        // set the user supplied email
        emailRequest.setEmailAddress(email);

        // create the retrofit callback to receive the requested military validation email response
        service.initiateEmailValidationUsingPOST(emailRequest,
                                                 new EmailValidationRetrofitCallback(this));
    }
}
