package com.galnonia.market.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.galnonia.market.android.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides a bottom list dialog that appears as a Bottom Sheet Dialog within the application.
 */
public class BottomListDialog extends BottomSheetDialogFragment {
    public static final Logger logger = LoggerFactory.getLogger(BottomListDialog.class);

    public static final String SORT_BY_NAME_VALUE = "name";
    public static final String SORT_BY_AUTHOR_VALUE = "author";
    public static final String SORT_BY_RECENT_VALUE = "lastPublicationTimestamp";
    public static final String SORT_BY_POSITION_VALUE = "position";

    /**
     * -1 means no explicit choice. 0 to 3 are stored as row view tags and passed unchanged to
     * didSelectBottomSheetItem.
     */
    public static final int BOTTOM_LIST_SORT_DEFAULT = -1;
    public static final int BOTTOM_LIST_SORT_RECENT = 0;
    public static final int BOTTOM_LIST_SORT_TITLE = 1;
    public static final int BOTTOM_LIST_SORT_AUTHOR = 2;
    public static final int BOTTOM_LIST_SORT_POSITION = 3;

    /**
     * Specifies the contract between the BottomListDialog and the hosting Activity.
     */
    public interface BottomListCallbacks {
        /**
         * Called when the user taps on an item in the BottomListDialog.
         *
         * @param selectedItemType A integer representing the selected item position. This can be one
         *                         of the following values: BOTTOM_LIST_SORT_RECENT, BOTTOM_LIST_SORT_TITLE,
         *                         BOTTOM_LIST_SORT_AUTHOR, or BOTTOM_LIST_SORT_POSITION.
         */
        void didSelectBottomSheetItem(int selectedItemType);
    }

    private static final String EXTRA_ITEM_POSITION = BottomListDialog.class.getName()
            + ".EXTRA_ITEM_POSITION";

    private static final String EXTRA_IS_USING_POSITION = BottomListDialog.class.getName()
            + ".EXTRA_IS_USING_POSITION";

    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The hosting Activity must implement BottomListCallbacks. A null result only means
            // the fragment is no longer attached.
            BottomListCallbacks hostingActivity = (BottomListCallbacks) getActivity();
            if (hostingActivity != null) {
                // The tag is the Integer sort constant set on each row in onCreateDialog.
                int selectedItemType = (int) v.getTag();
                updateSelectionIcons(selectedItemType);
                hostingActivity.didSelectBottomSheetItem(selectedItemType);
            } else {
                logger.error("Hosting Activity must implement BottomListCallbacks. Unable to " +
                        "callback.");
            }

            // The dialog closes after every tap, whether or not the callback could be delivered.
            dismiss();
        }
    };

    public ImageView recentIcon;
    public ImageView titleIcon;
    public ImageView authorIcon;

    /**
     * Read from the arguments in onCreateDialog. It decides whether the third row means author or
     * position.
     */
    public boolean isUsingPosition;

    /**
     * Default constructor
     */
    public BottomListDialog() {
    }

    /**
     * Returns an instance of the BottomListDialog.
     *
     * @param selectedItemPosition A integer representing the default selected item position.
     *                             This can be one of the following values: BOTTOM_LIST_SORT_DEFAULT,
     *                             BOTTOM_LIST_SORT_RECENT, BOTTOM_LIST_SORT_TITLE, or
     *                             BOTTOM_LIST_SORT_AUTHOR.
     *
     * @return The new BottomListDialog instance.
     */
    public static BottomListDialog newInstance(int selectedItemPosition) {
        return newInstance(selectedItemPosition, false);
    }

    /**
     * Returns an instance of the BottomListDialog.
     *
     * @param selectedItemPosition A integer representing the default selected item position.
     *                             This can be one of the following values: BOTTOM_LIST_SORT_DEFAULT,
     *                             BOTTOM_LIST_SORT_RECENT, BOTTOM_LIST_SORT_TITLE,
     *                             BOTTOM_LIST_SORT_AUTHOR, or BOTTOM_LIST_SORT_POSITION.
     * @param isUsingPosition      A boolean indicating if position should be used over author.
     *
     * @return The new BottomListDialog instance.
     */
    public static BottomListDialog newInstance(int selectedItemPosition, boolean isUsingPosition) {
        BottomListDialog dialog = new BottomListDialog();

        Bundle args = new Bundle();
        args.putInt(EXTRA_ITEM_POSITION, selectedItemPosition);
        args.putBoolean(EXTRA_IS_USING_POSITION, isUsingPosition);
        // Values go through the arguments bundle so they survive when the fragment is re-created.
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Exactly one check icon is shown. Without position, any unknown value, including -1 and
     * BOTTOM_LIST_SORT_POSITION, marks the title row. With position, anything other than title or
     * recent, including -1 and BOTTOM_LIST_SORT_AUTHOR, marks the third row. The icons must
     * already be looked up in onCreateDialog.
     */
    public final void updateSelectionIcons(int selectedItemPosition) {
        if (!isUsingPosition) {
            switch (selectedItemPosition) {
                case BOTTOM_LIST_SORT_AUTHOR: {
                    recentIcon.setVisibility(View.GONE);
                    titleIcon.setVisibility(View.GONE);
                    authorIcon.setVisibility(View.VISIBLE);
                    break;
                }

                case BOTTOM_LIST_SORT_RECENT: {
                    recentIcon.setVisibility(View.VISIBLE);
                    titleIcon.setVisibility(View.GONE);
                    authorIcon.setVisibility(View.GONE);
                    break;
                }

                case BOTTOM_LIST_SORT_TITLE: {
                    recentIcon.setVisibility(View.GONE);
                    titleIcon.setVisibility(View.VISIBLE);
                    authorIcon.setVisibility(View.GONE);
                    break;
                }

                default: {
                    recentIcon.setVisibility(View.GONE);
                    titleIcon.setVisibility(View.VISIBLE);
                    authorIcon.setVisibility(View.GONE);
                    break;
                }
            }
        } else {
            switch (selectedItemPosition) {
                case BOTTOM_LIST_SORT_TITLE: {
                    recentIcon.setVisibility(View.GONE);
                    titleIcon.setVisibility(View.VISIBLE);
                    authorIcon.setVisibility(View.GONE);
                    break;
                }

                case BOTTOM_LIST_SORT_RECENT: {
                    recentIcon.setVisibility(View.VISIBLE);
                    titleIcon.setVisibility(View.GONE);
                    authorIcon.setVisibility(View.GONE);
                    break;
                }

                default: {
                    recentIcon.setVisibility(View.GONE);
                    titleIcon.setVisibility(View.GONE);
                    authorIcon.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }

    /**
     * Provides a custom dialog to display the sort by options in a Bottom Sheet Dialog. We override
     * the onCreateDialog method so that we can add a Width to the dialog. This is needed so that the
     * dialog does not stretch completely from side-to-side in larger screens.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // -1 is BOTTOM_LIST_SORT_DEFAULT, so title is marked in author mode and the third row in
        // position mode.
        int currentItemPosition = getArguments().getInt(EXTRA_ITEM_POSITION, -1);
        // The true default applies only when the argument is missing. newInstance always supplies
        // it.
        isUsingPosition = getArguments().getBoolean(EXTRA_IS_USING_POSITION, true);

        // Use the custom width-limited dialog.
        // The WidthLimitedBottomSheetDialog class is provided below.
        BottomSheetDialog dialog =
                new BottomListDialog.WidthLimitedBottomSheetDialog(
                        getActivity(),
                        getTheme()
                );

        // Inflate the layout, set the view onClick callbacks, apply bundle arguments, and return it.
        View view = getActivity().getLayoutInflater().inflate(R.layout.market_sort_by_layout, null);
        dialog.setContentView(view);

        RelativeLayout recentLayout = (RelativeLayout) view.findViewById(R.id.recent_sort_by);
        recentLayout.setTag(BOTTOM_LIST_SORT_RECENT);
        recentLayout.setOnClickListener(itemClickListener);
        recentIcon = (ImageView) recentLayout.findViewById(R.id.recent_imageView);

        RelativeLayout titleLayout = (RelativeLayout) view.findViewById(R.id.title_sort_by);
        titleLayout.setTag(BOTTOM_LIST_SORT_TITLE);
        titleLayout.setOnClickListener(itemClickListener);
        titleIcon = (ImageView) titleLayout.findViewById(R.id.title_imageView);

        RelativeLayout authorLayout = (RelativeLayout) view.findViewById(R.id.author_sort_by);
        // This row's tag is set below, because its meaning depends on isUsingPosition.
        authorLayout.setOnClickListener(itemClickListener);
        authorIcon = (ImageView) authorLayout.findViewById(R.id.author_imageView);

        // The same third row shows either the author label or the default-selection label.
        TextView thirdItem = (TextView) authorLayout.findViewById(android.R.id.text1);
        if (!isUsingPosition) {
            authorLayout.setTag(BOTTOM_LIST_SORT_AUTHOR);
            thirdItem.setText(getResources().getString(R.string.author));
        } else {
            authorLayout.setTag(BOTTOM_LIST_SORT_POSITION);
            thirdItem.setText(getResources().getString(R.string.selection_default));
        }

        // Must run after all three icons are assigned, otherwise the visibility calls hit null
        // fields.
        updateSelectionIcons(currentItemPosition);

        return dialog;
    }

    /**
     * Provide a WidthLimitedBottomSheetDialog class that limits the dialog's width. We do this via the
     * onCreate method during the dialog's creation. This custom class is needed for larger screen
     * devices (tablets).
     */
    public static class WidthLimitedBottomSheetDialog extends BottomSheetDialog {
        public WidthLimitedBottomSheetDialog(@NonNull Context context, @StyleRes int theme) { super(context, theme); }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Customize the window to limit the dialog width, prevents bottom sheet from expanding
            // to the width of the screen.
            int maxWidth = getContext().getResources().getDimensionPixelSize(R.dimen.bottom_sheet_width);
            // A dimension of 0 or less falls back to full width. The height always fills the
            // window.
            if (getWindow() != null){
                // Set the max width of the dialog
                getWindow().setLayout(maxWidth > 0 ? maxWidth : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

}
