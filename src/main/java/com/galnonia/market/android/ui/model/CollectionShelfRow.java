/*
 * Builds a titled row whose nested horizontal list shows an adapter passed in by the caller. The
 * row never fills that adapter. It only writes the shelf label into the title and attaches the
 * adapter on each bind. The caller decides what the shelf holds.
 */
package com.galnonia.market.android.ui.model;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.market.android.R;
import com.galnonia.market.model.CollectionShelf;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lombok generates getters, toString, equals and hashCode from the three instance fields. The
 * static logger is left out, so rows with the same shelf, context and adapter compare equal.
 */
@Data
public class CollectionShelfRow extends AbstractFlexibleItem<CollectionShelfRow.CollectionShelfRowViewHolder> {
    public static final Logger logger = LoggerFactory.getLogger(CollectionShelfRow.class);

    public final CollectionShelf collectionShelf;
    public final Context context;
    /**
     * Owned and filled by the caller. Binding attaches this same instance, so changes made to it
     * through the caller show in the bound row.
     */
    public final FlexibleAdapter<CollectionShelfItem> shelfAdapter;

    public CollectionShelfRow(Context context, CollectionShelf collectionShelf, FlexibleAdapter<CollectionShelfItem> shelfAdapter) {
        this.context = context;
        this.collectionShelf = collectionShelf;
        this.shelfAdapter = shelfAdapter;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.collection_shelf_row;
    }

    @Override
    public CollectionShelfRowViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new CollectionShelfRowViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, CollectionShelfRowViewHolder holder, int position, List payloads) {
        holder.titleView.setText(collectionShelf.getLabel());

        // Tells the nested list that changes to the adapter's contents do not change its own size,
        // so it can skip a full relayout when items change.
        holder.recyclerView.setHasFixedSize(true);
        holder.recyclerView.setHorizontalScrollBarEnabled(true);
        holder.recyclerView.setAdapter(shelfAdapter);
        // A fresh horizontal, non-reversed layout manager is created on every bind. It replaces
        // the one on a recycled holder and is kept on the holder for later access.
        holder.layoutManager = new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false);
        holder.recyclerView.setLayoutManager(holder.layoutManager);
    }

    /**
     * Provide a reference to the views for each data item
     * Complex data labels may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder.
     */
    public static class CollectionShelfRowViewHolder extends FlexibleViewHolder {
        public final TextView titleView;
        public final RecyclerView recyclerView;

        public LinearLayoutManager layoutManager;

        public CollectionShelfRowViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            this.titleView = view.findViewById(R.id.collection_shelf_name);
            this.recyclerView = view.findViewById(R.id.collection_shelf_recycler_view);
        }
    }

}
