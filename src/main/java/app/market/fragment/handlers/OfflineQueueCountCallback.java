/*
 * Receives the number of queued forms. Any queued forms bring up the queue dialog with its flag
 * set to true; with none, the chain moves on to counting queued checklist responses.
 */
package app.market.fragment.handlers;

import com.galnonia.instructor.ui.android.data.ChecklistResponseDatabaseManager;
import com.galnonia.market.android.fragment.MarketBaseMoreFragment;
import com.galnonia.zenvonia.android.database.callback.QueueCountCallback;

public class OfflineQueueCountCallback implements QueueCountCallback {

    public final MarketBaseMoreFragment fragment;

    public OfflineQueueCountCallback(MarketBaseMoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onQueueCount(int counts) {
        if (counts > 0) {
            MarketBaseMoreFragment.showFormsInQueueDialog(this.fragment, counts, true);
        } else {
            // The checklist count comes back asynchronously and chooses between a warning dialog
            // and an immediate sign-out.
            ChecklistResponseDatabaseManager dbManager = ChecklistResponseDatabaseManager.getInstance(this.fragment.getActivity());
            dbManager.getQueueCount(new ChecklistQueueCountCallback(this.fragment));
        }
    }

}
