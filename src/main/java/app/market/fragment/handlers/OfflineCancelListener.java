/*
 * Negative-button listener for the offline course progress dialog; it does nothing, so cancelling
 * closes the dialog and the sign-out chain stops there.
 */
package app.market.fragment.handlers;

import android.content.DialogInterface;

import com.galnonia.market.android.fragment.MarketBaseMoreFragment;

public class OfflineCancelListener implements DialogInterface.OnClickListener {

    public OfflineCancelListener(MarketBaseMoreFragment fragment) {

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }

}
