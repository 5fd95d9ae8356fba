/*
 * Shows the child banners of one banner-type store-front item in a list that seems to loop. The
 * item count is twice the child count, and positions wrap by modulo. Banner images load from
 * drawable ids through Glide without disk caching. Recycled rows drop their image and click
 * listener. A tap posts a MarketBannerClickEvent on the default EventBus with the wrapped child
 * index. Each time a view holder is created, the 5-second auto-scroll timer restarts.
 * killScrollTimer stops it.
 */
package com.galnonia.market.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.market.android.R;
import com.galnonia.market.android.eventbus.MarketBannerClickEvent;
import com.galnonia.market.model.android.ClientStoreFrontItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("WeakerAccess")
public class MarketBannerAdapter extends RecyclerView.Adapter<MarketBannerAdapter.MarketBannerViewHolder> {

    private static final Logger logger = LoggerFactory.getLogger(MarketBannerAdapter.class);

    /**
     * Starts empty, but the constructor replaces it with the store-front item's children, which
     * may be null. getItemCount then returns 0.
     */
    private List<ClientStoreFrontItem<?>> storeFrontItems = Collections.emptyList();
    private Timer scrollTimer;
    private ClientStoreFrontItem<?> storeFront;

    /**
     * A single listener is shared by every row. It finds the tapped row through the view tag that
     * onCreateViewHolder sets.
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the banner item type (2) is accepted.
            if (MarketBannerAdapter.this.storeFront.getItemType() != ClientStoreFrontItem.TYPE_BANNER) {
                logger.error("Wrong item type, must be: ClientStoreFrontItem.TYPE_BANNER.");
                return;
            }
            MarketBannerAdapter.MarketBannerViewHolder vh = (MarketBannerAdapter.MarketBannerViewHolder) v.getTag();
            if (vh == null) {
                logger.error("The selected BannerViewHolder instance was null. Unable to call back.");
                return;
            }
            // getAdapterPosition returns -1 (NO_POSITION) while the row is being removed or a
            // layout is pending. Using it in the modulo below would give a negative index.
            final int mPosition = vh.getAdapterPosition();
            if (mPosition < 0) {
                logger.error("Invalid adapter position, will cause a crash.");
                return;
            }
            // Maps the doubled position back onto a child. For example, 3 children and adapter
            // position 4 give index 1.
            final int mPositionToUse = mPosition % storeFrontItems.size();
            EventBus.getDefault().post(new MarketBannerClickEvent(vh.itemView, MarketBannerAdapter.this.storeFront, mPositionToUse));
        }
    };

    public MarketBannerAdapter(final Context context, final ClientStoreFrontItem<?> storeFrontItem, final RequestManager requestManager) {
        this.storeFront = storeFrontItem;
        this.storeFrontItems = (List<ClientStoreFrontItem<?>>) storeFrontItem.getStoreFrontItem();

        // Changes the app-wide Glide instance, so the lower memory cache affects all Glide loads,
        // not just banners.
        Glide.get(context).setMemoryCategory(MemoryCategory.LOW);
    }

    @Override
    public int getItemCount() {
        if (storeFrontItems == null) return 0;
        // For example, 3 banners give positions 0 to 5, and the second pass repeats banners 0 to
        // 2.
        return storeFrontItems.size() * 2;
    }

    public void killScrollTimer() {
        if (scrollTimer != null) {
            scrollTimer.cancel();
        }
    }

    @Override
    public void onBindViewHolder(MarketBannerAdapter.MarketBannerViewHolder holder, int position) {
        int mPosition = position % storeFrontItems.size();
        final ClientStoreFrontItem<?> item = storeFrontItems.get(mPosition);
        int drawable = item.getBannerDrawableId();
        // -1 marks a banner with no drawable. Nothing is loaded and the icon keeps whatever it
        // already shows.
        if (drawable != -1) {
            // Don't cache the banner images on disk.
            Glide.with(holder.itemView.getContext())
                    .load(drawable)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.icon);
        }
        // Setting the listener again here is needed, because onViewRecycled removes it.
        holder.itemView.setOnClickListener(itemClickListener);
    }

    @Override
    public MarketBannerAdapter.MarketBannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the banner item type (2) is accepted.
        if (this.storeFront.getItemType() != ClientStoreFrontItem.TYPE_BANNER) {
            // Building rows for any other item type fails at once. This matches the type check in
            // the click listener.
            throw new RuntimeException("MarketBannerAdapter only accepts: ClientStoreFrontItem.TYPE_BANNER.");
        }
        final Context context = parent.getContext();
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View itemView = inflater.inflate(R.layout.market_banner_item, parent, false);
        final MarketBannerViewHolder vh = new MarketBannerViewHolder(itemView);
        // The tag is the holder that the shared click listener reads back.
        itemView.setTag(vh);
        // Auto scrolling
        killScrollTimer();
        // auto-scrolling
        MarketBannerAdapter.MarketBannerAutoScrollTask task = new MarketBannerAdapter.MarketBannerAutoScrollTask((RecyclerView) parent);
        scrollTimer = new Timer();
        // The first run comes after 5000 ms, then one every 5000 ms on the Timer's thread. Each
        // new holder replaces the previous timer.
        scrollTimer.scheduleAtFixedRate(task, 5000, 5000);
        return vh;
    }

    /**
     * Returning true tells RecyclerView to recycle the row even if it still has transient state,
     * such as a running animation.
     */
    @Override
    public boolean onFailedToRecycleView(MarketBannerViewHolder holder) {
        // Let Android try to figure this out.
        return true;
    }

    @Override
    public void onViewRecycled(final MarketBannerViewHolder holder) {
        if (holder == null) return;
        // Release the images to free memory.
        if (holder.icon != null) {
            // Clearing the image lets Glide and the garbage collector free the banner bitmap while
            // the row waits in the pool.
            holder.icon.setImageDrawable(null);
            holder.icon.setImageBitmap(null);
        }

        // Removing the shared listener keeps a pooled row from posting click events.
        holder.itemView.setOnClickListener(null);
        super.onViewRecycled(holder);
    }

    public static final class MarketBannerViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        private MarketBannerViewHolder(View itemView) {
            super(itemView);
            // The banner layout must contain an ImageView with the platform id android.R.id.icon.
            icon = itemView.findViewById(android.R.id.icon);
        }
    }

    /**
     * Weak references keep the timer thread from holding the list. Each run posts to the main
     * thread one step forward from the first visible item, but only while the list is idle.
     */
    private static class MarketBannerAutoScrollTask extends TimerTask {

        final WeakReference<RecyclerView> recyclerView;
        final WeakReference<LinearLayoutManager> layoutManager;

        public MarketBannerAutoScrollTask(RecyclerView view) {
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
                    if (stateState == RecyclerView.SCROLL_STATE_IDLE) {
                        int position = manager.findFirstVisibleItemPosition();
                        view.smoothScrollToPosition(position + 1);
                    }
                });
            }
        }

    }

}
