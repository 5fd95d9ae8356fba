/*
 * Asks the user to confirm removing the item at a given position. newInstance stores the message,
 * position and type as fragment arguments, and onCreateDialog picks a button layout from the type.
 * Each button reports back to the hosting activity through RemoveItemCallbacks with the stored
 * position. Cancel has no listener and only dismisses.
 */
package com.galnonia.market.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.galnonia.market.android.R;

/**
 * Dialog asking the user to confirm removing an item.
 *
 * For type 0 it shows a 3-button choice: Remove from Cloud and local, Remove from local,
 * or Cancel. For any other type the middle button is hidden.
 */
public class RemoveItemDialog extends DialogFragment {

  /**
   * Implemented by the hosting activity; each method receives the position that was passed to
   * newInstance.
   */
  public interface RemoveItemCallbacks {

    void didSelectRemoveItem(int itemPosition);
    void didSelectRemoveFromCloudAndLocal(int itemPosition);

  }

  public static final String EXTRA_MESSAGE =
      "RemoveItemDialog.EXTRA_MESSAGE";

  public static final String EXTRA_ITEM_POSITION =
      "RemoveItemDialog.EXTRA_ITEM_POSITION";

  public static final String EXTRA_TYPE =
      "RemoveItemDialog.EXTRA_TYPE";

  /**
   * Type 0 produces the three-button layout; any other value gives confirm and cancel only.
   */
  public static RemoveItemDialog newInstance(String message, int itemPosition, int type) {
    RemoveItemDialog instance = new RemoveItemDialog();

    Bundle args = new Bundle();
    args.putString(EXTRA_MESSAGE, message);
    args.putInt(EXTRA_ITEM_POSITION, itemPosition);
    args.putInt(EXTRA_TYPE, type);
    instance.setArguments(args);

    return instance;
  }

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    String message =
        getArguments().getString(EXTRA_MESSAGE, getResources().getString(R.string.remove_item_default));

    // Bundle.getInt returns -1 when the key is absent, and that -1 is passed unchanged to the
    // callbacks. The value is final so the anonymous listeners can capture it.
    final int itemPosition = getArguments().getInt(EXTRA_ITEM_POSITION, -1);
    // A missing type falls back to -1, which selects the two-button branch.
    final int type = getArguments().getInt(EXTRA_TYPE, -1);

    if (type == 0) {
      // Three buttons, including local-only removal
      final AlertDialog.Builder builder
          = new AlertDialog.Builder(
          getActivity());

      builder.setTitle(getResources().getString(R.string.remove_dialog_title)).setMessage(message)
             .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
               @Override public void onClick(DialogInterface dialog, int which) {
                 // The instanceof test also rejects a null activity, so a click from a detached
                 // fragment or a non-implementing host just dismisses the dialog.
                 if (getActivity() instanceof RemoveItemCallbacks) {

                   RemoveItemCallbacks mListener = (RemoveItemCallbacks) getActivity();
                   mListener.didSelectRemoveFromCloudAndLocal(itemPosition);
                 }
               }
             }).setNeutralButton(R.string.local_only, new DialogInterface.OnClickListener() {
        // The neutral button maps to didSelectRemoveItem, the local-only removal.
        @Override public void onClick(DialogInterface dialog, int which) {
          if (getActivity() instanceof RemoveItemCallbacks) {

            RemoveItemCallbacks mListener = (RemoveItemCallbacks) getActivity();
            mListener.didSelectRemoveItem(itemPosition);
          }
        }
      }).setNegativeButton(android.R.string.cancel, null);

      return builder.create();
    } else {
      // Confirm and cancel only
      final AlertDialog.Builder builder
          = new AlertDialog.Builder(getActivity());

      // Here the confirm button maps to the same cloud-and-local callback as in the type 0 branch,
      // but there is no local-only option.
      builder.setTitle(getResources().getString(R.string.remove_dialog_title)).setMessage(message)
             .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
               @Override public void onClick(DialogInterface dialog, int which) {
                 if (getActivity() instanceof RemoveItemCallbacks) {

                   RemoveItemCallbacks mListener = (RemoveItemCallbacks) getActivity();
                   mListener.didSelectRemoveFromCloudAndLocal(itemPosition);
                 }
               }
             }).setNegativeButton(android.R.string.cancel, null);

      return builder.create();
    }
  }
}
