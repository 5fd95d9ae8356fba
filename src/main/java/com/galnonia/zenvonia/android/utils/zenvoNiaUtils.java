package com.galnonia.zenvonia.android.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class zenvoNiaUtils
{

    /**
     * Hides the soft keyboard for view's window, then takes focus away from view.
     */
    public static void hideKeyboard(final Context context, EditText view)
    {

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        view.clearFocus();

    }

    public static void hideKeyboard(Activity activity)
    {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null)
        {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        // Focus is read again after hiding so that any real focused view loses it. A placeholder
        // view never held focus.
        View focus = activity.getCurrentFocus();

        if (focus != null)
        {
            focus.clearFocus();
        }

    }

}
