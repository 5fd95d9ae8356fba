package com.galnonia.deployedmedicine.service;

import app.util.RetrofitErrors;
import com.galnonia.deployedmedicine.event.MilitaryValidationEvent;
import com.galnonia.lstt.military.model.InitiateEmailValidationResponse;
import com.galnonia.lstt.military.model.ValidationStatusResponse;
import com.galnonia.market.model.android.ApiError;

import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A Retrofit callback which relays the initiate email validation response or error to the
 * EmailValidationCallback, processing any APIError.
 */
public class EmailValidationRetrofitCallback implements Callback {

    /**
     * The auth callback holding the EmailValidationCallback to notify.
     */
    public final EmailValidationAuthCallback authCallback;

    /**
     * @param authCallback The EmailValidationAuthCallback callback to use when receiving any updates
     *                     from either an error or a retrofit response
     */
    public EmailValidationRetrofitCallback(
            final EmailValidationAuthCallback authCallback) {
        this.authCallback = authCallback;
    }

    @Override
    public void failure(final RetrofitError error) {
        // Fallback shown to the user when the error has no ApiError body or its user message is
        // null or empty.
        String errorMessage = "An error occurred.";

        // try to acquire the data body using common APIError.class
        ApiError apiError = (ApiError) RetrofitErrors.bodyAs(error, ApiError.class);
        // The user and developer messages are handled independently; either may be present without
        // the other.
        if (apiError != null) {

            // is there a message meant for the user?
            if (apiError.getUserMessage() != null &&
                    !apiError.getUserMessage().isEmpty()) {
                // the error message returned by the service
                errorMessage = apiError.getUserMessage();
            }

            // log any debug messages for developers
            if (apiError.getDeveloperMessage() != null && !apiError.getDeveloperMessage().isEmpty()) {
                MilitaryValidatorService.logger.error(
                        "ApiError: " + apiError.getDeveloperMessage());
            }
        }

        // relay the error and the message for the user through the callback
        authCallback.callback.onFailure(error, errorMessage);
    }


    @Override
    public void success(final Object response, final Response retrofitResponse) {
        final InitiateEmailValidationResponse authResponse =
                (InitiateEmailValidationResponse) response;

        // notify the callback and broadcast the now pending validation
        authCallback.callback.onSuccess(authResponse);
        // PENDING is posted right after onSuccess without a status query, so sticky subscribers
        // see the pending state at once.
        EventBus.getDefault().postSticky(new MilitaryValidationEvent(ValidationStatusResponse.ValidationStateEnum.PENDING));
    }
}
