/*
 * Proceed-button listener that signs the user out; the checklist queue dialog uses it to continue
 * despite queued responses.
 */
package app.market.fragment.handlers;

import android.content.DialogInterface;

import com.galnonia.market.android.fragment.MarketBaseMoreFragment;

public class RefreshClickListener implements DialogInterface.OnClickListener {

    public final MarketBaseMoreFragment fragment;

    public RefreshClickListener(MarketBaseMoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.signOutUser();
    }

}
