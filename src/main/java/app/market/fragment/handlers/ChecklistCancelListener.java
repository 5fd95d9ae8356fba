/*
 * Negative-button listener for the checklist queue dialog; its handler does nothing, so the button
 * only closes the dialog.
 */
package app.market.fragment.handlers;

import android.content.DialogInterface;

import com.galnonia.market.android.fragment.MarketBaseMoreFragment;

public class ChecklistCancelListener implements DialogInterface.OnClickListener {

    public ChecklistCancelListener(MarketBaseMoreFragment fragment) {

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }

}
