/*
 * List item hosting a horizontal, page-snapping RecyclerView of banners taken from one store-front
 * entry. The item owns a MarketBannerAdapter built at construction. Each bind installs that
 * adapter, a fresh horizontal layout manager, the holder's snap helper (attached once) and a
 * scroll listener. That listener jumps back to position 0 when the first visible position reaches
 * a nonzero multiple of the banner count. Equality, hashing and the text form cover all four
 * fields.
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
import com.galnonia.market.android.adapter.MarketBannerAdapter;
import com.galnonia.market.model.android.ClientStoreFrontItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data
public class BannerContainerItem extends AbstractFlexibleItem<BannerContainerItem.BannerContainerViewHolder> {

    public static final Logger logger = LoggerFactory.getLogger(BannerContainerItem.class);

    /**
     * Its getStoreFrontItem payload must be a List, since bindViewHolder casts it to one.
     */
    public final ClientStoreFrontItem<?> banners;
    public final Context context;
    public final RequestManager glide;
    public final MarketBannerAdapter bannerAdapter;

    public BannerContainerItem(Context context, ClientStoreFrontItem<?> banners) {
        this.context = context;
        this.banners = banners;
        this.glide = Glide.with(context);
        // The adapter is created once per item and reused across binds, so rebinding the same item
        // sets the same adapter instance again.
        this.bannerAdapter = new MarketBannerAdapter(context, banners, glide);
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof BannerContainerItem)) return false;
        final BannerContainerItem other = (BannerContainerItem) o;
        // Asking the other object's canEqual keeps equals symmetric when a subclass narrows
        // equality.
        if (!other.canEqual(this)) return false;
        final Object this$banners = this.getBanners();
        final Object other$banners = other.getBanners();
        if (this$banners == null ? other$banners != null : !this$banners.equals(other$banners)) return false;
        final Object this$context = this.getContext();
        final Object other$context = other.getContext();
        if (this$context == null ? other$context != null : !this$context.equals(other$context)) return false;
        final Object this$glide = this.getGlide();
        final Object other$glide = other.getGlide();
        if (this$glide == null ? other$glide != null : !this$glide.equals(other$glide)) return false;
        final Object this$bannerAdapter = this.getBannerAdapter();
        final Object other$bannerAdapter = other.getBannerAdapter();
        // Because bannerAdapter is built per item, two separately built items match only if
        // MarketBannerAdapter's equals says their adapters match.
        if (this$bannerAdapter == null ? other$bannerAdapter != null : !this$bannerAdapter.equals(other$bannerAdapter))
            return false;
        return true;
    }

    public boolean canEqual(final Object other) {
        return other instanceof BannerContainerItem;
    }

    @Override
    public int hashCode() {
        // Fields fold in the same order as equals, each step being result*59 plus the field's
        // hash, with 43 for null. A null banners field alone gives 1*59+43 = 102 before the next
        // field.
        final int PRIME = 59;
        int result = 1;
        final Object $banners = this.getBanners();
        result = result * PRIME + ($banners == null ? 43 : $banners.hashCode());
        final Object $context = this.getContext();
        result = result * PRIME + ($context == null ? 43 : $context.hashCode());
        final Object $glide = this.getGlide();
        result = result * PRIME + ($glide == null ? 43 : $glide.hashCode());
        final Object $bannerAdapter = this.getBannerAdapter();
        result = result * PRIME + ($bannerAdapter == null ? 43 : $bannerAdapter.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "BannerContainerItem(banners=" + this.getBanners() + ", context=" + this.getContext() + ", glide=" + this.getGlide() + ", bannerAdapter=" + this.getBannerAdapter() + ")";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.market_horizontal_row_item;
    }

    @Override
    public BannerContainerViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        SnapHelper snapHelper = new PagerSnapHelper();
        return new BannerContainerViewHolder(view, adapter, snapHelper);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final BannerContainerViewHolder holder, final int position, List payloads) {

        // Load banners into recycler view
        final List<?> bannerList = (List<?>) banners.getStoreFrontItem();

        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip full
        // relayouts.
        holder.recyclerView.setHasFixedSize(true);

        holder.recyclerView.setHorizontalScrollBarEnabled(false);

        holder.recyclerView.setAdapter(bannerAdapter);

        // Horizontal layout manager that does not scroll when there is only one banner
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                // Disallows scrolling when there's only one item.
                if (bannerList != null && bannerList.size() == 1) {
                    return false;
                }
                return super.canScrollHorizontally();
            }
        };

        holder.layoutManager = layoutManager;

        holder.recyclerView.setLayoutManager(layoutManager);

        // attachToRecyclerView throws IllegalStateException if the view already has an
        // OnFlingListener. A recycled holder keeps one from its earlier bind, so rebinds skip this
        // step.
        if (holder.recyclerView.getOnFlingListener() == null) {
            // Only attach snap helper if there isn't already OnFlingListener attached
            holder.snapHelper.attachToRecyclerView(holder.recyclerView);
        }

        // Removing the previous listener keeps a recycled holder from stacking one listener per
        // bind, each tied to an older item's list.
        if (holder.scrollListener != null) {
            holder.recyclerView.removeOnScrollListener(holder.scrollListener);
        }

        holder.scrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);

                int pos = holder.layoutManager.findFirstVisibleItemPosition();

                boolean isLastItem = false;

                // Traced with 3 banners: first visible positions 1 and 2 leave isLastItem false,
                // while 3 or 6 give 3 % 3 == 0 and trigger the jump. Position 0 is excluded so
                // resting at the start does not loop.
                if (pos != 0 && pos % bannerList.size() == 0) {
                    isLastItem = true;
                }

                // Resets the position to the first item once a multiple of the banner count is reached
                if (isLastItem &&
                        recyclerView.getLayoutManager() != null) {
                    recyclerView.getLayoutManager().scrollToPosition(0);
                }
            }
        };
        holder.recyclerView.addOnScrollListener(holder.scrollListener);
    }

    /**
     * Holds one PagerSnapHelper per holder, made in createViewHolder, plus the layout manager and
     * scroll listener that each bind replaces.
     */
    public static class BannerContainerViewHolder extends FlexibleViewHolder {

        public final RecyclerView recyclerView;
        public final SnapHelper snapHelper;
        public LinearLayoutManager layoutManager;
        /**
         * Private, yet read and written by the enclosing item, which Java permits for nested
         * classes.
         */
        private RecyclerView.OnScrollListener scrollListener;

        public BannerContainerViewHolder(View view, FlexibleAdapter adapter, SnapHelper snapHelper) {
            super(view, adapter, false);

            this.recyclerView = view.findViewById(R.id.recyclerView_row);
            this.snapHelper = snapHelper;
        }
    }
}
