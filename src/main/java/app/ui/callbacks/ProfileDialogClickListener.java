/*
 * Dialog button handler that saves the profile through the activity, passing false, whichever
 * button or dialog triggered it.
 */
package app.ui.callbacks;

import android.content.DialogInterface;

import com.galnonia.market.android.activity.MarketProfileActivity;

public class ProfileDialogClickListener implements DialogInterface.OnClickListener {
    public final MarketProfileActivity activity;

    public ProfileDialogClickListener(MarketProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.saveProfile(false);
    }
}
