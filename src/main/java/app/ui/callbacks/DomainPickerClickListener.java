/*
 * Click handler that opens the profile activity's help popup for one user field, passing the
 * stored image view and null as the last argument. The clicked view itself is not used.
 */
package app.ui.callbacks;

import android.view.View;
import android.widget.ImageView;

import com.galnonia.identity.android.tenant.user.model.GetUserFieldsResponseItem;
import com.galnonia.market.android.activity.MarketProfileActivity;

public class DomainPickerClickListener implements View.OnClickListener {
    public final MarketProfileActivity activity;
    public final ImageView imageView;
    public final GetUserFieldsResponseItem item;

    public DomainPickerClickListener(MarketProfileActivity activity, ImageView imageView, GetUserFieldsResponseItem item) {
        this.activity = activity;
        this.imageView = imageView;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        MarketProfileActivity.showHelpPopupMenu(activity, imageView, item, null);
    }
}
