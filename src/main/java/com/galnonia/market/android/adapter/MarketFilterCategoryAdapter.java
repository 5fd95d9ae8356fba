/*
 * Shows a RecyclerView list of CategoryDescriptor names beneath a single header row that always
 * sits at position 0. Every item index is therefore one less than its adapter position, and each
 * notify call and each click callback shifts by one to match. getItemViewType returns 1 for the
 * header and 2 for items, and onCreateViewHolder inflates a header view or an item view to match.
 * The callbacks are chosen the same way as in the filter-by adapter, and clicks report the item
 * index rather than the row.
 */
package com.galnonia.market.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.market.android.R;
import com.galnonia.market.model.android.CategoryDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * List Adapter for the Category Filter by List Activity
 */

public class MarketFilterCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final Logger logger = LoggerFactory.getLogger(MarketFilterCategoryAdapter.class);

    public LayoutInflater inflater;
    public MarketFilterCategoryListCallbacks callbacks;
    public int itemLayoutId;
    public List<CategoryDescriptor> items = new ArrayList<CategoryDescriptor>();
    /**
     * Header title set once when the header view is created; it is final, so the header text
     * cannot change later.
     */
    public final String headerText;

    public MarketFilterCategoryAdapter(final Context context, final String headerText, final int itemLayoutId) {
        this(context, headerText, itemLayoutId, null);
    }

    public MarketFilterCategoryAdapter(final Context context, final String headerText, final int itemLayoutId,
            final MarketFilterCategoryListCallbacks callbacks) {
        if (context instanceof MarketFilterCategoryListCallbacks && callbacks == null) {
            this.callbacks = (MarketFilterCategoryListCallbacks) context;
        } else {
            this.callbacks = callbacks;
        }
        this.headerText = headerText;
        this.itemLayoutId = itemLayoutId;
        inflater = LayoutInflater.from(context);
    }

    public void addToList(final List<CategoryDescriptor> collection) {
        // Adding 1 skips the header row. With 3 items occupying rows 1 to 3, new rows are reported
        // starting at row 4.
        final int start = items.size() + 1; // For use in notifying new range
        items.addAll(collection);
        notifyItemRangeInserted(start, collection.size());
    }

    public void clearList() {
        // The header row stays, so the removal range starts at row 1.
        final int size = items.size();
        items.clear();
        notifyItemRangeRemoved(1, size);
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty list still shows the header.
        return items.size() + 1;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    public List<CategoryDescriptor> getItemList() {
        return items;
    }

    @Override
    public int getItemViewType(final int position) {
        // Only row 0 is the header (type 1); every other row is an item (type 2).
        if (position == 0) {
            return 1;
        }
        return 2;
    }

    public void removeItem(final CategoryDescriptor item, final int position) {
        if(items != null && !items.isEmpty() && this.items.contains(item)){
            if(position == -1){
                int itemPosition = this.items.indexOf(item);
                if(itemPosition != -1){
                    this.items.remove(itemPosition);
                    // The item index is shifted by one to give the adapter row, since the header
                    // occupies row 0.
                    this.notifyItemRemoved(itemPosition + 1);
                    return;
                }
            }
            this.items.remove(item);
            this.notifyDataSetChanged();
        }
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (position == 0) {
            // The header text is set in onCreateViewHolder
        } else {
            final MarketFilterCategoryAdapter.ItemViewHolder viewHolder = (MarketFilterCategoryAdapter.ItemViewHolder) holder;
            // Row 1 maps to the first item because the header takes row 0.
            CategoryDescriptor item = items.get(position - 1);
            viewHolder.titleView.setText(item.getName());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        if (viewType == 1) {
            // View is header
            final View itemView = inflater.inflate(R.layout.list_item_header_1, parent, false);
            final MarketFilterCategoryAdapter.HeaderViewHolder viewHolder = new MarketFilterCategoryAdapter.HeaderViewHolder(itemView);
            viewHolder.titleView.setAllCaps(true);
            // The header text is set only here, so onBindViewHolder has nothing to do for row 0.
            viewHolder.titleView.setText(headerText);
            itemView.setTag(viewHolder);
            return viewHolder;
        } else {
            // View is an item
            View itemView = inflater.inflate(itemLayoutId, parent, false);
            final MarketFilterCategoryAdapter.ItemViewHolder viewHolder = new MarketFilterCategoryAdapter.ItemViewHolder(itemView);
            viewHolder.titleView.setAllCaps(true);
            // Only item views get the click listener; the header view is never made clickable
            // here.
            itemView.setOnClickListener(itemClickListener);
            itemView.setTag(viewHolder);
            return viewHolder;
        }
    }

    public void removeItem(int position) {
        if (position >= items.size()) return;

        items.remove(position);
        // Same shift as the other removeItem: item index 2 is adapter row 3. Negative positions
        // pass the guard and reach List.remove.
        notifyItemRemoved(position + 1);
    }

    public void setCallbacks(final MarketFilterCategoryAdapter.MarketFilterCategoryListCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void setItemList(final List<CategoryDescriptor> collection) {
        // A list with fewer than 2 items is replaced by a new copy with a full refresh. Otherwise
        // the contents are swapped in place. For example, with 5 old and 7 new items, rows 1–5
        // (excluding the header) are reported removed, then 7 rows are reported inserted at 1.
        if (items.size() < 2) {
            // A list with 0 or 1 items is replaced by a new copy of the collection.
            items = new ArrayList<CategoryDescriptor>(collection);
            notifyDataSetChanged();
        } else {
            int start = items.size();
            items.clear();
            items.addAll(collection);
            notifyItemRangeRemoved(1, start);
            notifyItemRangeInserted(1, items.size());
        }
    }

    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (callbacks == null) {
                logger.error("No MarketFilterByListCallbacks set. Unable to handle MarketFilterByListCallbacks Events");
                return;
            }

            final MarketFilterCategoryAdapter.ItemViewHolder viewHolder = (MarketFilterCategoryAdapter.ItemViewHolder) v.getTag();

            final int position = viewHolder.getAdapterPosition();
            if (position == 0) {
                // Ignore clicks on the header
                return;
            }
            if (position < 0) {
                logger.error("Invalid adapter position, will cause a crash.");
                return;
            }
            // The adapter row is converted back to an item index, so row 3 reports item 2.
            callbacks.didSelectItem(position - 1);
        }
    };

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public HeaderViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(android.R.id.text1);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public ItemViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(android.R.id.text1);
        }
    }

    /**
     * Receives the index into the item list, with the header already subtracted.
     */
    public interface MarketFilterCategoryListCallbacks {
        void didSelectItem(int position);
    }
}
