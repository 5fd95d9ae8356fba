/*
 * Shows a modal, non-cancelable dialog containing only a wrap-content ProgressBar, styled by a
 * transparent theme. The caller must keep the returned dialog and dismiss it.
 */
package com.galnonia.market.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.view.ContextThemeWrapper;

import com.galnonia.market.android.R;

public class TransparentProgressDialog extends Dialog {

    public TransparentProgressDialog(Context context) {
        // The theme wrapper is used only to pass the theme resource id to the Dialog constructor.
        super(context, new ContextThemeWrapper(context, R.style.Market_TransparentProgressDialog).getThemeResId());
    }

    public static TransparentProgressDialog show(Context context) {
        TransparentProgressDialog dialog = new TransparentProgressDialog(context);
        // Back presses and outside touches do nothing, so only a dismiss call from code closes it.
        dialog.setCancelable(false);

        ProgressBar progressBar = new ProgressBar(context);
        dialog.addContentView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        return dialog;
    }
}
