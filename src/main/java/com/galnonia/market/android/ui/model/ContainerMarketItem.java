/*
 * Shows one market, with its name and icon, as an item inside a section under a store-front
 * header. The header is passed to the sectionable base class when the item is built. Binding fills
 * the title and loads the icon through a Glide manager made from the constructor's context. A tap
 * on the container hands the market descriptor to the store-front listener.
 */
package com.galnonia.market.android.ui.model;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnonia.market.android.R;
import com.galnonia.market.model.MarketDescriptor;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractSectionableItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContainerMarketItem extends AbstractSectionableItem<ContainerMarketItem.CollectionContainerViewHolder, StoreFrontHeaderItem> {
    public static final Logger logger = LoggerFactory.getLogger(ContainerMarketItem.class);

    /**
     * Taken from the constructor's context once and reused on each bind to load the icon.
     */
    public final RequestManager requestManager;
    /**
     * Must not be null. Both equals and the click handler call it without checking.
     */
    public final StoreFrontClickListener clickListener;
    public final MarketDescriptor marketDescriptor;

    public ContainerMarketItem(Context context, StoreFrontHeaderItem headerItem, StoreFrontClickListener clickListener, MarketDescriptor marketDescriptor) {
        // Links the item to its section header, so the adapter can group it under that header.
        super(headerItem);
        this.requestManager = Glide.with(context);
        this.clickListener = clickListener;
        this.marketDescriptor = marketDescriptor;
    }

    /**
     * Compares the listener and the descriptor with their own equals methods. The header and the
     * request manager are not part of equality. A null listener or descriptor on this item would
     * throw here.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ContainerMarketItem)) {
            return false;
        }

        ContainerMarketItem item = (ContainerMarketItem) o;
        return this.clickListener.equals(item.clickListener) &&
                this.marketDescriptor.equals(item.marketDescriptor);
    }

    /**
     * Uses the same two fields as equals, so equal items hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(clickListener, marketDescriptor);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.collection_container_item;
    }

    @Override
    public CollectionContainerViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new CollectionContainerViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, CollectionContainerViewHolder holder, int position, List payloads) {
        holder.titleView.setText(this.marketDescriptor.getName());
        // Sets no placeholder and no error image, so the icon view shows nothing while loading and
        // nothing if the load fails.
        requestManager
                .load(this.marketDescriptor.getIconUri())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.iconView);

        // The listener goes on the container layout, not on itemView. It is set again on every
        // bind, so a recycled holder reports the market bound now.
        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContainerMarketItem.this.clickListener.onStoreFrontClicked(ContainerMarketItem.this.marketDescriptor);
            }
        });
    }

    /**
     * Provide a reference to the views for each data item
     * Complex data labels may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder.
     */
    public static class CollectionContainerViewHolder extends FlexibleViewHolder {
        public final TextView titleView;
        public final ImageView iconView;
        public final RelativeLayout containerView;

        public CollectionContainerViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            this.titleView = view.findViewById(R.id.collection_space_header);
            this.iconView = view.findViewById(R.id.collection_space_icon);
            this.containerView = view.findViewById(R.id.container);
        }
    }

    /**
     * Implemented by the screen that hosts these items, and receives the descriptor of the tapped
     * market.
     */
    public interface StoreFrontClickListener {
        void onStoreFrontClicked(MarketDescriptor marketDescriptor);
    }
}
