package com.galnonia.deployedmedicine.service;

import com.galnonia.deployedmedicine.R;
import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.AuthRefreshCallbacks;
import com.galnonia.identity.android.api.client.ApiClient;
import com.galnonia.lstt.military.api.ValidationStatusControllerApi;

/**
 * An {@code AuthRefreshCallbacks} implementation that queries the military validation status
 * once an access token is available.
 */
public class ValidationStatusAuthCallback implements AuthRefreshCallbacks {

    /**
     * The Callback to be notified of the validation status.
     */
    public final MilitaryValidatorService.ValidationStatusCallback callback;

    /**
     * The service whose context gives the validator base URL
     */
    public final MilitaryValidatorService validatorService;

    /**
     * @param callback The MilitaryValidatorService.ValidationStatusCallback to receive any response
     *                 from issuing an async REST API call
     */
    public ValidationStatusAuthCallback(final MilitaryValidatorService validatorService,
                                           final MilitaryValidatorService.ValidationStatusCallback callback) {
        this.validatorService = validatorService;
        this.callback = callback;
    }

    /**
     * Token failures and REST failures reach the caller through the same onFailure, told apart
     * only by the throwable.
     */
    @Override
    public void didFailRefresh(final Exception exception) {
        //On Failure of retrieving a new Access Token, return failure through our callback.
        callback.onFailure(exception);
    }

    /**
     * A new ApiClient and service are built per call and bound to this token, so each query
     * carries the token just refreshed. The retrofit callback receives this object and reads
     * callback from it.
     */
    @Override
    public void didSuccessfullyRefresh(final AccessToken accessToken) {
        // the ApiClient for this REST request
        final ApiClient apiClient =
                new ApiClient(validatorService.identity.context.getString(R.string.military_validator_base_url));

        // create a new service for this call using the newly acquired accessToken
        final ValidationStatusControllerApi service =
                apiClient.createService(ValidationStatusControllerApi.class,
                                        accessToken.getAccessToken());

        // create the retrofit callback to receive the validation status responses
        service.getValidationStatusUsingGET(new ValidationStatusRetrofitCallback(this));
    }
}
