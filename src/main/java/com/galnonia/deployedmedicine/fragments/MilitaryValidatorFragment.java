/*
 * Screen for viewing and starting military email validation. When its view is created it shows an
 * optional message from its arguments and asks a weakly held presenter to query the status. The
 * presenter answers through one of the show methods, which set the message text.
 * updateVisibilityForState then reveals the address field and submit button for NONE, PENDING and
 * EXPIRED, or hides them for CURRENT. Submitting passes the typed address to the presenter. Links
 * in the pending message open in MilitaryWebViewFragment in the same container. setPresenter must
 * be called before onCreateView.
 */
package com.galnonia.deployedmedicine.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galnonia.deployedmedicine.R;
import com.galnonia.deployedmedicine.contract.MilitaryValidatorContract;
import com.galnonia.lstt.military.model.InitiateEmailValidationResponse;
import com.galnonia.lstt.military.model.ValidationStatusResponse;

import java.lang.ref.WeakReference;
import java.util.Objects;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MilitaryValidatorFragment extends Fragment
    implements MilitaryValidatorContract.View {

  private final static Logger LOG = LoggerFactory.getLogger(MilitaryValidatorFragment.class);

  /**
   * Held weakly so this fragment does not keep the presenter alive. Once it is cleared, status
   * queries and submissions are skipped without notice.
   */
  private WeakReference<MilitaryValidatorContract.Presenter> presenter;

  private TextView messageView;

  private EditText addressField;

  private Button submitButton;

  /**
   * Caller-supplied text from the arguments. When it is non-null, the NONE state keeps it instead
   * of the default message.
   */
  private String message;

  /**
   * Replaces the URLSpans that Linkify creates, so tapping a link opens it in the in-app web view
   * fragment.
   */
  public class LinkSpan extends URLSpan {

    LinkSpan(String url) {
      super(url);
    }

    @Override
    public void onClick(View view) {
      String url = getURL();

      // The outer fragment's manager is null while the fragment is detached; in that case a tap
      // does nothing.
      if (url != null && getFragmentManager() != null) {

        Bundle bundle = new Bundle();
        bundle.putString(MilitaryWebViewFragment.ARG_URL, url);

        Fragment fragment = MilitaryWebViewFragment.newInstance();
        fragment.setArguments(bundle);

        // The four animations are the enter, exit, pop-enter and pop-exit pairs. The replacement
        // is added to the back stack, so Back returns to this screen.
        getFragmentManager().
            beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_left,
                R.anim.slide_out_left,
                R.anim.slide_in_right,
                R.anim.slide_out_right)
            .replace(R.id.fragment_container, fragment)
            .addToBackStack(null)
            .commit();
      }
    }
  }

  public static MilitaryValidatorFragment newInstance(@Nullable String message) {
    MilitaryValidatorFragment fragment = new MilitaryValidatorFragment();
    Bundle bundle = new Bundle();
    // This key must match the one read in onCreateView; a null message is allowed and simply
    // leaves the default text.
    bundle.putString("com.galnonia.deployedmedicine.activity.MilitaryValidatorActivity.ARG_MILITARY_MESSAGE", message);
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * Inserts the URL into the pending_validation_message_view format string, lets Linkify mark web
   * URLs, then swaps each resulting URLSpan for a LinkSpan over the same start and end.
   */
  private void setLinkedMessage(String message)
  {
    // Presenter callbacks can arrive before the view exists; in that case nothing is shown.
    if (messageView == null) {
      return;
    }

    String linkMessage = String.format(getString(R.string.pending_validation_message_view), message);

    SpannableString spannableString = new SpannableString(linkMessage);
    Linkify.addLinks(spannableString, Linkify.WEB_URLS);

    // getSpans returns a snapshot array, so removing the original spans inside the loop does not
    // disturb the iteration.
    URLSpan[] spans = spannableString.getSpans(0, spannableString.length(), URLSpan.class);
    for (URLSpan span : spans) {
      LinkSpan linkSpan = new LinkSpan(span.getURL());
      spannableString.setSpan(linkSpan,
                              spannableString.getSpanStart(span),
                              spannableString.getSpanEnd(span),
                              Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      spannableString.removeSpan(span);
    }

    messageView.setText(spannableString);
    // Without LinkMovementMethod, taps on the link spans would not reach their onClick.
    messageView.setMovementMethod(LinkMovementMethod.getInstance());
  }

  private void updateVisibilityForState(ValidationStatusResponse.ValidationStateEnum state) {

    // One animation instance is shared by each view revealed in this call.
    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_to_visible);

    // The reveal animation plays only the first time; later calls leave an already visible view as
    // it is.
    if (messageView.getVisibility() != View.VISIBLE) {
      messageView.setVisibility(View.VISIBLE);
      messageView.startAnimation(animation);
    }

    switch (state) {
      case NONE:
      case PENDING:
      case EXPIRED: {
        // The field and the button are always shown or hidden together, so checking the field
        // alone decides for both.
        if (addressField.getVisibility() != View.VISIBLE) {
          addressField.setVisibility(View.VISIBLE);
          addressField.startAnimation(animation);
          submitButton.setVisibility(View.VISIBLE);
          submitButton.startAnimation(animation);
        }
        break;
      }
      case CURRENT: {
        // CURRENT hides the input without animation, since there is nothing left to submit.
        addressField.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        break;
      }
      default:
        break;
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater,
                           @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    // A null inflater fails here with a NullPointerException carrying this message.
    Objects.requireNonNull(inflater, "inflater is marked non-null but is null");
    View view = inflater.inflate(R.layout.fragment_military_validator, container, false);

    messageView = view.findViewById(R.id.military_message_view);
    addressField = view.findViewById(R.id.military_address_text_field);
    submitButton = view.findViewById(R.id.submit_button);


    Bundle arguments = getArguments();
    if (arguments != null) {
      message = arguments.getString("com.galnonia.deployedmedicine.activity.MilitaryValidatorActivity.ARG_MILITARY_MESSAGE");
    }

    if (message != null) {
      messageView.setText(message);
    }

    // The reference is dereferenced here, so setPresenter must run before the view is created; a
    // cleared reference just skips the query.
    MilitaryValidatorContract.Presenter presenter = this.presenter.get();
    if (presenter != null) {
      presenter.queryPendingValidations();
    }

    submitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        MilitaryValidatorContract.Presenter presenter = MilitaryValidatorFragment.this.presenter.get();
        if (presenter != null) {
          // The address is sent exactly as typed, with no trimming or checking here.
          String address = addressField.getText().toString();
          presenter.initiateEmailValidationRequest(address);
        }
      }
    });

    return view;
  }

  // MilitaryValidatorContract.View
  @Override
  public void showCurrentValidationStatusView(ValidationStatusResponse statusResponse) {
    // Fills the current-status format string with the primary validation's email address.
    String string =
        String.format(
            getString(R.string.current_validation_message_view),
            statusResponse.getPrimaryValidation().getEmailAddress());

    messageView.setText(string);
    updateVisibilityForState(ValidationStatusResponse.ValidationStateEnum.CURRENT);
  }

  @Override
  public void showPendingValidationStatusView(ValidationStatusResponse statusResponse) {
    // The pending message is built around the user validation URL returned by the status query.
    setLinkedMessage(statusResponse.getUserValidationUrl());
    updateVisibilityForState(ValidationStatusResponse.ValidationStateEnum.PENDING);
  }

  // MilitaryValidatorContract.View
  @Override
  public void showExpiredValidationStatusView(ValidationStatusResponse statusResponse) {
    // The expired state reuses the none message text; only the visible controls differ.
    messageView.setText(getString(R.string.none_validation_message_view));
    updateVisibilityForState(ValidationStatusResponse.ValidationStateEnum.EXPIRED);
  }

  // MilitaryValidatorContract.View
  @Override
  public void showNoneValidationStatusView(ValidationStatusResponse statusResponse) {

    // A caller-supplied message takes precedence over the default NONE text.
    if (message == null) {
      messageView.setText(getString(R.string.none_validation_message_view));
    }

    updateVisibilityForState(ValidationStatusResponse.ValidationStateEnum.NONE);
  }

  // MilitaryValidatorContract.View
  @Override
  public void showValidationQueryFailure(Throwable error) {
    // A failed status query is only logged; the screen keeps its current text and controls.
    LOG.error("Error: showValidationQueryFailure: " + error);
  }

  // MilitaryValidatorContract.View
  @Override
  public void showInitiateEmailValidationSuccess(InitiateEmailValidationResponse response) {

    // The keyboard is hidden only while the fragment is attached, a view has focus, that view has
    // a window token, and the input service is available.
    if (getActivity() != null) {
      InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

      if (getActivity().getCurrentFocus() != null
          && getActivity().getCurrentFocus().getWindowToken() != null
          && imm != null) {
        imm.hideSoftInputFromWindow(
            getActivity().getCurrentFocus().getWindowToken(),
            0);
      }
    }

    // After a successful send, the screen moves to the PENDING layout, using the validation link
    // from the response.
    setLinkedMessage(response.getUserValidationUrl());
    updateVisibilityForState(ValidationStatusResponse.ValidationStateEnum.PENDING);
    Toast.makeText(getActivity(), "Email sent successfully.", Toast.LENGTH_LONG).show();
  }

  // MilitaryValidatorContract.View
  @Override
  public void showInitiateEmailValidationFailure(Throwable error, String errMessage) {
    LOG.error("showInitiateEmailValidationFailure error: " + error);

    // A toast needs both a message and an attached activity; otherwise the error is only logged.
    if (errMessage != null && getActivity() != null) {
      Toast.makeText(getActivity(), errMessage, Toast.LENGTH_LONG).show();
    }
  }

  // BaseView
  @Override
  public void setPresenter(MilitaryValidatorContract.Presenter presenter) {
    // Each call replaces the previous reference with a new weak one.
    this.presenter = new WeakReference<>(presenter);
  }
}
