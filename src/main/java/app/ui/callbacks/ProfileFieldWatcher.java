/*
 * Keeps a profile input's status icon and label in step with its text. After each edit the
 * activity validates the text against the field's pattern and returns a Boolean with three
 * outcomes. null shows a blue info icon if help text exists and hides the icon otherwise; true
 * shows a green check; false shows a red exclamation mark. Each icon gets its own click listener,
 * and the label colour is refreshed after every edit. beforeTextChanged and onTextChanged do
 * nothing, so all work happens once the edit has been applied.
 */
package app.ui.callbacks;

import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.galnonia.identity.android.tenant.user.model.GetUserFieldsResponseItem;
import com.galnonia.market.android.R;
import com.galnonia.market.android.activity.MarketProfileActivity;

import java.util.regex.Pattern;

public class ProfileFieldWatcher implements TextWatcher {

    public final MarketProfileActivity profileActivity;
    public final GetUserFieldsResponseItem profileItem;
    public final Pattern fieldPattern;
    public final ImageView statusIcon;

    public ProfileFieldWatcher(MarketProfileActivity profileActivity,
                               GetUserFieldsResponseItem item,
                               Pattern fieldPattern,
                               ImageView statusImageview) {
        this.profileActivity = profileActivity;
        this.profileItem = item;
        this.fieldPattern = fieldPattern;
        this.statusIcon = statusImageview;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable editable) {
        // A Boolean, not a boolean: null is a real third result. It is tested first because
        // unboxing a null in the else-if would throw NullPointerException.
        Boolean isValid = profileActivity.validateInput(profileItem, fieldPattern, editable);
        // Without an icon view, only the label colour below is updated.
        if (statusIcon != null) {
            if (isValid == null) {
                // No validation result: show the help icon only when there is a help description
                if (profileItem.getHelpDescription() != null && !profileItem.getHelpDescription().isEmpty()) {
                    statusIcon.setVisibility(View.VISIBLE);
                    statusIcon.setImageResource(R.drawable.ic_info_circle);
                    statusIcon.setColorFilter(ContextCompat.getColor(profileActivity, R.color.user_input_blue),
                            PorterDuff.Mode.SRC_IN);
                    // Each edit sets a fresh listener, replacing the previous one, so a click
                    // always matches the latest validation state.
                    statusIcon.setOnClickListener(
                            new HelpIconClickListener(profileActivity, statusIcon, profileItem));
                } else {
                    statusIcon.setVisibility(View.GONE);
                }
            } else if (isValid) {
                if (statusIcon.getVisibility() != View.VISIBLE) {
                    statusIcon.setVisibility(View.VISIBLE);
                }
                statusIcon.setImageResource(R.drawable.ic_check_circle);
                statusIcon.setColorFilter(ContextCompat.getColor(profileActivity, R.color.user_input_green),
                        PorterDuff.Mode.SRC_IN);
                statusIcon.setOnClickListener(new KeyboardHideClickListener(profileActivity));
            } else {
                // Only GONE is switched to VISIBLE here, so an INVISIBLE icon stays invisible
                // while its image and listener change. The valid branch instead makes any
                // non-visible icon visible.
                if (statusIcon.getVisibility() == View.GONE) {
                    statusIcon.setVisibility(View.VISIBLE);
                }
                statusIcon.setImageResource(R.drawable.ic_exclamation_circle);
                statusIcon.setColorFilter(ContextCompat.getColor(profileActivity, R.color.user_input_red),
                        PorterDuff.Mode.SRC_IN);
                statusIcon.setOnClickListener(
                        new ErrorIconClickListener(profileActivity, statusIcon, profileItem));
            }
        }
        // Runs outside the icon check, so the label is updated even when statusIcon is null.
        profileActivity.updateLabelColor(profileItem, editable);
    }
}
