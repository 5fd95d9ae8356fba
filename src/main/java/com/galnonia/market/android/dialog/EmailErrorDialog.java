package com.galnonia.market.android.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.appcompat.app.AlertDialog;

import com.galnonia.market.android.R;
import com.galnonia.market.android.util.Utility;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Uses a simple AlertDialog to prompt the user to select "OK" and copy the support email address.
 * This email address specified is used in the {@link EmailErrorDialog#newInstance(String)}
 * method and will be displayed in the dialog message.
 */
public class EmailErrorDialog extends DialogFragment {
    public static final Logger logger = LoggerFactory.getLogger(EmailErrorDialog.class);

    public static final String EXTRA_SUPPORT_EMAIL_ADDRESS = EmailErrorDialog.class.getName()
            + ".EXTRA_SUPPORT_EMAIL_ADDRESS";

    /**
     * Specifies the contract between the EmailErrorDialog Fragment and the hosting Activity.
     */
    public interface EmailErrorDialogCallbacks {
        void didSelectEmailErrorOk();
    }

    /**
     * Public constructor that is needed when Fragments are re-created.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public EmailErrorDialog() {
        // Required empty public constructor
    }

    /**
     * Returns an instance of this class.
     *
     * @param supportEmailAddress The support email address. This is used in the dialog's message
     *                            and to copy to clipboard.
     * @return The EmailErrorDialog instance, or null if the address is empty or invalid.
     */
    public static @Nullable EmailErrorDialog newInstance(@NonNull String supportEmailAddress) {

        // The address must be non-null, since isEmpty() is called on it directly. An empty address
        // returns null, so callers must check the result before showing it.
        if (supportEmailAddress.isEmpty()) {
            String errorMessage = "The supplied email address was empty. Unable to show dialog that allows user to copy the support email.";
            logger.error(errorMessage);
            return null;
        } else if (!Utility.isValidEmail(supportEmailAddress)) {
            String errorMessage = "The supplied email address was either null or invalid. Unable to show dialog that allows user to copy the support email.";
            logger.error(errorMessage);
            return null;
        }

        Bundle args = new Bundle();
        EmailErrorDialog dialogFragment = new EmailErrorDialog();
        args.putString(EXTRA_SUPPORT_EMAIL_ADDRESS, supportEmailAddress);
        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    /**
     * "Invalid Email" is shown only if the argument is absent. newInstance always stores a checked
     * address.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Fetch the passed arguments.
        String supportEmailAddress = getArguments().getString(EXTRA_SUPPORT_EMAIL_ADDRESS,
                "Invalid Email");
        // The support address is substituted into the email_error_message resource text.
        String dialogMessage = String.format(getResources().getString(R.string.email_error_message),
                supportEmailAddress);

        // Use the Builder class for convenient dialog construction.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.email_error_title))
                .setMessage(dialogMessage)
                .setPositiveButton(getResources().getString(R.string.copy_email_string),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Return if the Activity doesn't implement the callback.
                            if (!(getActivity() instanceof EmailErrorDialogCallbacks)) {
                                logger.error("Error: Activity must implement EmailErrorDialogCallbacks to receive callbacks.");
                                return;
                            }

                            EmailErrorDialogCallbacks hostingActivity = (EmailErrorDialogCallbacks)getActivity();
                            if (hostingActivity != null) {
                                hostingActivity.didSelectEmailErrorOk();
                            } else {
                                logger.error("Error: Activity must implement EmailErrorDialogCallbacks to receive callbacks.");
                            }
                        }
                    }
                )
                .setNegativeButton(android.R.string.cancel, null);

        // Back and outside taps are ignored, so the user must choose copy or cancel.
        setCancelable(false);

        // Create the AlertDialog object and return it.
        return builder.create();
    }
}
