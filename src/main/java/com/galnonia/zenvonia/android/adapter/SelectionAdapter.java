/*
 * Drives a RecyclerView list for picking values: a title header row, then one row per user-entered
 * custom value, then the supplied SelectionItem rows, and, when custom values are allowed, a final
 * row with a text field for typing a new one. Row taps, checkbox clicks, the editor's Done action
 * and long taps on custom rows reach shared listener fields, which turn them into calls on the
 * caller's SelectionListener. In multi-select mode the adapter keeps the chosen values in a sorted
 * set and rebinds every row so checkboxes follow that set; in single-select mode it only reports
 * the tapped value. Custom values enter or leave the list only through the two refresh methods.
 */
package com.galnonia.zenvonia.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.zenvonia.android.R;
import com.galnonia.zenvonia.android.utils.zenvoNiaUtils;
import com.galnonia.zenvonia.core.form.types.SelectionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SelectionAdapter extends RecyclerView.Adapter<SelectionAdapter.BaseSelectorViewHolder> {

    public static final Logger logger = LoggerFactory.getLogger(SelectionAdapter.class);
    /**
     * View types that getItemViewType picks by position; custom value rows use
     * VIEW_TYPE_SELECT_ITEM, so they get a checkbox and an alias line like regular items.
     */
    public static final int VIEW_TYPE_SELECT_ITEM = 0x0;
    public static final int VIEW_TYPE_ENTER_CUSTOM = 0x1;
    public static final int VIEW_TYPE_HEADER = 0x2;
    /* This listener updates the values AND notifies the adapter to redraw. */
    public final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // onCreateViewHolder tags each selectable row with its holder; header rows carry no
            // tag and fall through here.
            if (v.getTag() instanceof SelectionItemViewHolder) {
                SelectionItemViewHolder item = (SelectionItemViewHolder) v.getTag();
                final Object itemValue = item.item.getValue();

                // Toggle the check box when the row itself is tapped
                final boolean isChecked = item.checkBox.isChecked();
                if (isChecked) {
                    item.checkBox.setChecked(false);
                } else {
                    item.checkBox.setChecked(true);
                }
                // Single-select only reports the value; nothing is rebound, so the checkbox keeps
                // the state just toggled.
                if (!multiSelect) {
                    listener.onSingleItemSelected(itemValue);
                }  else {
                    // Membership toggles: with {A} selected, tapping A leaves {} and the listener
                    // then receives null from getSelectedValues.
                    if (selectedValues.contains(itemValue)) {
                        selectedValues.remove(itemValue);
                    } else {
                        selectedValues.add(itemValue);
                    }

                    listener.onMultiItemSelected(getSelectedValues());

                    // Rebinding every row redraws each checkbox from selectedValues, overriding
                    // the manual toggle above.
                    notifyDataSetChanged();
                }
            }
        }
    };
    /**
     * The checkbox has already changed its own state when this runs, so unlike itemClickListener
     * it doesn't call setChecked; the selection bookkeeping is the same.
     */
    public final View.OnClickListener checkBoxClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof SelectionItemViewHolder) {
                SelectionItemViewHolder item = (SelectionItemViewHolder) v.getTag();
                final Object itemValue = item.item.getValue();

                if (!multiSelect) {
                    listener.onSingleItemSelected(itemValue);
                } else {
                    if (selectedValues.contains(itemValue)) {
                        selectedValues.remove(itemValue);
                    } else {
                        selectedValues.add(itemValue);
                    }

                    listener.onMultiItemSelected(getSelectedValues());

                    notifyDataSetChanged();
                }
            }
        }
    };
    /**
     * Tapping anywhere on the enter-custom row moves focus into its text field and forces the soft
     * keyboard up.
     */
    public final View.OnClickListener customClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof EnterCustomViewHolder) {
                EnterCustomViewHolder customViewHolder = (EnterCustomViewHolder) v.getTag();
                customViewHolder.editText.requestFocus();

                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        }
    };
    /**
     * Handles the Done key of the enter-custom field.
     */
    public final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (v instanceof EditText) {
                    EditText editText = (EditText) v;
                    CharSequence customValue = editText.getText();

                    // Empty or missing text is ignored and falls through to hiding the keyboard
                    // and returning false.
                    if (customValue != null && customValue.length() > 0) {
                        // The adapter does not store the value itself; it appears as a row only
                        // after refreshWithNewCustomValue is called.
                        listener.onCustomValueEntered(customValue.toString());
                        editText.setText("");

                        zenvoNiaUtils.hideKeyboard(context, editText);
                        return true;
                    }
                }
            }

            /* Hide the keyboard */
            if (context instanceof Activity) {
                zenvoNiaUtils.hideKeyboard((Activity) context);
            }

            // Returning false leaves the action to the editor's default handling.
            return false;
        }
    };
    /**
     * Reports long taps on custom value rows together with the row's current adapter position,
     * which refreshByRemovingCustomValue accepts.
     */
    public final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (v.getTag() instanceof BaseSelectorViewHolder) {
                BaseSelectorViewHolder mViewHolder = (BaseSelectorViewHolder) v.getTag();

                final SelectionItem item = mViewHolder.item;
                // onBindViewHolder attaches this listener only to custom rows but never removes
                // it, so a recycled holder now showing a regular item can still fire; this check
                // makes those return false.
                if (item != null && item instanceof CustomValueItem) {
                    listener.onCustomValueLongTapped(((CustomValueItem) item).value,
                            mViewHolder.getAdapterPosition());

                    return true;
                }
            }

            return false;
        }
    };
    public Context context;
    public LayoutInflater layoutInflater;
    public List<SelectionItem> items;
    /**
     * TreeSet keeps values sorted and needs them mutually comparable; the order is what
     * getSelectedValues returns.
     */
    public Set<Object> selectedValues;
    /**
     * Sorted order here is also the display order of the custom rows.
     */
    public Set<Object> customValues;
    public SelectionListener listener;
    public CharSequence title;
    public boolean multiSelect;
    public boolean allowCustomValues;

    /**
     * A null items list becomes empty; initial values and custom values are copied into new sets,
     * so duplicates collapse.
     */
    public SelectionAdapter(Context context, CharSequence title, List<SelectionItem> items,
                            List<Object> initialValues, SelectionListener selectionListener,
                            boolean multiSelect, boolean allowCustomValues,
                            Set<String> initialCustomValues,
                            String placeholderText) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.title = title;

        if (items == null) {
            items = new ArrayList<>();
        }

        this.items = items;
        this.listener = selectionListener;
        this.multiSelect = multiSelect;
        this.allowCustomValues = allowCustomValues;

        this.customValues = new TreeSet<>();
        if (initialCustomValues != null) {
            this.customValues.addAll(initialCustomValues);
        }

        this.selectedValues = new TreeSet<>();
        if (initialValues != null) {
            this.selectedValues.addAll(initialValues);
        }
    }

    @Override
    public int getItemCount() {
        // E.g. 3 items and 2 custom values give 3 + 2 + 2 = 7 rows.
        if (allowCustomValues) {
            int itemCount = items.size();
            itemCount += customValues.size();

            // Plus 1 for heading and another plus 1 for the 'Custom Value' row
            itemCount += 2;

            return itemCount;
        }

        // Plus 1 for heading
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int mode;

        // Position 0 is always the header; the last position is the entry row only when custom
        // values are allowed.
        if (position == 0) {
            mode = VIEW_TYPE_HEADER;
        } else if (allowCustomValues && position == (getItemCount() - 1)) {
            mode = VIEW_TYPE_ENTER_CUSTOM;
        } else {
            mode = VIEW_TYPE_SELECT_ITEM;
        }

        return mode;
    }

    /**
     * Adds without notifying the listener or redrawing; the set is created lazily if absent.
     */
    public void addToSelectedDistinctSet(Object value) {
        if (selectedValues == null) {
            selectedValues = new TreeSet<>();
        }

        selectedValues.add(value);
    }

    /**
     * An empty selection yields null, not an empty list; otherwise a new list in sorted order.
     */
    public List<Object> getSelectedValues() {
        if (selectedValues.size() == 0)
            return null;

        ArrayList<Object> values = new ArrayList<>();
        values.addAll(selectedValues);

        return values;
    }

    /**
     * Removes the value from both sets, so it is also deselected, then animates just that row out;
     * rows below shift up.
     */
    public void refreshByRemovingCustomValue(Object customValue, int adapterPosition) {
        if (customValues != null) {
            selectedValues.remove(customValue);
            customValues.remove(customValue);

            notifyItemRemoved(adapterPosition);
        } else {
            customValues = new TreeSet<>();
        }
    }

    /**
     * A full redraw is needed because the new value's row position depends on where it sorts among
     * the others.
     */
    public void refreshWithNewCustomValue(Object customValue) {
        if (customValues == null) {
            customValues = new TreeSet<>();
        }

        customValues.add(customValue);

        // Redraw everything
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(SelectionAdapter.BaseSelectorViewHolder holder, int position) {
        // Subtracts the header row so index 0 is the first data row.
        int adapterIndex = position - 1;
        if (adapterIndex < 0) {
            // This is the heading
            holder.titleTextView.setText(title);
        } else {
            SelectionItem item = null;

            if (allowCustomValues) {
                final int customValuesCount = customValues.size();
                // Copying the sorted set into an array lets the row index pick the matching custom
                // value.
                String[] array = new String[customValues.size()];
                customValues.toArray(array);

                // With 2 custom values and 7 rows: positions 1-2 map to custom values 0-1,
                // positions 3-5 to items 0-2 (after subtracting 2), and position 6 is the entry
                // row.
                if (adapterIndex < customValuesCount) {
                    item = new CustomValueItem(array[adapterIndex]);
                    holder.itemView.setOnLongClickListener(longClickListener);
                } else if (adapterIndex < getItemCount() - 2){
                    adapterIndex -= customValuesCount;

                    item = items.get(adapterIndex);
                } else {
                    // The entry row has no SelectionItem, so binding stops before the label is
                    // set.
                    return;
                }
            } else {
                item = items.get(adapterIndex);
            }

            // Now populate the view
            holder.item = item;
            holder.titleTextView.setText(item.getLabel());

            if (holder instanceof EnterCustomViewHolder) {
                // Do nothing
            } else if (holder instanceof SelectionItemViewHolder) {
                SelectionItemViewHolder itemViewHolder = (SelectionItemViewHolder) holder;
                StringBuilder sb = new StringBuilder();
                List<String> aliasLabels = item.getAliasLabels();

                // Aliases are joined with ", ", e.g. [X, Y] gives "X, Y"; an empty list hides the
                // alias view.
                int stringCount = aliasLabels.size();

                if (stringCount < 1) {
                    itemViewHolder.aliasTextView.setVisibility(View.GONE);
                } else {
                    itemViewHolder.aliasTextView.setVisibility(View.VISIBLE);
                }

                for (int i = 0; i < stringCount; i++) {
                    sb.append(aliasLabels.get(i));
                    if (i != stringCount-1)
                        sb.append(", ");
                }

                // The checkbox follows selectedValues in both modes, so initial values show as
                // checked even with single-select.
                final boolean isSelected = selectedValues.contains(item.getValue());

                itemViewHolder.aliasTextView.setText(sb.toString());
                itemViewHolder.checkBox.setChecked(isSelected);
            }
        }
    }

    @Override
    public BaseSelectorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseSelectorViewHolder holder = null;

        // Each row is tagged with its holder so the shared click listeners can recover the holder
        // and its item from the view.
        if (viewType == VIEW_TYPE_ENTER_CUSTOM) {
            View rowLayout = layoutInflater.inflate(R.layout.item_selection_custom, parent, false);
            holder = new EnterCustomViewHolder(rowLayout);

            rowLayout.setOnClickListener(customClickListener);

            EnterCustomViewHolder viewHolder = (EnterCustomViewHolder) holder;
            viewHolder.editText.setOnEditorActionListener(editorActionListener);

            rowLayout.setTag(holder);
        } else if (viewType == VIEW_TYPE_SELECT_ITEM) {
            View rowLayout = layoutInflater.inflate(R.layout.item_selection, parent, false);
            holder = new SelectionItemViewHolder(rowLayout);
            rowLayout.setOnClickListener(itemClickListener);

            SelectionItemViewHolder viewHolder = (SelectionItemViewHolder) holder;
            viewHolder.checkBox.setOnClickListener(checkBoxClickListener);
            // The checkbox gets its own tag because its clicks arrive with the checkbox as the
            // view, not the row.
            viewHolder.checkBox.setTag(viewHolder);
            rowLayout.setTag(holder);
        } else if (viewType == VIEW_TYPE_HEADER) {
            View rowLayout = layoutInflater.inflate(R.layout.item_selection_header, parent, false);
            // The header row gets no listeners or tag, so taps on it are not handled.
            holder = new BaseSelectorViewHolder(rowLayout);
        }

        return holder;
    }

    /**
     * Callbacks from the adapter to its host; onMultiItemSelected can receive null when nothing is
     * selected.
     */
    public static interface SelectionListener {

        void onSingleItemSelected(Object selectedItem);

        void onMultiItemSelected(List<Object> selectedItems);

        void onCustomValueEntered(String customValue);

        void onCustomValueLongTapped(Object customValue, int position);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    /// Inner Classes
    ///////////////////////////////////////////////////////////////////////////////////////////////

    // Provide a reference to the views for each data item
    public class BaseSelectorViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTextView;
        /**
         * Set in onBindViewHolder; the long-click listener reads it to tell custom rows apart.
         */
        public SelectionItem item;

        public BaseSelectorViewHolder(View itemView) {
            super(itemView);

            titleTextView = (TextView) itemView.findViewById(R.id.selection_item_title);
        }
    }

    /**
     * Row holder for selectable values, adding the checkbox and the alias text line.
     */
    public class SelectionItemViewHolder extends BaseSelectorViewHolder {
        public AppCompatCheckBox checkBox;
        public TextView aliasTextView;

        public SelectionItemViewHolder(View itemView) {
            super(itemView);

            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.selection_check_box);
            aliasTextView = (TextView) itemView.findViewById(R.id.selection_item_alias);
        }
    }

    /**
     * Holder for the last row, exposing the field whose Done action editorActionListener handles.
     */
    public class EnterCustomViewHolder extends BaseSelectorViewHolder {
        public EditText editText;

        public EnterCustomViewHolder(View itemView) {
            super(itemView);

            editText = (EditText) itemView.findViewById(R.id.selection_custom_editText);
        }
    }

    /**
     * Wraps a user-entered string so it can be bound like any other item; its label and value are
     * the same string.
     */
    public class CustomValueItem implements SelectionItem {
        public String value;

        public CustomValueItem(String cv) {
            this.value = cv;
        }

        @Override
        public String getLabel() {
            return value;
        }

        @Override
        public List<String> getAliasLabels() {
            ArrayList<String> helpStrings = new ArrayList<>();
            // Every custom row shows this fixed text in its alias line.
            helpStrings.add("User Provided Value");

            return helpStrings;
        }

        @Override
        public Object getValue() {
            return value;
        }
    }
}
