/*
 * View click handler that cancels the dialog it was built with, which fires that dialog's cancel
 * listener if one is set.
 */
package app.market.fragment.handlers;

import android.app.AlertDialog;
import android.view.View;

import com.galnonia.market.android.fragment.MarketCoursesFragment;

public class DialogCancelClickListener implements View.OnClickListener {

    public final AlertDialog dialog;

    public DialogCancelClickListener(MarketCoursesFragment fragment, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }

}
