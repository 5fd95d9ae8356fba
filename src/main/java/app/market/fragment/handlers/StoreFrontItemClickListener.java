/*
 * Click handler that asks the courses fragment to show the store front item for a content
 * descriptor, then cancels the dialog holding the button.
 */
package app.market.fragment.handlers;

import android.app.AlertDialog;
import android.view.View;

import com.galnonia.market.android.fragment.MarketCoursesFragment;
import com.galnonia.market.model.android.ContentDescriptor;

public class StoreFrontItemClickListener implements View.OnClickListener {

    public final MarketCoursesFragment fragment;
    public final ContentDescriptor descriptor;
    public final AlertDialog dialog;

    public StoreFrontItemClickListener(MarketCoursesFragment fragment, ContentDescriptor descriptor, AlertDialog dialog) {
        this.fragment = fragment;
        this.descriptor = descriptor;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // On every click, the item is shown first and the dialog is cancelled afterwards.
        fragment.showStoreFrontItem(descriptor);
        dialog.cancel();
    }

}
