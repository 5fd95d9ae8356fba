package com.galnonia.deployedmedicine.service;

import app.util.RetrofitErrors;
import com.galnonia.deployedmedicine.event.MilitaryValidationEvent;
import com.galnonia.lstt.military.model.ValidationStatusResponse;
import com.galnonia.market.android.eventbus.MarketMoreTabAlertEvent;
import com.galnonia.market.model.android.ApiError;

import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Relays the validation status REST response or error to the ValidationStatusCallback,
 * logging any APIError.
 */
public class ValidationStatusRetrofitCallback implements Callback {

    /**
     * The auth callback holding the ValidationStatusCallback to notify.
     */
    public final ValidationStatusAuthCallback authCallback;

    /**
     * @param authCallback The ValidationStatusAuthCallback to notify of any async response
     */
    public ValidationStatusRetrofitCallback(
            final ValidationStatusAuthCallback authCallback) {
        this.authCallback = authCallback;
    }

    /**
     * The developer message is only logged. The consumer gets the raw RetrofitError and no user
     * message, unlike the email validation failure path.
     */
    @Override
    public void failure(final RetrofitError error) {
        // Inspect our Retrofit error and try to acquire data body using common APIError.class
        ApiError apiError = (ApiError) RetrofitErrors.bodyAs(error, ApiError.class);

        // log any debug messages for developers
        if ((apiError != null) && (apiError.getDeveloperMessage() != null)
                && (!apiError.getDeveloperMessage().isEmpty())) {
            MilitaryValidatorService.logger.error(
                    "ApiError: " + apiError.getDeveloperMessage());
        }

        // relay the error through the callback
        authCallback.callback.onFailure(error);
    }

    @Override
    public void success(final Object object, final Response response) {
        // Switching on a null validation state would throw NullPointerException before any
        // callback runs.
        final ValidationStatusResponse statusResponse = (ValidationStatusResponse) object;

        // notify our UI about the updated ValidationStatus
        switch (statusResponse.getValidationState()) {
            case CURRENT:
                authCallback.callback.onCurrentValidationStatus(statusResponse);
                EventBus.getDefault().postSticky(new MarketMoreTabAlertEvent(false));
                break;

            case EXPIRED:
                authCallback.callback.onExpiredValidationStatus(statusResponse);
                // EXPIRED is the only state that raises the More tab alert; the other three clear
                // it.
                EventBus.getDefault().postSticky(new MarketMoreTabAlertEvent(true));
                break;

            case NONE:
                authCallback.callback.onNoneValidationStatus(statusResponse);
                EventBus.getDefault().postSticky(new MarketMoreTabAlertEvent(false));
                break;

            case PENDING:
                authCallback.callback.onPendingValidationStatus(statusResponse);
                EventBus.getDefault().postSticky(new MarketMoreTabAlertEvent(false));
                break;

            // An unlisted state notifies no callback and leaves the alert untouched, but the event
            // below is still posted.
            default:
                break;
        }

        // broadcast the MilitaryValidationEvent over the EventBus
        EventBus.getDefault().postSticky(new MilitaryValidationEvent(statusResponse.getValidationState()));
    }
}
