/*
 * Shows one content entry on a horizontal market shelf with its icon, name and author. The
 * constructor converts two fixed dp sizes to pixels once. bindViewHolder loads the icon with Glide
 * and caps the ImageView to a wide frame for video and a tall frame for any other type. Taps are
 * forwarded to the MarketShelvesContract.View with the content, its bind position and the icon
 * view.
 */
package com.galnonia.market.android.ui.model;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonia.market.android.R;
import com.galnonia.market.android.contract.MarketShelvesContract;
import com.galnonia.market.android.util.Utility;
import com.galnonia.market.model.android.ContentDescriptor;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.Target;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class MarketShelfItem extends AbstractFlexibleItem<MarketShelfItem.MarketShelfItemViewHolder> {
    public final RequestManager requestManager;
    public final MarketShelvesContract.View listener;
    public final ContentDescriptor content;
    /**
     * Pixel sizes for 200 dp and 140 dp at the screen density, truncated to int. At density 2.0
     * they are 400 and 280 px, and at 1.5 they are 300 and 210 px.
     */
    public final int longDimension;
    public final int shortDimension;

    public static class MarketShelfItemViewHolder extends FlexibleViewHolder {
        public final ImageView icon;
        public final TextView name;
        public final TextView author;

        public MarketShelfItemViewHolder(View view, FlexibleAdapter adapter) {
            // false: this holder is not a sticky header.
            super(view, adapter, false);
            icon = view.findViewById(R.id.content_icon);
            name = view.findViewById(R.id.content_name);
            author = view.findViewById(R.id.content_author);
        }
    }

    public MarketShelfItem(Context context, MarketShelvesContract.View listener, ContentDescriptor content) {
        requestManager = Glide.with(context);
        this.listener = listener;
        this.content = content;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.longDimension = (int) (200 * metrics.density);
        this.shortDimension = (int) (140 * metrics.density);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.market_shelf_item;
    }

    @Override
    public MarketShelfItemViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new MarketShelfItemViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, MarketShelfItemViewHolder holder, final int position, List payloads) {
        // The placeholder chosen for the content type is also used as the error image.
        int placeholderResId = Utility.getPlaceHolderByContentType(holder.itemView.getContext(), content);
        // SIZE_ORIGINAL keeps Glide from downscaling to the view. The max width and height set
        // below then bound the displayed frame.
        requestManager.load(content.getIconUri())
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.icon);

        // Only the exact string video gets the short, wide frame (at most 200 dp wide and 140 dp
        // high). Every other type gets the tall frame with the dimensions swapped. Both bounds are
        // set on every bind because holders are recycled.
        if (content.getType().equals("video")) {
            holder.icon.setMaxHeight(shortDimension);
            holder.icon.setMaxWidth(longDimension);
        } else {
            holder.icon.setMaxHeight(longDimension);
            holder.icon.setMaxWidth(shortDimension);
        }

        holder.name.setText(content.getName());
        holder.author.setText(content.getAuthor());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap does nothing without a listener or when the content has no market content
                // id.
                if (listener == null || content.getMarketContentId() == null) {
                    return;
                }
                // position is the value captured when this view was bound.
                listener.shelfItemClicked(content, position, holder.icon);
            }
        });
    }

    /**
     * Equality covers the listener and the content only, matching hashCode. requestManager and the
     * pixel sizes are left out.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (this == o) {
            result = true;
        } else if (o instanceof MarketShelfItem) {
            MarketShelfItem that = (MarketShelfItem) o;
            result = Objects.equals(listener, that.listener) && Objects.equals(content, that.content);
        }
        return result;
    }

    @Override
    public int hashCode() {
        return Objects.hash(listener, content);
    }
}
