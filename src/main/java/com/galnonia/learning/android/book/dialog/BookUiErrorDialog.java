/*
 * Shows a plain error alert with a fixed title and a single OK button that only closes it. The
 * message comes from the fragment arguments set by newInstance.
 */
package com.galnonia.learning.android.book.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class BookUiErrorDialog extends DialogFragment {
    public static final String EXTRA_MESSAGE = "com.galnonia.learning.android.book.dialog.ErrorDialog.EXTRA_MESSAGE";

    public BookUiErrorDialog() { }

    public static BookUiErrorDialog newInstance(String message) {
        BookUiErrorDialog fragment = new BookUiErrorDialog();

        Bundle args = new Bundle();
        args.putString(EXTRA_MESSAGE, message);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Fallback text used when the fragment has no arguments, or when the message key is absent
        // or was stored as null; getString with a default returns the default in both cases.
        String message = "There was an error please try again later.";
        if ((getArguments() != null)) {
            message = getArguments().getString(EXTRA_MESSAGE, message);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Error")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null);

        return builder.create();
    }
}
