/*
 * Click handler that passes a content descriptor to the fragment's removal confirmation and then
 * cancels the dialog holding the button.
 */
package app.market.fragment.handlers;

import android.app.AlertDialog;
import android.view.View;

import com.galnonia.market.android.fragment.MarketCoursesFragment;
import com.galnonia.market.model.android.ContentDescriptor;

public class CourseDescriptorClickListener implements View.OnClickListener {

    public final MarketCoursesFragment fragment;
    public final ContentDescriptor descriptor;
    public final AlertDialog dialog;

    public CourseDescriptorClickListener(MarketCoursesFragment fragment, ContentDescriptor descriptor, AlertDialog dialog) {
        this.fragment = fragment;
        this.descriptor = descriptor;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The removal itself is left to confirmRemove; this listener only forwards the descriptor.
        fragment.confirmRemove(descriptor);
        dialog.cancel();
    }

}
