/*
 * List item for one piece of collection content. It loads the icon with Glide, bounds the icon
 * size by content type, fills in name and author, and reports clicks to a CollectionsSpaceContract
 * view. Pixel sizes are worked out once from screen density at construction and reused at every
 * bind.
 */
package com.galnonia.market.android.ui.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonia.market.android.R;
import com.galnonia.market.android.contract.CollectionsSpaceContract;
import com.galnonia.market.android.util.Utility;
import com.galnonia.market.model.android.ContentDescriptor;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.Target;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CollectionFeaturedContentItem extends AbstractFlexibleItem<CollectionFeaturedContentItem.CollectionFeaturedContentItemViewHolder> {

    public static final Logger logger = LoggerFactory.getLogger(CollectionFeaturedContentItem.class);

    public final CollectionsSpaceContract.View listener;
    public final ContentDescriptor contentDescriptor;

    public final RequestManager glide;

    /**
     * Pixel bounds from 200 dp and 140 dp: at density 2.0 they are 400 and 280, at 1.5 they are
     * 300 and 210, and the int cast drops any fraction.
     */
    public final int longSide;
    public final int shortSide;

    public CollectionFeaturedContentItem(
            Context context,
            CollectionsSpaceContract.View listener,
            ContentDescriptor contentDescriptor) {
        this.glide = Glide.with(context);
        this.listener = listener;
        this.contentDescriptor = contentDescriptor;

        final float scale = context.getResources().getDisplayMetrics().density;

        this.longSide = (int) (200 * scale);
        this.shortSide = (int) (140 * scale);
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashing use only listener and descriptor; glide and the pixel sizes are
        // left out.
        if (this == o) return true;
        if (!(o instanceof CollectionFeaturedContentItem)) return false;
        CollectionFeaturedContentItem that = (CollectionFeaturedContentItem) o;
        return
                Objects.equals(listener, that.listener) &&
                        Objects.equals(contentDescriptor, that.contentDescriptor);
    }

    @Override
    public int hashCode() {
        return Objects.hash(listener, contentDescriptor);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.collection_featured_content_item;
    }

    @Override
    public CollectionFeaturedContentItemViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new CollectionFeaturedContentItemViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter,
                               final CollectionFeaturedContentItemViewHolder holder,
                               final int position,
                               List payloads) {

        // The same placeholder resource is shown while loading and when the load fails.
        final int placeholderResId = Utility.getPlaceHolderByContentType(holder.itemView.getContext(),
                contentDescriptor);

        // SIZE_ORIGINAL asks Glide for the image at its source dimensions rather than scaled to
        // the view. The image then cross-fades in over the placeholder.
        RequestBuilder<Drawable> requestBuilder = glide.load(contentDescriptor.getIconUri())
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .transition(DrawableTransitionOptions.withCrossFade());

        requestBuilder.into(holder.icon);

        // The type must be non-null, as equals is called on it. Video gets the wide bound, at
        // density 2.0 at most 400 px wide and 280 px tall; every other type gets the tall bound,
        // 280 px wide and 400 px high.
        if (contentDescriptor.getType().equals("video")) {
            holder.icon.setMaxHeight(shortSide);
            holder.icon.setMaxWidth(longSide);
        } else {
            holder.icon.setMaxHeight(longSide);
            holder.icon.setMaxWidth(shortSide);
        }

        holder.name.setText(contentDescriptor.getName());
        holder.author.setText(contentDescriptor.getAuthor());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are ignored without a listener or without a market content id. The
                // position passed is the one captured at this bind, and the icon view goes along
                // with it.
                if (listener != null && contentDescriptor.getMarketContentId() != null) {
                    listener.contentItemClicked(contentDescriptor, position, holder.icon);
                }
            }
        });
    }

    /**
     * Caches the icon, name and author views, found once in the item layout.
     */
    public static class CollectionFeaturedContentItemViewHolder extends FlexibleViewHolder {
        public final ImageView icon;
        public final TextView name;
        public final TextView author;

        public CollectionFeaturedContentItemViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            this.icon = view.findViewById(R.id.content_icon);
            this.name = view.findViewById(R.id.content_name);
            this.author = view.findViewById(R.id.content_author);
        }
    }
}
