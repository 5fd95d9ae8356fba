/*
 * Dialog button handler that tells the content detail activity to display its content; the dialog
 * and the pressed button are ignored.
 */
package app.ui.callbacks;

import android.content.DialogInterface;

import com.galnonia.market.android.activity.MarketContentDetailActivity;

public class DisplayContentClickListener implements DialogInterface.OnClickListener {

    public final MarketContentDetailActivity activity;


    public DisplayContentClickListener(MarketContentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.displayContent();

    }
}
