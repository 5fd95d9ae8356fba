/*
 * Proceed-button listener for the offline course progress dialog that continues the sign-out chain
 * with the fragment's queue count checks, leaving the stored progress untouched.
 */
package app.market.fragment.handlers;

import android.content.DialogInterface;

import com.galnonia.market.android.fragment.MarketBaseMoreFragment;

public class OfflineProceedListener implements DialogInterface.OnClickListener {

    public final MarketBaseMoreFragment fragment;

    public OfflineProceedListener(MarketBaseMoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        MarketBaseMoreFragment.checkQueueCountsAndShow(this.fragment);
    }

}
