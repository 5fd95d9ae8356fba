package app.ui.callbacks;

import android.view.View;

import com.galnonia.market.android.activity.MarketProfileActivity;
import com.galnonia.market.android.util.Utility;

// Hides the keyboard when the status image is clicked in a green color (isValid true case)
public class KeyboardHideClickListener implements View.OnClickListener {

    public KeyboardHideClickListener(MarketProfileActivity profileActivity) {}

    @Override
    public void onClick(View view) {
        // Only the clicked view is needed to hide the keyboard. The constructor argument is not
        // kept.
        Utility.hideKeyboard(view);
    }
}
