/*
 * Click handler that ProfileFieldWatcher installs on a field's red error icon. A click calls the
 * activity's showHelpPopupMenu for that field and icon with false as the last argument.
 * HelpIconClickListener makes the same call with null.
 */
package app.ui.callbacks;

import android.view.View;
import android.widget.ImageView;

import com.galnonia.identity.android.tenant.user.model.GetUserFieldsResponseItem;
import com.galnonia.market.android.activity.MarketProfileActivity;

public class ErrorIconClickListener implements View.OnClickListener {

    public final MarketProfileActivity profileActivity;
    public final ImageView statusIcon;
    public final GetUserFieldsResponseItem profileItem;

    public ErrorIconClickListener(MarketProfileActivity profileActivity,
                                  ImageView statusIcon,
                                  GetUserFieldsResponseItem profileItem) {
        this.profileActivity = profileActivity;
        this.statusIcon = statusIcon;
        this.profileItem = profileItem;
    }

    @Override
    public void onClick(View view) {
        MarketProfileActivity.showHelpPopupMenu(profileActivity, statusIcon, profileItem, false);
    }
}
