/*
 * Click handler that ProfileFieldWatcher installs on the blue info icon, shown when a field has no
 * validation result but has help text. A click calls showHelpPopupMenu for that field and icon
 * with null as the last argument; ErrorIconClickListener passes false.
 */
package app.ui.callbacks;

import android.view.View;
import android.widget.ImageView;

import com.galnonia.identity.android.tenant.user.model.GetUserFieldsResponseItem;
import com.galnonia.market.android.activity.MarketProfileActivity;

public class HelpIconClickListener implements View.OnClickListener {

    public final MarketProfileActivity profileActivity;
    public final ImageView statusIcon;
    public final GetUserFieldsResponseItem profileItem;

    public HelpIconClickListener(MarketProfileActivity profileActivity,
                                 ImageView statusIcon,
                                 GetUserFieldsResponseItem profileItem) {
        this.profileActivity = profileActivity;
        this.statusIcon = statusIcon;
        this.profileItem = profileItem;
    }

    @Override
    public void onClick(View view) {
        MarketProfileActivity.showHelpPopupMenu(profileActivity, statusIcon, profileItem, null);
    }
}
