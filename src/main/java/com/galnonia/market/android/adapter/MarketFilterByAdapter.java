/*
 * Shows a RecyclerView list of DomainCategoryContainerItem entries, each title formatted through
 * the by_channels_string resource and shown in capitals. Clicks go to a shared listener that finds
 * the row through the view's tag and reports its adapter position to MarketFilterByListCallbacks.
 * The callback comes from the constructor, or from the context when none is passed and the context
 * implements the interface. The add, clear and remove methods change the backing list and then
 * report the affected range.
 */
package com.galnonia.market.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.market.android.R;
import com.galnonia.market.model.android.DomainCategoryContainerItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collections Filter By List Adapter for the Storefront.
 */

public class MarketFilterByAdapter extends RecyclerView.Adapter<MarketFilterByAdapter.ItemViewHolder> {
    public static final Logger logger = LoggerFactory.getLogger(MarketFilterByAdapter.class);

    public Context context;
    public LayoutInflater inflater;
    /**
     * May stay null; in that case clicks are logged and dropped.
     */
    public MarketFilterByAdapter.MarketFilterByListCallbacks callbacks;
    // Shall be initialized at the Constructor
    public int itemLayoutId;
    /**
     * Backing list returned as-is by getItemList. setItemList can swap in a new instance, so a
     * reference taken earlier may no longer be the one shown.
     */
    public List<DomainCategoryContainerItem> items = new ArrayList<DomainCategoryContainerItem>();

    public MarketFilterByAdapter(final Context context, final int itemLayoutId) {
        this(context, itemLayoutId, null);
    }

    /**
     * The context becomes the callback only when no explicit callbacks are given and the context
     * implements the interface.
     */
    public MarketFilterByAdapter(final Context context, int itemLayoutId, final MarketFilterByAdapter.MarketFilterByListCallbacks callbacks) {
        if (context instanceof MarketFilterByAdapter.MarketFilterByListCallbacks && callbacks == null) {
            this.callbacks = (MarketFilterByAdapter.MarketFilterByListCallbacks) context;
        } else {
            this.callbacks = callbacks;
        }
        this.context = context;
        this.itemLayoutId = itemLayoutId;
        inflater = LayoutInflater.from(context);
    }

    public void addToList(final List<DomainCategoryContainerItem> collection) {
        // The start is taken before addAll. With 3 existing items and 2 added, the inserted range
        // is positions 3 to 4.
        final int start = items.size(); // For use in notifying new range
        items.addAll(collection);
        notifyItemRangeInserted(start, collection.size());
    }

    public void clearList() {
        final int size = items.size();
        items.clear();
        notifyItemRangeRemoved(0, size);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(final int position) {
        // The ID is just the position, so IDs change whenever rows shift.
        return position;
    }

    public List<DomainCategoryContainerItem> getItemList() {
        return items;
    }



    /**
     * Nothing happens unless the list contains the item. With position -1, the item is removed at
     * its index and one row is reported removed. Any other value removes the first equal item and
     * refreshes the whole list; the position value itself is never used as an index.
     */
    public void removeItem(final DomainCategoryContainerItem item, final int position) {
        if(items != null && !items.isEmpty() && this.items.contains(item)){
            if(position == -1){
                int itemPosition = this.items.indexOf(item);
                if(itemPosition != -1){
                    this.items.remove(itemPosition);
                    this.notifyItemRemoved(itemPosition);
                    return;
                }
            }
            this.items.remove(item);
            this.notifyDataSetChanged();
        }
    }


    @Override
    public void onBindViewHolder(final MarketFilterByAdapter.ItemViewHolder viewHolder, final int position) {
        DomainCategoryContainerItem item = items.get(position);
        // The item name is inserted into the by_channels_string format resource.
        viewHolder.titleView.setText(String.format(context.getResources().getString(R.string.by_channels_string), item.getName()));
    }

    @Override
    public MarketFilterByAdapter.ItemViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View itemView = inflater.inflate(itemLayoutId, parent, false);
        final MarketFilterByAdapter.ItemViewHolder viewHolder = new MarketFilterByAdapter.ItemViewHolder(itemView);
        viewHolder.titleView.setAllCaps(true);

        itemView.setOnClickListener(itemClickListener);
        // The holder is kept as the view's tag so the shared click listener can find the row's
        // adapter position.
        itemView.setTag(viewHolder);
        return viewHolder;
    }

    public void removeItem(int position) {
        // Positions at or past the end are ignored. A negative position still reaches List.remove,
        // which throws IndexOutOfBoundsException.
        if (position >= items.size()) return;

        items.remove(position);
        notifyItemRemoved(position);
    }

    public void setCallbacks(final MarketFilterByAdapter.MarketFilterByListCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * An empty list is replaced by a copy of the collection with a full refresh. Otherwise the
     * collection is appended: with 4 items shown and 3 passed in, 7 rows result.
     */
    public void setItemList(final List<DomainCategoryContainerItem> collection) {
        if (items.isEmpty()) {
            items = new ArrayList<DomainCategoryContainerItem>(collection);
            notifyDataSetChanged();
        } else {
            addToList(collection);
        }
    }

    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (callbacks == null) {
                logger.error("No MarketFilterByListCallbacks set. Unable to handle MarketFilterByListCallbacks Events");
                return;
            }

            final MarketFilterByAdapter.ItemViewHolder viewHolder = (MarketFilterByAdapter.ItemViewHolder) v.getTag();

            // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) when the row is no longer
            // bound to a position, and that case is rejected below.
            final int position = viewHolder.getAdapterPosition();
            if (position < 0) {
                logger.error("Invalid adapter position, will cause a crash.");
                return;
            }
            callbacks.didSelectItem(position);
        }
    };

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public ItemViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(android.R.id.text1);
        }
    }

    /**
     * Receives the adapter position of the tapped row, which is also the index into the item list.
     */
    public interface MarketFilterByListCallbacks {
        void didSelectItem(int position);
    }
}
