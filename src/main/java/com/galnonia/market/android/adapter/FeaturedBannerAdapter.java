/*
 * Shows featured market banners in a list that seems to loop, since the item count is twice the
 * descriptor count and each position wraps back onto the descriptor list. Glide loads each banner
 * image, with a placeholder while loading and on error. A tap goes to the optional contract view.
 * Each time a view holder is created, any previous timer is cancelled and a new one starts. Every
 * 5 seconds it posts to the main thread a smooth scroll one item forward, but only while the list
 * is idle. killScrollTimer stops the timer when the list is no longer needed.
 */
package com.galnonia.market.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.market.android.R;
import com.galnonia.market.android.contract.CollectionsSpaceContract;
import com.galnonia.market.android.util.Utility;
import com.galnonia.market.model.MarketDescriptor;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FeaturedBannerAdapter extends RecyclerView.Adapter<FeaturedBannerAdapter.BannerViewHolder> {

    private static final Logger logger = LoggerFactory.getLogger(FeaturedBannerAdapter.class);

    private final List<MarketDescriptor> marketDescriptors;
    private final LayoutInflater inflater;
    private final Context context;
    private final CollectionsSpaceContract.View contractView;
    private final RequestManager requestManager;
    /**
     * Holds only the latest timer, since onCreateViewHolder cancels and replaces it on each call.
     */
    private Timer scrollTimer;

    public FeaturedBannerAdapter(final Context context, final List<MarketDescriptor> marketDescriptors, @Nullable CollectionsSpaceContract.View view) {
        this.context            = context;
        this.inflater           = LayoutInflater.from(context);
        this.marketDescriptors  = marketDescriptors;
        this.requestManager     = Glide.with(context);
        this.contractView       = view;
    }

    @Override
    public int getItemCount() {
        if (marketDescriptors == null)
            return 0;
        // Doubling lets the carousel run past the last banner. For example, 3 descriptors give
        // positions 0 to 5, and positions 3 to 5 show banners 0 to 2 again.
        return marketDescriptors.size() * 2;
    }

    public void killScrollTimer() {
        // Cancels future runs but keeps the field, so a later call cancels the same timer again,
        // which Timer allows.
        if (scrollTimer != null) {
            scrollTimer.cancel();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final BannerViewHolder holder, int position) {
        // getItemCount is 0 for a null list, and also for an empty one since 0 * 2 is 0. So
        // binding only happens with at least one descriptor. For example, position 4 with 3
        // descriptors binds descriptor 1.
        int mPosition = position % marketDescriptors.size();
        final MarketDescriptor descriptor = marketDescriptors.get(mPosition);
        // Use the correct images.
        String uri = Utility.getFeaturedBannerIconUriByDeviceType(context, descriptor);
        requestManager.load(uri)
                .placeholder(R.drawable.featured_banner_placeholder)
                .error(R.drawable.featured_banner_placeholder)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.icon);
        // The listener captures the descriptor bound here and is replaced on every rebind, so a
        // tap always reports the banner currently shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contractView != null)
                    contractView.featuredBannerClicked(descriptor);
            }
        });
    }

    @NonNull
    @Override
    public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.collection_featured_banner_item, parent, false);
        BannerViewHolder holder = new BannerViewHolder(view);
        view.setTag(holder);
        // Auto scrolling
        killScrollTimer();
        // auto-scrolling
        FeaturedBannerAutoScrollTask task = new FeaturedBannerAutoScrollTask((RecyclerView) parent);
        scrollTimer = new Timer();
        // The first run comes 5000 ms after scheduling, then one every 5000 ms, all on the Timer's
        // own thread.
        scrollTimer.scheduleAtFixedRate(task, 5000, 5000);
        return holder;
    }

    public static final class BannerViewHolder extends RecyclerView.ViewHolder {

        final ImageView icon;

        public BannerViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.collection_featured_banner_icon);
        }

    }

    private static class FeaturedBannerAutoScrollTask extends TimerTask {

        /**
         * Weak references keep the timer thread from holding the list in memory. Once either
         * reference is cleared, run does nothing.
         */
        final WeakReference<RecyclerView> recyclerView;
        final WeakReference<LinearLayoutManager> layoutManager;

        public FeaturedBannerAutoScrollTask(RecyclerView view) {
            recyclerView   = new WeakReference<>(view);
            layoutManager  = new WeakReference<>((LinearLayoutManager) view.getLayoutManager());
        }

        @Override
        public void run() {
            RecyclerView view = recyclerView.get();
            LinearLayoutManager manager = layoutManager.get();
            if (view != null && manager != null) {
                // The timer runs on its own thread, so the list is read and scrolled on the main
                // thread, where its layout runs.
                view.post(() -> {
                    int stateState = view.getScrollState();
                    // Skips the step while the user drags or a scroll is still settling, so auto
                    // scrolling never fights a touch.
                    if (stateState == RecyclerView.SCROLL_STATE_IDLE) {
                        int position = manager.findFirstVisibleItemPosition();
                        view.smoothScrollToPosition(position + 1);
                    }
                });
            }
        }

    }

}
