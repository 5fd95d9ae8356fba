/*
 * Builds a non-cancelable alert dialog with a title, an HTML message, a positive button and a
 * cancel button. The newInstance methods store the texts in the fragment's argument Bundle, and
 * onCreateDialog reads them back, falling back to resource strings. A positive tap is forwarded to
 * the hosting activity through MarketDialogCallbacks. onCreateDialog calls getArguments() without
 * a null check, so instances should come from newInstance rather than the bare constructor.
 */
package com.galnonia.market.android.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.galnonia.market.android.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MarketDialog extends DialogFragment {

  public static final Logger LOGGER = LoggerFactory.getLogger(MarketDialog.class);

  public static final String EXTRA_TITLE =
      "com.galnonia.market.android.dialog.MarketDialog.EXTRA_TITLE";

  public static final String EXTRA_MESSAGE =
      "com.galnonia.market.android.dialog.MarketDialog.EXTRA_MESSAGE";

public static final String EXTRA_POSITIVE_BUTTON =
    "com.galnonia.market.android.dialog.MarketDialog.EXTRA_POSITIVE_BUTTON";

  public interface MarketDialogCallbacks {
    void didSelectPositive();
  }

  public MarketDialog() {
    super();
  }

  /**
   * Passes a null positive label; onCreateDialog then replaces it with the platform OK string.
   */
  public static MarketDialog newInstance(String title, String message) {
    return newInstance(title, message, null);
  }

  public static MarketDialog newInstance(String title, String message, String positiveButton) {
    MarketDialog instance = new MarketDialog();

  Bundle args = new Bundle();
  args.putString(EXTRA_TITLE, title);
  args.putString(EXTRA_MESSAGE, message);
  args.putString(EXTRA_POSITIVE_BUTTON, positiveButton);
  instance.setArguments(args);

  return instance;
}

@NonNull
@Override
public Dialog onCreateDialog(Bundle savedInstanceState) {

  // Bundle.getString with a default returns the fallback both for a missing key and a stored null,
  // so newInstance(null, msg) shows not_on_wifi_title.
  String title =
      getArguments().getString(EXTRA_TITLE, getActivity().getResources().getString(R.string.not_on_wifi_title));
  String message =
      getArguments().getString(EXTRA_MESSAGE, getActivity().getResources().getString(R.string.not_on_wifi_message));
  String positiveButton =
      getArguments().getString(EXTRA_POSITIVE_BUTTON, getActivity().getResources().getString(android.R.string.ok));

  // The message is parsed as HTML, so tags such as <b> render as styling, while plain text passes
  // through unchanged.
  Spanned htmlSpannedMessage = Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY);

  final AlertDialog.Builder builder
      = new AlertDialog.Builder(
      getActivity());

  builder.setTitle(title).setMessage(htmlSpannedMessage).setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {

    @Override
    public void onClick(DialogInterface dialog, int which) {
      // The activity is looked up at click time rather than stored, so the callback goes to
      // whichever activity hosts the fragment when the button is pressed.
      MarketDialogCallbacks mListener = (MarketDialogCallbacks) getActivity();
      if (mListener != null) {
        mListener.didSelectPositive();
      } else {
        LOGGER.error(
            "Error: Activity must implement MarketDialogCallbacks to receive callbacks.");
      }
    }
  }).setNegativeButton(android.R.string.cancel, null);

  // Set flag to make the dialog non-cancelable
  // This is how we prevent the user from pressing on the screen
  setCancelable(false);

  return builder.create();
}
}
