/*
 * Shows a non-cancelable alert that asks the user to install an app and reports the choice back to
 * the hosting activity. newInstance stores the title, message and app id in the fragment
 * arguments, and onCreateDialog reads them back, using string resources for any value that is
 * missing. Either button calls didMakeSelection only if the activity implements
 * AppNeededCallbacks; otherwise the click has no effect.
 */
package com.galnonia.identity.android.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.galnonia.identity.R;

public class AppNeededDialog extends DialogFragment {

    public static final String EXTRA_TITLE = "com.galnonia.identity.android.dialogs.AppNeededDialog.EXTRA_TITLE";
    public static final String EXTRA_MESSAGE = "com.galnonia.identity.android.dialogs.AppNeededDialog.EXTRA_MESSAGE";
    public static final String EXTRA_APP_ID = "com.galnonia.identity.android.dialogs.AppNeededDialog.EXTRA_APP_ID";

    public interface AppNeededCallbacks {

        /**
         * Will be called when the user selects the OK (true) or Cancel (false) button
         */
        void didMakeSelection(boolean selectedInstall, String appId);

    }

    public static AppNeededDialog newInstance(String title, String message) {
        // A null app id is stored, so onCreateDialog shows the default app id resource instead.
        return newInstance(title, message, null);
    }

    /**
     * All three values go into the arguments Bundle, nulls included, so a recreated fragment
     * rebuilds the same dialog from them.
     */
    public static AppNeededDialog newInstance(String title, String message, String appId) {
        AppNeededDialog dialog = new AppNeededDialog();
        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        args.putString(EXTRA_MESSAGE, message);
        args.putString(EXTRA_APP_ID, appId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Bundle.getString returns the default both for a missing key and for a key mapped to
        // null, so passing null for title, message or app id gives the resource text.
        String title = getArguments().getString(EXTRA_TITLE,
                getActivity().getResources().getString(R.string.app_needed));
        String message = getArguments().getString(EXTRA_MESSAGE,
                getActivity().getResources().getString(R.string.app_needed_msg));
        String appId = getArguments().getString(EXTRA_APP_ID,
                getActivity().getResources().getString(R.string.app_id_chrome));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // getActivity() is checked when the button is clicked, so an
                                // activity that does not implement the interface gets no result
                                // and no error.
                                if (getActivity() instanceof AppNeededCallbacks) {
                                    ((AppNeededCallbacks) getActivity()).didMakeSelection(true, appId);
                                }
                            }
                        })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (getActivity() instanceof AppNeededCallbacks) {
                            ((AppNeededCallbacks) getActivity()).didMakeSelection(false, appId);
                        }
                    }
                });
        // With cancel disabled, back presses and outside touches do not dismiss the dialog, so it
        // closes only through one of the two buttons.
        setCancelable(false);
        return builder.create();
    }

}
