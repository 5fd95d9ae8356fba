package com.galnonia.market.android.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.galnonia.market.android.R;

/**
 * Provides a dialog containing a list of items displayed
 * within an AlertDialog and single-choice selection type.
 */
public class DialogListFragment extends DialogFragment {
    /**
     * Specifies the contract between the DialogListFragment dialog and the hosting Activity.
     */
    public interface DialogListCallbacks {
        /**
         * Called when the user taps on an item in the DialogListFragment.
         *
         * @param selectedItem The position of the item that was selected.
         */
        void didSelectDialogListItem(int selectedItem);
    }

    public static final String EXTRA_MESSAGE = DialogListFragment.class.getName() + ".EXTRA_MESSAGE";
    public static final String EXTRA_ITEMS_LIST = DialogListFragment.class.getName() + ".EXTRA_ITEMS_LIST";
    public static final String EXTRA_ITEM_POSITION = DialogListFragment.class.getName()
            + ".EXTRA_ITEM_POSITION";

    /**
     * Public constructor that is needed when Fragments are re-created.
     */
    public DialogListFragment() {

    }

    /**
     * Returns an instance of this class.
     *
     * @param message          The message displayed inside the dialog.
     * @param listItems        A String array of list items to populate within the list.
     * @param selectedPosition A int representing the item position within the list.
     * @return The DialogListFragment instance.
     */
    public static DialogListFragment newInstance(String message, String[] listItems, int selectedPosition) {
        DialogListFragment dialogListFragment = new DialogListFragment();

        Bundle args = new Bundle();
        args.putString(EXTRA_MESSAGE, message);
        args.putStringArray(EXTRA_ITEMS_LIST, listItems);
        args.putInt(EXTRA_ITEM_POSITION, selectedPosition);
        dialogListFragment.setArguments(args);

        return dialogListFragment;
    }

    /**
     * A null message passed to newInstance still ends up as "Sort By", because Bundle.getString
     * returns the default for a null value too.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Fetch the passed arguments.
        String message = getArguments().getString(EXTRA_MESSAGE, "Sort By");
        // A null or empty item array falls back to the sort_by_strings_array resource.
        String[] listItems = getArguments().getStringArray(EXTRA_ITEMS_LIST);
        if ((listItems == null) || (listItems.length < 1)) {
            listItems = getActivity().getResources().getStringArray(R.array.sort_by_strings_array);
        }
        // -1 leaves no item checked.
        int selectedItem = getArguments().getInt(EXTRA_ITEM_POSITION, -1);

        // Use the Builder class for convenient dialog construction.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(message)
                    .setSingleChoiceItems(listItems, selectedItem, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int position) {
                            // Each tap reports the position at once. A single-choice list does not
                            // dismiss the dialog on a tap.
                            DialogListCallbacks hostingActivity =
                                    (DialogListCallbacks) getActivity();
                            if (hostingActivity != null) {
                                hostingActivity.didSelectDialogListItem(position);
                            }
                        }
                    });

        // Create the AlertDialog object and return it.
        return builder.create();
    }
}
