/*
 * Shows a read-only message in an alert with one OK button, with the title and the HTML message
 * passed through the fragment arguments.
 */
package com.galnonia.zenvonia.android.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class CommentDialog extends DialogFragment {

    public static final String EXTRA_TITLE = "CommentDialog.EXTRA_TITLE";
    public static final String EXTRA_MESSAGE = "CommentDialog.EXTRA_MESSAGE";


    public static CommentDialog newInstance(String title, String message) {
        CommentDialog frag = new CommentDialog();
        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        args.putString(EXTRA_MESSAGE, message);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Bundle.getString returns the default both when the key is missing and when null was
        // stored, so newInstance(null, ...) shows the title "Comment".
        String title = getArguments().getString(EXTRA_TITLE, "Comment");
        Spanned message = Html.fromHtml(getArguments().getString(EXTRA_MESSAGE, ""));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // OK has a null listener, so a click on it only closes the dialog.
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null);

        return builder.create();
    }
}
