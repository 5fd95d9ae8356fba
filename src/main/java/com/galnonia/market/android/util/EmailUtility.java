/*
 * Builds mailto send intents for support email, checks whether any installed app can handle them,
 * launches a chooser so the user picks an email app, and shows an error dialog. createEmailIntent
 * is the one intent builder. canSendEmails resolves its output against the package manager, and
 * sendFeedbackEmail validates the address before sending the intent through a chooser. Failures
 * are logged instead of thrown.
 */
package com.galnonia.market.android.util;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.galnonia.market.android.R;
import com.galnonia.market.android.dialog.EmailErrorDialog;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmailUtility {
    //--------------------------------------------------------------------------------------------------------------------
    // Static Fields
    //--------------------------------------------------------------------------------------------------------------------
    public final static Logger logger = LoggerFactory.getLogger(EmailUtility.class);


    //--------------------------------------------------------------------------------------------------------------------
    // Static Methods
    //--------------------------------------------------------------------------------------------------------------------

    public static Intent createEmailIntent(String emailAddress, String bodyText) {
        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setType("plain/text");

        emailIntent.setData(Uri.parse("mailto:" + emailAddress));

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Android support");
        emailIntent.putExtra(Intent.EXTRA_TEXT, bodyText);

        return emailIntent;
    }

    public static boolean canSendEmails(Context context) {
        // Extras play no part in activity resolution, so the body text here does not affect which
        // apps match.
        final Intent emailIntent = createEmailIntent("Email Address", "Body Text");
        PackageManager pkgManager = context.getPackageManager();

        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which are the
        // ones startActivity can launch. A non-empty list means at least one app handles mailto
        // sends.
        List<ResolveInfo> resolveInfoList = pkgManager.queryIntentActivities(emailIntent, PackageManager.MATCH_DEFAULT_ONLY);

        return !resolveInfoList.isEmpty();
    }


    /**
     * Launches external third party apps to send a support email based on user's chosen email service on device.
     */
    public static void sendFeedbackEmail(@NonNull Activity activity, @NonNull String emailAddress) {
        // Both checks return early with only a log entry, so callers get no signal that nothing
        // was sent. The empty string is tested first and gets its own message.
        if (emailAddress.isEmpty()) {
            logger.error("The supplied email address was empty. Unable to send support email.");
            return;
        }
        if (!Utility.isValidEmail(emailAddress)) {
            logger.error("The supplied email address was invalid. Unable to send support email.");
            return;
        }

        try {
            // Set up email data
            final Intent intent = createEmailIntent(emailAddress, Utility.getApplicationInfoString(activity));
            // NEW_TASK starts the email app in its own task, and NO_HISTORY keeps it off the back
            // stack once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);

            // Get device's email apps to handle the intent.
            activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.choose_email_client)));

        } catch (ActivityNotFoundException e) {
            // startActivity raises this when nothing can handle the chooser intent; it is logged
            // and swallowed.
            logger.error("Unable to send Feedback Email, no email apps found.");
        }
    }

    /**
     * Shows the email error dialog with the given title, replacing any fragment already held under
     * the same tag. A null or destroyed manager makes this a no-op.
     */
    public static void showEmailErrorDialog(FragmentManager manager, String title) {
        if (manager == null) {
            return;
        }

        // Can't do a commit if we are destroyed so in this case we can assume the user has
        // closed the app.  So the dialog is not needed.
        if (manager.isDestroyed()) {
            return;
        }

        String tag = "dialog_fragment";

        // Any earlier fragment under this tag is removed first, so the new dialog replaces it
        // instead of stacking on top. commitAllowingStateLoss lets the removal proceed even after
        // the host's state is saved.
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null) {
            manager.beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }

        try {
            DialogFragment dialogFragment = EmailErrorDialog.newInstance(title);
            if (dialogFragment == null) {
                return;
            }

            // show commits its own transaction, which can throw, for example after state has been
            // saved. The catch below logs the message and the dialog is skipped.
            dialogFragment.show(manager, tag);
        } catch (Exception e) {
            logger.error("Unable to show dialog: " + e.getMessage());
        }
    }
}
