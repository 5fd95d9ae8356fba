/*
 * Receives the queued form count. Any queued forms bring up the queue dialog with the flag false,
 * where OfflineQueueCountCallback passes true; with none, it signs the user out.
 */
package app.market.fragment.handlers;

import com.galnonia.market.android.fragment.MarketBaseMoreFragment;
import com.galnonia.zenvonia.android.database.callback.QueueCountCallback;

public class QueueCountRefreshCallback implements QueueCountCallback {

    public final MarketBaseMoreFragment fragment;

    public QueueCountRefreshCallback(MarketBaseMoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onQueueCount(int counts) {
        if (counts > 0) {
            MarketBaseMoreFragment.showFormsInQueueDialog(fragment, counts, false);
        } else {
            fragment.signOutUser();
        }
    }

}
