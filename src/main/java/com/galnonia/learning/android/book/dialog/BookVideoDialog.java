/*
 * Builds a confirmation dialog for a video item that cannot be cancelled. Its title, HTML message
 * and positive label come from the arguments set by newInstance and fall back to string resources.
 * The list position given at creation is kept in the arguments and handed back unchanged through
 * BookVideoDialogCallbacks, so the host activity can tell which item the user answered for. Both
 * buttons look up the host activity when clicked rather than holding a reference to it.
 */
package com.galnonia.learning.android.book.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.galnonia.learning.android.book.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BookVideoDialog extends DialogFragment {
    public static final Logger logger = LoggerFactory.getLogger(BookVideoDialog.class);
    public static final String EXTRA_TITLE = "com.galnonia.learning.android.book.dialog.BookVideoDialog.EXTRA_TITLE";
    public static final String EXTRA_MESSAGE = "com.galnonia.learning.android.book.dialog.BookVideoDialog.EXTRA_MESSAGE";
    public static final String EXTRA_POSITIVE_BUTTON = "com.galnonia.learning.android.book.dialog.BookVideoDialog.EXTRA_POSITIVE_BUTTON";
    public static final String EXTRA_POSITION = "com.galnonia.learning.android.book.dialog.BookVideoDialog.EXTRA_POSITION";

    public static BookVideoDialog newInstance(String title, String message, final int position) {
        // Passes null as the button label; a null stored under that key makes onCreateDialog fall
        // back to the platform OK text.
        return newInstance(title, message, position, null);
    }

    public static BookVideoDialog newInstance(String title, String message, final int position, String positiveButton) {
        BookVideoDialog f = new BookVideoDialog();

        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        args.putString(EXTRA_MESSAGE, message);
        args.putInt(EXTRA_POSITION, position);
        args.putString(EXTRA_POSITIVE_BUTTON, positiveButton);

        f.setArguments(args);
        return f;
    }

    public BookVideoDialog() { }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        // Expects the arguments written by newInstance; a missing position reads as 0.
        final int position = getArguments().getInt(EXTRA_POSITION);
        String title = getArguments().getString(EXTRA_TITLE, getActivity().getResources().getString(R.string.not_on_wifi_title));
        String message = getArguments().getString(EXTRA_MESSAGE, getActivity().getResources().getString(R.string.video_download_msg));
        // Each default applies when its key is absent or holds null. For example, newInstance("T",
        // "M", 3) gets the android.R.string.ok label.
        String positive = getArguments().getString(EXTRA_POSITIVE_BUTTON, getActivity().getResources().getString(android.R.string.ok));

        // The message is parsed as HTML, so markup in it is rendered and literal angle brackets
        // must be escaped by the caller.
        Spanned text = Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY);
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title)
                .setMessage(text)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The activity is fetched at click time; a null result means the fragment
                        // is no longer attached, so the choice is only logged.
                        BookVideoDialogCallbacks delegate = (BookVideoDialogCallbacks) getActivity();
                        if(delegate != null)
                            delegate.didSelectPositive(position);
                        else
                            logger.error("Error: Activity must implement BookVideoDialogCallbacks to receive callbacks.");
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        BookVideoDialogCallbacks delegate = (BookVideoDialogCallbacks) getActivity();
                        if(delegate != null)
                            delegate.didSelectNegative(position);
                        else
                            logger.error("Error: Activity must implement BookVideoDialogCallbacks to receive callbacks.");
                    }
                });

        // Back presses and outside touches do not dismiss it, so the dialog closes only through a
        // button, and each button reports to the host.
        setCancelable(false);

        // Create the AlertDialog object and return it
        return builder.create();
    }

    /**
     * Implemented by the host activity; both methods receive the position passed to newInstance.
     */
    public interface BookVideoDialogCallbacks {
        void didSelectNegative(int position);
        void didSelectPositive(int position);
    }
}
