/*
 * Shows one storefront row whose items are either market icons or content cards, depending on the
 * wrapped ClientStoreFrontItem's collection type. The constructor picks the backing list and sets
 * collectionType to 13 for markets or 12 for content; every later method switches on that code.
 * Taps are not handled here but posted on the default EventBus with the storefront item and the
 * row position, so a subscriber resolves the item. The click listener is attached on each bind and
 * detached on recycle.
 */
package com.galnonia.market.android.adapter;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.market.android.R;
import com.galnonia.market.android.eventbus.MarketRowRecyclerClickEvent;
import com.galnonia.market.android.ui.EllipsizedTextView;
import com.galnonia.market.android.util.Utility;
import com.galnonia.market.model.android.ClientStoreFrontItem;
import com.galnonia.market.model.android.ContentContainer;
import com.galnonia.market.model.android.ContentDescriptor;
import com.galnonia.market.model.android.MarketContainer;
import com.galnonia.market.model.android.MarketDescriptor;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MarketRowRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final static Logger logger = LoggerFactory.getLogger(MarketRowRecyclerAdapter.class);

    /**
     * Caller-supplied Glide manager used for every icon load in onBindViewHolder.
     */
    public final RequestManager requestManager;
    /**
     * After construction with a known collection type, only the list matching collectionType is
     * non-null.
     */
    public List<MarketDescriptor> marketItems = null;
    public List<ContentDescriptor> contentItems = null;
    public ClientStoreFrontItem<?> storeFrontItem;
    public boolean showRating;
    // 13 = market collection, 12 = content collection
    public int collectionType;

    /**
     * Any other collection type leaves collectionType at 0 and both lists null. getItemCount then
     * returns 0, and onCreateViewHolder throws if it is ever reached.
     */
    public MarketRowRecyclerAdapter(Context context, ClientStoreFrontItem<?> object, boolean showRating, RequestManager requestManager) {
        this.storeFrontItem = object;
        this.showRating = showRating;

        if (object.getCollectionType() == ClientStoreFrontItem.COLLECTION_MARKET) {
            MarketContainer container = (MarketContainer) storeFrontItem.getStoreFrontItem();
            this.marketItems = container.getMarkets();
            this.contentItems = null;
            collectionType = 13;
        } else if (object.getCollectionType() == ClientStoreFrontItem.COLLECTION_CONTENT_CONTAINER) {

            ContentContainer container = (ContentContainer) object.getStoreFrontItem();
            this.contentItems = container.getContent();
            this.marketItems = null;
            collectionType = 12;
        }

        // Lowers the memory cache of the shared Glide instance for the whole app, the same as the
        // list adapter does.
        Glide.get(context).setMemoryCategory(MemoryCategory.LOW);
        this.requestManager = requestManager;
    }

    @Override
    public int getItemCount() {
        // A null list counts as 0 rows instead of throwing.
        int size = 0;
        if (collectionType == 13) {
            if (marketItems != null) {
                size = marketItems.size();
            }
        } else if (collectionType == 12) {
            if (contentItems != null) {
                size = contentItems.size();
            }
        }

        return size;
    }

    /**
     * Posts a {@link MarketRowRecyclerClickEvent} for the clicked item on the default EventBus.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The list is checked before the tag is read, so a tap that arrives after the list was
            // emptied is logged and dropped.
            if (collectionType == 13) {
                if (marketItems == null || marketItems.isEmpty()) {
                    logger.error("Empty list, callback will crash.");
                    return;
                }
            } else if (collectionType == 12) {
                if (contentItems == null || contentItems.isEmpty()) {
                    logger.error("Empty list, callback will crash.");
                    return;
                }
            }

            // The tag is the holder stored in onCreateViewHolder. A negative position means the
            // row is no longer in the adapter.
            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) v.getTag();
            if (holder.getAdapterPosition() < 0) {
                logger.error("Invalid adapter position, will cause a crash.");
                return;
            }

            // Only the storefront item and the position are posted, so the subscriber must index
            // the same list to find the tapped entry.
            EventBus.getDefault().post(new MarketRowRecyclerClickEvent(holder.itemView, storeFrontItem, holder.getAdapterPosition()));
        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        RecyclerView.ViewHolder holder;
        View rowView;
        // The layout and holder type follow collectionType: horizontal content cards for 12,
        // market icons for 13.
        switch (collectionType) {
            case 12:
                rowView = inflater.inflate(R.layout.grid_item_horizontal_row, parent, false);
                holder = new ContentViewHolder(rowView);
                rowView.setTag(holder);
                break;
            case 13:
                rowView = inflater.inflate(R.layout.grid_markets_item, parent, false);
                holder = new MarketViewHolder(rowView);
                rowView.setTag(holder);
                break;
            default:
                throw new RuntimeException("MarketRowRecyclerAdapter only accepts ClientStoreFrontItem types: " +
                        "ClientStoreFrontItem.COLLECTION_MARKET" + "and ClientStoreFrontItem.COLLECTION_CONTENT");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (collectionType) {
            case 13:
                MarketDescriptor entity = marketItems.get(position);
                String imageuri = entity.getIconUri();

                // The icon URI is filled in lazily. It is chosen only when missing, and only when
                // representations exist, then stored on the entity so later binds skip this step.
                if ((imageuri == null || imageuri.isEmpty()) && entity.getIcon() != null && entity.getIcon().getRepresentations() != null) {
                    // The target is 160 dp in pixels. For example, a density of 3.0 gives 480 px.
                    int defaultScaleWidth = (int) (holder.itemView.getContext().getResources().getDisplayMetrics().density * 160.0F);
                    entity.setIconUri(Utility.getCorrectImage(entity.getIcon().getRepresentations(), defaultScaleWidth).getUri());
                }

                requestManager
                        .load(entity.getIconUri())
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .into(((MarketViewHolder) holder).icon);
                break;
            case 12:
                ContentDescriptor descriptor = contentItems.get(position);

                imageuri = descriptor.getIconUri();
                if ((imageuri == null || imageuri.isEmpty()) && descriptor.getIcon() != null && descriptor.getIcon().getRepresentations() != null) {
                    int defaultScaleWidth = (int) (holder.itemView.getContext().getResources().getDisplayMetrics().density * 160.0F);
                    descriptor.setIconUri(Utility.getCorrectImage(descriptor.getIcon().getRepresentations(), defaultScaleWidth).getUri());
                }

                int placeholderTypeResId = Utility.getPlaceHolderByContentType(holder.itemView.getContext(), descriptor);

                // A result of -1 means there is no placeholder for this content type, so the icon
                // loads with no placeholder or error image.
                if (placeholderTypeResId == -1) {
                    requestManager
                            .load(descriptor.getIconUri())
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .into(((ContentViewHolder) holder).icon);
                } else {
                    requestManager
                            .load(descriptor.getIconUri())
                            .placeholder(placeholderTypeResId)
                            .error(placeholderTypeResId)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .into(((ContentViewHolder) holder).icon);
                }

                ContentViewHolder contentHolder = (ContentViewHolder) holder;
                contentHolder.name.setText(descriptor.getName());
                contentHolder.author.setText(descriptor.getAuthor());

                // When showRating is false, the bar's visibility is not touched here and stays as
                // set by the layout.
                if (showRating) {
                    RatingBar ratingBar = contentHolder.ratingBar;
                    // The row layout may lack rating_bar, in which case findViewById returned
                    // null.
                    if (ratingBar != null) {
                        ratingBar.setVisibility(View.VISIBLE);

                        // Star colors are reapplied on every bind, not once per holder.
                        Utility.setRatingStarColors(ratingBar.getContext(), (LayerDrawable) ratingBar.getProgressDrawable());
                        if (descriptor.getAverageRatingValue() != null) {
                            ratingBar.setRating(descriptor.getAverageRatingValue().floatValue());
                        } else {
                            // A missing average shows zero stars, so a recycled row does not keep
                            // the previous item's rating.
                            ratingBar.setRating(0f);
                        }
                    }
                }
                break;
        }

        // Attached on each bind and removed in onViewRecycled, so recycled holders do not keep a
        // listener until they are bound again.
        holder.itemView.setOnClickListener(itemClickListener);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder){
        if (holder == null) {
            return;
        }
        // The icon is cleared so a reused holder does not briefly show the previous item's image
        // before its new load.
        switch (collectionType) {
            case 13:
                ImageView imageView = ((MarketViewHolder) holder).icon;
                if (imageView != null) {
                    imageView.setImageDrawable(null);
                    imageView.setImageBitmap(null);
                }
                break;
            case 12:
                imageView = ((ContentViewHolder) holder).icon;
                if (imageView != null) {
                    imageView.setImageDrawable(null);
                    imageView.setImageBitmap(null);
                }
                break;
        }

        // The click listener is detached here and attached again in onBindViewHolder.
        holder.itemView.setOnClickListener(null);
        super.onViewRecycled(holder);
    }

    /**
     * Holds the views of one content card. ratingBar can be null when the layout has no
     * rating_bar, and onBindViewHolder checks for that.
     */
    public static final class ContentViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public EllipsizedTextView name;
        public TextView author;
        public RatingBar ratingBar;

        public ContentViewHolder(View rowView) {
            super(rowView);
            icon = (ImageView) rowView.findViewById(R.id.content_icon);
            name = (EllipsizedTextView) rowView.findViewById(R.id.content_name);
            author = (TextView) rowView.findViewById(R.id.content_author);
            ratingBar = (RatingBar) rowView.findViewById(R.id.rating_bar);
        }
    }

    /**
     * Holds only the market icon, the single view that a market row binds.
     */
    public static final class MarketViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;

        public MarketViewHolder(View rowView) {
            super(rowView);
            icon = (ImageView) rowView.findViewById(R.id.market_icon);
        }
    }
}
