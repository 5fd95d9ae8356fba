/*
 * Shows one market as a tappable icon inside a horizontal shelf list. The constructor takes a
 * Glide request manager from the given context, and each bind reuses it to load the market's icon
 * into the holder's image view. A tap reports the market descriptor to the click listener, if one
 * was given. Equality uses only the listener and the descriptor, so the adapter can match items
 * for the same market.
 */
package com.galnonia.market.android.ui.model;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.galnonia.market.android.R;
import com.galnonia.market.android.contract.CollectionsSpaceContract;
import com.galnonia.market.model.MarketDescriptor;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CollectionShelfItem extends AbstractFlexibleItem<CollectionShelfItem.CollectionShelfItemViewHolder> {
    public static final Logger logger = LoggerFactory.getLogger(CollectionShelfItem.class);

    /**
     * Created once per item from the constructor's context and reused on every bind, instead of
     * being looked up again on each bind.
     */
    public final RequestManager requestManager;
    /**
     * May be null. The click handler checks for null before calling it.
     */
    public final CollectionsSpaceContract.View clickListener;
    public final MarketDescriptor marketDescriptor;

    public CollectionShelfItem(Context context, CollectionsSpaceContract.View clickListener, MarketDescriptor marketDescriptor) {
        this.requestManager = Glide.with(context);
        this.clickListener = clickListener;
        this.marketDescriptor = marketDescriptor;
    }

    /**
     * The request manager is left out of this comparison, so two items for the same market and
     * listener compare equal. Objects.equals accepts a null listener on either side.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CollectionShelfItem)) {
            return false;
        }

        CollectionShelfItem item = (CollectionShelfItem) o;
        return Objects.equals(clickListener, item.clickListener) &&
                Objects.equals(marketDescriptor, item.marketDescriptor);
    }

    /**
     * Hashes the same two fields that equals compares, so equal items always get equal hash codes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(clickListener, marketDescriptor);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.collection_shelf_item;
    }

    @Override
    public CollectionShelfItemViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new CollectionShelfItemViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, CollectionShelfItemViewHolder holder, int position, List payloads) {
        // The same drawable serves as both the loading placeholder and the error image, so a
        // failed load leaves the placeholder in place.
        requestManager
                .load(this.marketDescriptor.getIconUri())
                .placeholder(R.drawable.loading_placeholder)
                .error(R.drawable.loading_placeholder)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.iconView);
        // A new listener is set on each bind and replaces the one left on a recycled holder, so a
        // tap always reports the market of the item bound now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener a tap does nothing.
                if (CollectionShelfItem.this.clickListener != null) {
                    CollectionShelfItem.this.clickListener.collectionItemClicked(CollectionShelfItem.this.marketDescriptor);
                }
            }
        });
    }

    /**
     * Provide a reference to the views for each data item
     * Complex data labels may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder.
     */
    public static class CollectionShelfItemViewHolder extends FlexibleViewHolder {
        public final ImageView iconView;

        public CollectionShelfItemViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            this.iconView = view.findViewById(R.id.market_icon);
        }
    }
}
