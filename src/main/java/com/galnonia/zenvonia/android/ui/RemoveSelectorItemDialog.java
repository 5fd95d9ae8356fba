/*
 * Confirmation dialog that asks whether to remove one custom item from a selection list. The
 * item's position and text travel in the arguments. Pressing Remove passes both to the host
 * activity, provided it implements RemoveSelectorItemCallbacks, and Cancel only closes the dialog.
 */
package com.galnonia.zenvonia.android.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class RemoveSelectorItemDialog extends DialogFragment {

    public static final String EXTRA_ITEM_POSITION = "com.galnonia.zenvonia.android.ui.RemoveSelectorItemDialog.EXTRA_ITEM_POSITION";
    public static final String EXTRA_ITEM_NAME = "com.galnonia.zenvonia.android.ui.RemoveSelectorItemDialog.EXTRA_ITEM_NAME";

    /**
     * Implemented by the host activity, which receives the item text and list position passed to
     * newInstance.
     */
    public interface RemoveSelectorItemCallbacks {
        void didSelectRemoveItem(String itemName, int position);
    }

    public static RemoveSelectorItemDialog newInstance(int position, String objectName) {
        RemoveSelectorItemDialog dialog = new RemoveSelectorItemDialog();

        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_ITEM_POSITION, position);
        bundle.putString(EXTRA_ITEM_NAME, objectName);

        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Falls back to -1 and null when the arguments lack these keys; a null name gives the
        // generic message below.
        final int position = getArguments().getInt(EXTRA_ITEM_POSITION, -1);
        final String itemName = getArguments().getString(EXTRA_ITEM_NAME, null);

        String dialogMessage = "Remove the selected item?";

        if (itemName != null) {
            // Quotes the item text, e.g. an item "Blue" gives "Remove 'Blue' from the selection
            // list?".
            dialogMessage = "Remove '" + itemName + "' from the selection list?";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Remove Item?")
                .setMessage(dialogMessage)
                .setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // When the activity does not implement the callback, pressing Remove does
                        // nothing beyond closing the dialog.
                        if (getActivity() instanceof RemoveSelectorItemCallbacks) {
                            ((RemoveSelectorItemCallbacks) getActivity()).didSelectRemoveItem(itemName, position);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
