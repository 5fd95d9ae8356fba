/*
 * Receives the number of queued checklist responses. When any are waiting, it asks the user to
 * confirm before signing out; with none queued, it signs out at once.
 */
package app.market.fragment.handlers;

import android.app.AlertDialog;

import com.galnonia.instructor.ui.android.data.ChecklistResponseDatabaseManager;
import com.galnonia.market.android.R;
import com.galnonia.market.android.fragment.MarketBaseMoreFragment;

public class ChecklistQueueCountCallback implements ChecklistResponseDatabaseManager.QueueCountCallback {

    public final MarketBaseMoreFragment fragment;

    public ChecklistQueueCountCallback(MarketBaseMoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onQueueCount(int count) {
        if (count > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getActivity());
            // The singular and plural messages differ; with 3 queued items, 3 is formatted into
            // the plural text.
            if (count == 1) {
                builder.setMessage(R.string.market_single_checklist_in_queue_message);
            } else {
                builder.setMessage(String.format(this.fragment.getString(R.string.market_multiple_checklists_in_queue_message),
                        count));
            }
            // Proceed signs out through RefreshClickListener despite the queued items, while
            // cancel leaves the user signed in.
            builder.setPositiveButton(R.string.proceed, new RefreshClickListener(this.fragment));
            builder.setNegativeButton(android.R.string.cancel, new ChecklistCancelListener(this.fragment));
            builder.create().show();
        } else {
            this.fragment.signOutUser();
        }
    }

}
