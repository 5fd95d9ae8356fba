/*
 * Dialog button listener whose retry flag picks the next step of sign-out: a re-check of the
 * checklist queue, which may warn again, or an immediate sign-out.
 */
package app.market.fragment.handlers;

import android.content.DialogInterface;

import com.galnonia.instructor.ui.android.data.ChecklistResponseDatabaseManager;
import com.galnonia.market.android.fragment.MarketBaseMoreFragment;

public class ChecklistRetryListener implements DialogInterface.OnClickListener {

    public final MarketBaseMoreFragment fragment;
    public final boolean retry;

    public ChecklistRetryListener(MarketBaseMoreFragment fragment, boolean retry) {
        this.fragment = fragment;
        this.retry = retry;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Either go on to check the checklist queue or sign out directly
        if (this.retry) {
            // The count query is asynchronous; its result arrives in ChecklistQueueCountCallback,
            // not in this method.
            ChecklistResponseDatabaseManager dbManager = ChecklistResponseDatabaseManager.getInstance(fragment.getActivity());
            dbManager.getQueueCount(new ChecklistQueueCountCallback(fragment));
        } else {
            fragment.signOutUser();
        }
    }

}
