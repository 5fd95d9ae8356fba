/*
 * Row item showing a collection shelf's items in a horizontal, page-snapping RecyclerView, driven
 * by a FeaturedBannerAdapter the caller supplies. Binding wires the adapter, a new horizontal
 * layout manager that locks scrolling for a single item, the holder's snap helper once per view,
 * and a scroll listener. The listener returns to position 0 whenever the first visible position is
 * a nonzero multiple of the item count. Equality and hashing use the shelf, context and adapter.
 */
package com.galnonia.market.android.ui.model;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.galnonia.market.android.R;
import com.galnonia.market.android.adapter.FeaturedBannerAdapter;
import com.galnonia.market.model.CollectionShelf;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data
public class CollectionFeaturedBannerRow extends AbstractFlexibleItem<CollectionFeaturedBannerRow.CollectionFeaturedBannerRowViewHolder> {

    public static final Logger logger = LoggerFactory.getLogger(CollectionFeaturedBannerRow.class);

    public final Context context;
    public final CollectionShelf collectionShelf;
    /**
     * Supplied from outside rather than built here, so the caller controls whether rows share one
     * adapter.
     */
    public final FeaturedBannerAdapter bannerAdapter;

    public CollectionFeaturedBannerRow(Context context, CollectionShelf collectionShelf, FeaturedBannerAdapter bannerAdapter) {
        this.context = context;
        this.collectionShelf = collectionShelf;
        this.bannerAdapter = bannerAdapter;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof CollectionFeaturedBannerRow)) return false;
        final CollectionFeaturedBannerRow other = (CollectionFeaturedBannerRow) o;
        // Checking the other object's canEqual keeps equality symmetric when a subclass narrows
        // it.
        if (!other.canEqual(this)) return false;
        final Object this$collectionShelf = this.getCollectionShelf();
        final Object other$collectionShelf = other.getCollectionShelf();
        if (this$collectionShelf == null ? other$collectionShelf != null : !this$collectionShelf.equals(other$collectionShelf))
            return false;
        final Object this$context = this.getContext();
        final Object other$context = other.getContext();
        if (this$context == null ? other$context != null : !this$context.equals(other$context)) return false;
        final Object this$bannerAdapter = this.getBannerAdapter();
        final Object other$bannerAdapter = other.getBannerAdapter();
        if (this$bannerAdapter == null ? other$bannerAdapter != null : !this$bannerAdapter.equals(other$bannerAdapter))
            return false;
        return true;
    }

    public boolean canEqual(final Object other) {
        return other instanceof CollectionFeaturedBannerRow;
    }

    @Override
    public int hashCode() {
        // Field order matches equals: shelf, context, adapter. Each step is result*59 plus the
        // field's hash, or 43 for null, so three null fields give ((1*59+43)*59+43)*59+43 =
        // 357642.
        final int PRIME = 59;
        int result = 1;
        final Object $collectionShelf = this.getCollectionShelf();
        result = result * PRIME + ($collectionShelf == null ? 43 : $collectionShelf.hashCode());
        final Object $context = this.getContext();
        result = result * PRIME + ($context == null ? 43 : $context.hashCode());
        final Object $bannerAdapter = this.getBannerAdapter();
        result = result * PRIME + ($bannerAdapter == null ? 43 : $bannerAdapter.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "CollectionFeaturedBannerRow(collectionShelf=" + this.getCollectionShelf() + ", context=" + this.getContext() + ", bannerAdapter=" + this.getBannerAdapter() + ")";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.collection_featured_banner_row;
    }

    @Override
    public CollectionFeaturedBannerRowViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        SnapHelper snapHelper = new PagerSnapHelper();
        return new CollectionFeaturedBannerRowViewHolder(view, adapter, snapHelper);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final CollectionFeaturedBannerRowViewHolder holder, final int position, List payloads) {

        // Load banners into recycler view
        final List<?> items = collectionShelf.getItems();

        holder.recyclerView.setHasFixedSize(true);

        holder.recyclerView.setHorizontalScrollBarEnabled(false);

        // The same adapter object is set on every bind of this row.
        holder.recyclerView.setAdapter(bannerAdapter);

        // Horizontal layout manager that does not scroll when there is only one item
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                // Disallows scrolling when there's only one item.
                if (items != null && items.size() == 1) {
                    return false;
                }
                return super.canScrollHorizontally();
            }
        };

        holder.layoutManager = layoutManager;

        holder.recyclerView.setLayoutManager(layoutManager);

        // A recycled holder keeps the OnFlingListener from an earlier attach, and attaching again
        // would throw IllegalStateException. Fresh holders have none and get their snap helper
        // here.
        if (holder.recyclerView.getOnFlingListener() == null) {
            // Only attach snap helper if there isn't already OnFlingListener attached
            holder.snapHelper.attachToRecyclerView(holder.recyclerView);
        }

        // Drops the listener from the previous bind so only one, tied to the current items, stays
        // on the view.
        if (holder.scrollListener != null) {
            holder.recyclerView.removeOnScrollListener(holder.scrollListener);
        }

        holder.scrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);

                int pos = holder.layoutManager.findFirstVisibleItemPosition();

                boolean isLastItem = false;

                // With 4 items, positions 1 to 3 pass through, while 4, 8 and so on satisfy the
                // modulo test and scroll back. Position 0 is skipped because it is already the
                // start.
                if (pos != 0 && pos % items.size() == 0) {
                    isLastItem = true;
                }

                // Resets the position to the first item once a multiple of the item count is reached
                if (isLastItem &&
                        recyclerView.getLayoutManager() != null) {
                    recyclerView.getLayoutManager().scrollToPosition(0);
                }
            }
        };
        holder.recyclerView.addOnScrollListener(holder.scrollListener);
    }

    /**
     * One PagerSnapHelper per view holder, created in createViewHolder; every bind reassigns
     * layoutManager and scrollListener.
     */
    public static class CollectionFeaturedBannerRowViewHolder extends FlexibleViewHolder {
        public final RecyclerView recyclerView;
        public final SnapHelper snapHelper;
        public LinearLayoutManager layoutManager;
        public RecyclerView.OnScrollListener scrollListener;

        public CollectionFeaturedBannerRowViewHolder(View view, FlexibleAdapter adapter, SnapHelper snapHelper) {
            super(view, adapter, false);

            this.recyclerView = view.findViewById(R.id.collection_featured_banner_recycler_view);
            this.snapHelper = snapHelper;
        }
    }
}
