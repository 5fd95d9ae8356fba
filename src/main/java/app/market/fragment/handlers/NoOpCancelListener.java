/*
 * Dialog button listener with an empty handler; clicking its button takes no further action beyond
 * the dialog's own dismissal.
 */
package app.market.fragment.handlers;

import android.content.DialogInterface;

import com.galnonia.market.android.fragment.MarketBaseMoreFragment;

public class NoOpCancelListener implements DialogInterface.OnClickListener {

    public NoOpCancelListener(MarketBaseMoreFragment fragment) {

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }

}
