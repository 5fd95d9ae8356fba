/*
 * Dialog button listener whose handler is empty, so its button performs no action of its own.
 */
package app.market.fragment.handlers;

import android.content.DialogInterface;

import com.galnonia.market.android.fragment.MarketBaseMoreFragment;

public class NoOpDialogListener implements DialogInterface.OnClickListener {

    public NoOpDialogListener(MarketBaseMoreFragment fragment) {

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }

}
