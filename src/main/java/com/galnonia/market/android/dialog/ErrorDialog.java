package com.galnonia.market.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.galnonia.market.android.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Uses a simple AlertDialog to display a title and message. This title and message specified is
 * used in the {@link ErrorDialog#newInstance(String, String)} method and will be displayed in the
 * dialog. If undefined, then the default title and message string resources are used.
 */
public class ErrorDialog extends DialogFragment {
    public static final Logger logger = LoggerFactory.getLogger(ErrorDialog.class);

    public static final String EXTRA_TITLE = ErrorDialog.class.getName() + ".EXTRA_TITLE";
    public static final String EXTRA_MESSAGE = ErrorDialog.class.getName() + ".EXTRA_MESSAGE";
    public static final String EXTRA_SHOULD_CALLBACK = ErrorDialog.class.getName()
            + ".EXTRA_SHOULD_CALLBACK";

    /**
     * Specifies the contract between the ErrorDialog Fragment and the hosting Activity.
     */
    public interface ErrorDialogCallbacks {
        /**
         * Called when the user has selected an "OK" button that is added to the AlertDialog.
         */
        void didSelectOk();
    }

    /**
     * Public constructor that is needed when Fragments are re-created.
     */
    public ErrorDialog() {
    }

    /**
     * Returns an instance of this class.
     *
     * @param message The message displayed inside the dialog.
     * @return The ErrorDialog instance.
     */
    public static ErrorDialog newInstance(String message) {
        // The title is stored as null, and onCreateDialog then shows the R.string.error default.
        return newInstance(null, message, false);
    }

    /**
     * Returns an instance of this class.
     *
     * @param message The message displayed inside the dialog.
     * @param shouldCallback A boolean that if true will present the Fragment as a modal dialog that
     *                       dismisses if user selected "Ok" and calls back to the hosting activity.
     * @return The ErrorDialog instance.
     */
    public static ErrorDialog newInstance(String message, boolean shouldCallback) {
        return newInstance(null, message, shouldCallback);
    }

    /**
     * Returns an instance of this class.
     *
     * @param title The title of the dialog.
     * @param message The message displayed inside the dialog.
     * @return The ErrorDialog instance.
     */
    public static ErrorDialog newInstance(String title, String message) {
        return newInstance(title, message, false);
    }

    /**
     * Returns an instance of this class.
     *
     * @param title The title of the dialog.
     * @param message The message displayed inside the dialog.
     * @param shouldCallback A boolean that if true will present the Fragment as a modal dialog that
     *                       dismisses if user selected "Ok" and calls back to the hosting activity.
     * @return The ErrorDialog instance.
     */
    public static ErrorDialog newInstance(String title, String message, boolean shouldCallback) {
        ErrorDialog dialogFragment = new ErrorDialog();

        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        args.putString(EXTRA_MESSAGE, message);
        args.putBoolean(EXTRA_SHOULD_CALLBACK, shouldCallback);
        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    /**
     * Bundle.getString returns the default for a missing key and for a stored null, so a null
     * title or message shows the resource text.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Fetch the passed arguments.
        String dialogTitle = getArguments().getString(EXTRA_TITLE,
                getResources().getString(R.string.error));
        String dialogMessage = getArguments().getString(EXTRA_MESSAGE,
                getResources().getString(R.string.error_default_message));
        boolean shouldCallback = getArguments().getBoolean(EXTRA_SHOULD_CALLBACK, false);

        // Use the Builder class for convenient dialog construction.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(dialogTitle).setMessage(dialogMessage);
        // Without a callback, OK only dismisses and the dialog stays cancelable.
        if (!shouldCallback) {
            builder.setPositiveButton(android.R.string.ok, null);
        } else {
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only call back if the Activity implements the callback.
                    if (getActivity() != null && getActivity() instanceof ErrorDialogCallbacks) {
                        ErrorDialogCallbacks hostingActivity = (ErrorDialogCallbacks)getActivity();
                        hostingActivity.didSelectOk();
                    } else {
                        logger.error("Error: Activity must implement ErrorDialogCallbacks to receive callbacks.");
                    }
                }
            });

            // With a callback, OK is the only way out, so didSelectOk is reached whenever the
            // dialog closes.
            setCancelable(false);
        }

        // Create the AlertDialog object and return it.
        return builder.create();
    }
}
