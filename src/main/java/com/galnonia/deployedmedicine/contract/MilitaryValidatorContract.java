/*
 * Pairs a presenter and a view for military email validation. The presenter queries the current
 * validation status and starts validation for an address. The view reports the results: it has one
 * method per validation state, plus failure methods for the status query and for the validation
 * request. MilitaryValidatorFragment is the view side.
 */
package com.galnonia.deployedmedicine.contract;

import com.galnonia.lstt.military.model.InitiateEmailValidationResponse;
import com.galnonia.lstt.military.model.ValidationStatusResponse;

public interface MilitaryValidatorContract {

  interface Presenter extends BasePresenter {

    void queryPendingValidations();

    void initiateEmailValidationRequest(String address);
  }

  interface View extends BaseView<Presenter> {

    void showCurrentValidationStatusView(ValidationStatusResponse statusResponse);

    void showPendingValidationStatusView(ValidationStatusResponse statusResponse);

    void showExpiredValidationStatusView(ValidationStatusResponse statusResponse);

    void showNoneValidationStatusView(ValidationStatusResponse statusResponse);

    void showValidationQueryFailure(Throwable error);

    void showInitiateEmailValidationSuccess(InitiateEmailValidationResponse response);

    void showInitiateEmailValidationFailure(Throwable error, String errMessage);

  }

}
