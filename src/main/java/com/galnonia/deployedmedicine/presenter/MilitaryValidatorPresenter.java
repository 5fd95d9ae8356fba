/*
 * Relays the view's validation requests to MilitaryValidatorService and turns the service's
 * asynchronous callbacks into view updates. The constructor links the presenter and the view both
 * ways. destroy() clears the view reference. Each anonymous callback checks that reference first,
 * so a response that arrives after destroy() is dropped instead of reaching a discarded view. No
 * state is kept about requests in flight; each call makes a fresh callback object.
 */
package com.galnonia.deployedmedicine.presenter;

import com.galnonia.deployedmedicine.contract.MilitaryValidatorContract;
import com.galnonia.deployedmedicine.service.MilitaryValidatorService;
import com.galnonia.lstt.military.model.InitiateEmailValidationResponse;
import com.galnonia.lstt.military.model.ValidationStatusResponse;

/**
 * Notifies the {@code MilitaryValidatorView} to update with the latest validation status and sends
 * requests to the {@code MilitaryValidatorService} on behalf of the {@code MilitaryValidatorView}.
 */
public class MilitaryValidatorPresenter implements MilitaryValidatorContract.Presenter {

    /**
     * The Service associated with this Presenter
     */
    public MilitaryValidatorService validatorService;

    /**
     * The View associated with this Presenter
     */
    public MilitaryValidatorContract.View view;

    /**
     * @param validatorService The Service associated with this {@code MilitaryValidatorView}
     * @param view             The View associated with this Presenter
     */
    public MilitaryValidatorPresenter(MilitaryValidatorService validatorService, MilitaryValidatorContract.View view) {
        this.validatorService = validatorService;
        this.view = view;
        // Both fields are assigned before the view receives this presenter, so the view can call
        // back into it right away without hitting a null service or view.
        view.setPresenter(this);
    }

    @Override
    public void destroy() {
        // Only the view is released; the service stays, so responses to requests already sent
        // still arrive but are ignored by the null checks below.
        view = null;
    }

    @Override
    public void start() {
        // n/a
    }

    /**
     * Returns at once; the outcome comes later through exactly one of the two callbacks below, on
     * whatever thread the service reports on.
     */
    @Override
    public void initiateEmailValidationRequest(String emailAddress) {
        // register the EmailValidationCallback to the MilitaryValidatorService,
        // to receive asynchronous callbacks notifying of status response
        validatorService.initiateEmailValidationRequest(emailAddress,
                new MilitaryValidatorService.EmailValidationCallback() {

            @Override
            public void onFailure(final Throwable throwable,
                                  final String errorMessage) {
                // errorMessage may be null, as when the access token refresh fails, so the view
                // must cope without a user message.
                if (view != null) {
                    view.showInitiateEmailValidationFailure(throwable,
                                                            errorMessage);
                }
            }

            @Override
            public void onSuccess(final InitiateEmailValidationResponse response) {
                if (view != null) {
                    view.showInitiateEmailValidationSuccess(response);
                }
            }
        });
    }

    @Override
    public void queryPendingValidations() {
        // The status response is routed by its validation state to the matching view method; a
        // state outside the four handled cases calls none of them.
        validatorService.getValidationStatusResponse(
                new MilitaryValidatorService.ValidationStatusCallback() {
                    @Override
                    public void onCurrentValidationStatus(final ValidationStatusResponse response) {
                        if (view != null) {
                            view.showCurrentValidationStatusView(response);
                        }
                    }

                    @Override
                    public void onExpiredValidationStatus(final ValidationStatusResponse response) {
                        if (view != null) {
                            view.showExpiredValidationStatusView(response);
                        }
                    }

                    @Override
                    public void onFailure(final Throwable throwable) {
                        if (view != null) {
                            view.showValidationQueryFailure(throwable);
                        }
                    }

                    @Override
                    public void onNoneValidationStatus(final ValidationStatusResponse response) {
                        if (view != null) {
                            view.showNoneValidationStatusView(response);
                        }
                    }

                    @Override
                    public void onPendingValidationStatus(final ValidationStatusResponse response) {
                        if (view != null) {
                            view.showPendingValidationStatusView(response);
                        }
                    }
                });
    }
}
