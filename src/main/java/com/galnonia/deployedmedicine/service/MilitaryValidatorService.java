package com.galnonia.deployedmedicine.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galnonia.identity.android.Identity;
import com.galnonia.lstt.military.model.InitiateEmailValidationResponse;
import com.galnonia.lstt.military.model.ValidationStatusResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Initiates military email validations and queries the current military validation status
 * through the validator REST API.
 */
public class MilitaryValidatorService {

    /**
     * Defines callbacks for getting the results of requesting an email validation for military.
     */
    public interface EmailValidationCallback {

        /**
         * The Callback executed when initiating the Email Validation fails.
         *
         * @param throwable    The Throwable containing the details related to the failure
         * @param errorMessage The message to show to the user, if any
         */
       void onFailure(final Throwable throwable, @Nullable final String errorMessage);

        /**
         * The Callback executed when Email Validation is initiated.
         *
         * @param response The InitiateEmailValidationResponse containing the status
         */
       void onSuccess(final InitiateEmailValidationResponse response);
    }

    /**
     * Defines callbacks for getting the status of any military validation request.
     */
    public interface ValidationStatusCallback {

        /**
         * The Callback executed when military is confirmed to be current
         *
         * @param response The ValidationStatusResponse containing the details
         */
        void onCurrentValidationStatus(final ValidationStatusResponse response);

        /**
         * The Callback executed when military validation has expired
         *
         * @param response The ValidationStatusResponse containing the details
         */
        void onExpiredValidationStatus(final ValidationStatusResponse response);

        /**
         * The Callback executed when validation fails
         *
         * @param throwable The Throwable containing the details related to the failure
         */
        void onFailure(final Throwable throwable);

        /**
         * The Callback executed when none are submitted
         *
         * @param response The ValidationStatusResponse containing the details
         */
        void onNoneValidationStatus(final ValidationStatusResponse response);

        /**
         * The Callback executed when a pending validation exists
         *
         * @param response The ValidationStatusResponse containing the details
         */
        void onPendingValidationStatus(final ValidationStatusResponse response);
    }

    /**
     * The class logger
     */
    public static final Logger  logger   = LoggerFactory.getLogger(MilitaryValidatorService.class);

    /**
     * The static Singleton Instance of the MilitaryValidatorService
     */
    public static MilitaryValidatorService instance;

    /**
     * The Identity used to acquire access tokens for the REST requests
     */
    public Identity identity;

    /**
     * The constructor for the MilitaryValidatorService
     *
     * @param context The Context to use when accessing an Application Resources
     */
    public MilitaryValidatorService(Context context) {
        // create an instance of the Identity utility to interact with the
        // SDK's login, registration, and REST functionality.
        identity = Identity.getInstance(context);
    }

    /**
     * @param context The Context to use when instantiating the singleton but never used if instance
     *                is not null
     *
     * @return the singleton MilitaryValidatorService instance
     */
    public static synchronized MilitaryValidatorService getInstance(@NonNull final Context context) {

        // Synchronized so concurrent first calls cannot create two instances, each with its own
        // Identity. Only the first caller's context is ever used; later contexts are ignored.
        // Because instance is public and not final, code elsewhere can replace or clear it, and
        // the next call here builds a new one if it is null.
        if (instance == null) {
            // The application context is stored instead of the caller's, so the singleton does not
            // keep a short-lived Activity context reachable. Identity.getInstance receives that
            // application context.
            instance = new MilitaryValidatorService(context.getApplicationContext());
        }

        // Every caller shares this instance and its Identity. Both request methods below first ask
        // Identity for an access token and continue in the auth callbacks, so results always
        // arrive later through the supplied callback, never as a return value.
        return instance;
    }

    /**
     * Initiate a military email validation for the given address or return an error.
     *
     * @param emailAddress The String containing the military validation address for the user to be
     *                     validated
     * @param callback     The EmailValidationCallback implemented to provide the result
     */
    public void initiateEmailValidationRequest(final String emailAddress,
                                        final EmailValidationCallback callback) {
        // get a valid access_token
        identity.getAccessToken(new EmailValidationAuthCallback(this,
                                                                emailAddress,
                                                                callback));
    }

    /**
     * Acquire an access token and query the current military validation status of the user.
     *
     * @param callback The ValidationStatusCallback implemented to provide any status updates
     */
    public void getValidationStatusResponse(final ValidationStatusCallback callback) {
        // get a valid access_token
        identity.getAccessToken(new ValidationStatusAuthCallback(this,
                                                                 callback));
    }
}
