/*
 * Builds a non-cancelable sign-in or sign-out prompt whose text and positive button depend on an
 * integer code stored in the fragment arguments. Each button first tries the hosting activity as
 * IdentityErrorCallbacks and, if it does not implement the interface, posts the matching event
 * object to the default EventBus, so each click produces one notification. Buttons are added
 * inside the switch, and the title and message are applied once after it.
 */
package com.galnonia.identity.android.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.galnonia.identity.android.events.IdentityErrorDidSelectCancel;
import com.galnonia.identity.android.events.IdentityErrorDidSelectSignIn;
import com.galnonia.identity.android.events.IdentityErrorDidSelectSignOut;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>Events will be posted to the EventBus if the activity does not implement {@link IdentityErrorCallbacks}.
 * Consider registering for EventBus events</p>
 *
 * <p>Events posted:</p>
 * {@link IdentityErrorDidSelectCancel},{@link IdentityErrorDidSelectSignIn}, {@link IdentityErrorDidSelectSignOut}
 **/
public class IdentityErrorDialog extends DialogFragment {

    /**
     * These are the codes stored under EXTRA_ERROR_TYPE; -1 is also what onCreateDialog reads when
     * no code was stored, and any value not listed here takes the same default branch.
     */
    public static final int IDENTITY_ERROR_DEFAULT = -1;
    public static final int IDENTITY_ERROR_UNAUTHORIZED = 0;
    public static final int IDENTITY_ERROR_INVALID = 1;
    public static final int IDENTITY_ERROR_SIGNED_OUT = 2;
    /**
     * The two REQUEST codes ask a question, such as whether to sign out, instead of stating that
     * sign-in is required.
     */
    public static final int IDENTITY_REQUEST_SIGN_OUT = 3;
    public static final int IDENTITY_REQUEST_SIGN_IN = 4;

    public interface IdentityErrorCallbacks {
        /**
         * Will be called when the user selects the Sign Out button.
         * <p>Only offered when IDENTITY_REQUEST_SIGN_OUT is passed for the error code.</p>
         * <p>
         * {@link #newInstance(int)},
         * {@link IdentityErrorDialog#IDENTITY_REQUEST_SIGN_OUT},
         */
        void didSelectIdentitySignOut();

        /**
         * Will be called when the user selects the Sign In button.
         * <p>Offered for every error code except IDENTITY_REQUEST_SIGN_OUT.</p>
         */
        void didSelectIdentitySignIn();

        /**
         * User selects the negative button. Optionally handle.
         */
        void didSelectIdentityCancel();

    }

    /**
     * These are the argument keys; each factory sets only one of them, and onCreateDialog reads
     * both with defaults.
     */
    public static final String EXTRA_MESSAGE = "IdentityErrorDialog.EXTRA_MESSAGE";
    public static final String EXTRA_ERROR_TYPE = "IdentityErrorDialog.EXTRA_ERROR_TYPE";


    /**
     * Only a message is stored, so onCreateDialog reads no error type, takes the default branch,
     * and shows this text with a Sign In button.
     */
    public static IdentityErrorDialog newInstance(String message) {
        IdentityErrorDialog dialog = new IdentityErrorDialog();
        Bundle args = new Bundle();
        args.putString(EXTRA_MESSAGE, message);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * @param errorType one of the IDENTITY_ERROR_* or IDENTITY_REQUEST_* constants
     */
    public static IdentityErrorDialog newInstance(int errorType) {
        // No message is stored, so the default branch uses its built-in text; for example,
        // newInstance(7) matches no case and shows the generic authentication error with Sign In.
        IdentityErrorDialog dialog = new IdentityErrorDialog();
        Bundle args = new Bundle();
        args.putInt(EXTRA_ERROR_TYPE, errorType);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = "Sign Out";
        // The compiler accepts the later use of message only because every switch branch, default
        // included, assigns it.
        String message;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A missing key yields IDENTITY_ERROR_DEFAULT, which is how a dialog built by
        // newInstance(String) reaches the default branch.
        final int errorType = getArguments().getInt(EXTRA_ERROR_TYPE, IDENTITY_ERROR_DEFAULT);
        switch (errorType) {
            // This is the only branch that offers Sign Out; its positive button label reuses the
            // title.
            case IDENTITY_REQUEST_SIGN_OUT:
                title = "Sign Out";
                message = "Would you like to sign out?";
                builder.setPositiveButton(title, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The instanceof test runs at click time against whichever activity
                        // currently hosts the fragment, and it decides between a direct call and
                        // an EventBus post.
                        if (getActivity() instanceof IdentityErrorCallbacks) {
                            ((IdentityErrorCallbacks) getActivity()).didSelectIdentitySignOut();
                        } else {
                            // The event carries no data, so subscribers can tell the choices apart
                            // only by the event class.
                            EventBus.getDefault().post(new IdentityErrorDidSelectSignOut());
                        }
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (getActivity() instanceof IdentityErrorCallbacks) {
                            ((IdentityErrorCallbacks) getActivity()).didSelectIdentityCancel();
                        } else {
                            // Every branch's Cancel posts this same event class, so a subscriber
                            // cannot tell which prompt was dismissed.
                            EventBus.getDefault().post(new IdentityErrorDidSelectCancel());
                        }
                    }
                });
                break;
            // All three error codes fall through to one branch with the same text and buttons.
            case IDENTITY_ERROR_UNAUTHORIZED: // Same as SIGNED_OUT
            case IDENTITY_ERROR_INVALID:
            case IDENTITY_ERROR_SIGNED_OUT:
                title = "Sign In";
                message = "You must be signed in. Please sign in.";
                builder.setPositiveButton(title, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (getActivity() instanceof IdentityErrorCallbacks) {
                            ((IdentityErrorCallbacks) getActivity()).didSelectIdentitySignIn();
                        } else {
                            // The error, request and default branches all post the same sign-in
                            // event.
                            EventBus.getDefault().post(new IdentityErrorDidSelectSignIn());
                        }
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (getActivity() instanceof IdentityErrorCallbacks) {
                            ((IdentityErrorCallbacks) getActivity()).didSelectIdentityCancel();
                        } else {
                            EventBus.getDefault().post(new IdentityErrorDidSelectCancel());
                        }
                    }
                });
                break;
            // Same buttons and outcomes as the error branch, but worded as an offer rather than a
            // requirement.
            case IDENTITY_REQUEST_SIGN_IN:
                title = "Sign In";
                message = "Would you like to sign in?";
                builder.setPositiveButton("Sign In", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (getActivity() instanceof IdentityErrorCallbacks) {
                            ((IdentityErrorCallbacks) getActivity()).didSelectIdentitySignIn();
                        } else {
                            EventBus.getDefault().post(new IdentityErrorDidSelectSignIn());
                        }
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (getActivity() instanceof IdentityErrorCallbacks) {
                            ((IdentityErrorCallbacks) getActivity()).didSelectIdentityCancel();
                        } else {
                            EventBus.getDefault().post(new IdentityErrorDidSelectCancel());
                        }
                    }
                });
                break;
            default: // IDENTITY_ERROR_DEFAULT
                title = "Sign In";
                // Shown for every code not listed above, so the fallback text stays generic; a
                // message passed to newInstance(String) is shown instead.
                message = getArguments().getString(EXTRA_MESSAGE,
                        "There was an authentication error. Please try and sign in.");
                builder.setPositiveButton(title, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (getActivity() instanceof IdentityErrorCallbacks) {
                            ((IdentityErrorCallbacks) getActivity()).didSelectIdentitySignIn();
                        } else {
                            EventBus.getDefault().post(new IdentityErrorDidSelectSignIn());
                        }
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (getActivity() instanceof IdentityErrorCallbacks) {
                            ((IdentityErrorCallbacks) getActivity()).didSelectIdentityCancel();
                        } else {
                            EventBus.getDefault().post(new IdentityErrorDidSelectCancel());
                        }
                    }
                });
                break;

        }
        // Applying the title and message here means each branch only assigns them; the buttons are
        // already on the builder.
        builder.setTitle(title).setMessage(message);
        // Back presses and outside touches cannot dismiss the dialog, so the user has to choose a
        // button, which triggers a callback or an event.
        setCancelable(false);
        return builder.create();
    }

}
