/*
 * Editor action handler that hides the soft keyboard and drops focus from a profile text field.
 */
package app.ui.callbacks;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.galnonia.market.android.activity.MarketProfileActivity;
import com.galnonia.market.android.util.Utility;

public class HideKeyboardEditorListener implements TextView.OnEditorActionListener {
    public final EditText editText;

    public HideKeyboardEditorListener(MarketProfileActivity activity, EditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        Utility.hideKeyboard(v);
        // Turning focus off clears it, and turning touch-mode focus back on lets a later tap focus
        // the field again.
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(true);
        return true;
    }
}
