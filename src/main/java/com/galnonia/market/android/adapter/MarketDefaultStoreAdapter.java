/*
 * Builds and fills the rows of the home storefront list: section headers, a market banner, header
 * rows and content tiles. createView inflates a layout for each numeric view type, and bindView
 * fills a holder from a ClientStoreFrontItem, choosing first by item type and then by collection
 * type. Each bind reads the adapter-wide settings minItemCount, localContentIds, markLocalContent
 * and showRatings, and all banner and icon images load through the supplied Glide RequestManager.
 * setLocalContentIdList swaps the local-content ID list and then asks for a full, single-row or no
 * refresh. onViewRecycled clears a row's click listener before the base class recycles it.
 */
package com.galnonia.market.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;

import com.galnonia.learning.android.book.ui.RoundedCornersTarget;
import com.galnonia.market.android.R;
import com.galnonia.market.android.ui.EllipsizedTextView;
import com.galnonia.market.android.util.Utility;
import com.galnonia.market.model.MarketShelf;
import com.galnonia.market.model.android.ClientStoreFrontItem;
import com.galnonia.market.model.android.ContentDescriptor;
import com.galnonia.market.model.android.ContentGroupedByCategory;
import com.galnonia.market.model.android.MarketDescriptor;
import com.galnonia.market.model.android.StoreFrontMarketDescriptor;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Home storefront List Adapter (Collections Home).
 */
public class MarketDefaultStoreAdapter extends MarketBaseStoreAdapter<ContentGroupedByCategory> {

    public static final Logger logger = LoggerFactory.getLogger(MarketDefaultStoreAdapter.class);

    /**
     * Glide request manager owned by the caller; both the banner load and the content icon loads
     * go through it, so they follow its lifecycle.
     */
    public final RequestManager requestManager;
    // The minimum number of items to show before the ALL option.
    public int minItemCount;
    /**
     * Market content IDs checked with contains() against each content row's getMarketContentId;
     * null means no row gets the tick, and setLocalContentIdList replaces the list after
     * construction.
     */
    public List<String> localContentIds;
    /**
     * Tag key under which createView stores Boolean.FALSE on each new content icon view.
     */
    public static final int KEY_IS_ICON_READY = -1;
    /**
     * When true, content rows show their rating bar and fill it from the average rating; when
     * false, bindView leaves the rating bar as it is.
     */
    public boolean showRatings;
    /**
     * A second condition for the local-content tick: the content ID must be in localContentIds and
     * this flag must be true.
     */
    public boolean markLocalContent;


    /**
     * Variant that hands the base class a MarketDescriptor; the other constructor passes a
     * configuration market ID string instead, and both store the same fields.
     */
    public MarketDefaultStoreAdapter(Context context, int minItemCount, String tenantId, MarketBaseStoreAdapter.MarketBaseAdapterCallbacks marketBaseAdapterCallbacks,
            RequestManager requestManager, List<String> hideKeys, List<String> localContentIds, boolean showRatings, MarketDescriptor marketItem, boolean markLocalContent) {
        super(context, tenantId, hideKeys, marketItem, marketBaseAdapterCallbacks);
        this.minItemCount = minItemCount;
        this.localContentIds = localContentIds;

        // Glide.get returns the process-wide Glide instance, so LOW shrinks its memory cache for
        // the whole app, not just for this adapter.
        Glide.get(context).setMemoryCategory(MemoryCategory.LOW);
        this.requestManager = requestManager;
        this.showRatings = showRatings;
        this.markLocalContent = markLocalContent;
    }

    /**
     * Same setup as the constructor above, but the market is identified by its configuration
     * market ID.
     */
    public MarketDefaultStoreAdapter(final Context context, final int minItemCount, final String tenantId,
        final MarketBaseStoreAdapter.MarketBaseAdapterCallbacks marketBaseAdapterCallbacks, final RequestManager requestManager,
        final List<String> hideKeys, final List<String> localContentIds, final boolean showRatings, final String configurationMarketId,
        final boolean markLocalContent) {
        super(context, tenantId, hideKeys, configurationMarketId, marketBaseAdapterCallbacks);
        this.minItemCount = minItemCount;
        this.localContentIds = localContentIds;
        Glide.get(context).setMemoryCategory(MemoryCategory.LOW);
        this.requestManager = requestManager;
        this.showRatings = showRatings;
        this.markLocalContent = markLocalContent;
    }

    /**
     * View types handled here are 0 for the storefront header, 1 for a content grid tile, 5 for a
     * header row and 6 for a banner; any other value is logged and the method returns null.
     */
    @Override
    public View createView(Context context, ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // header item
            return LayoutInflater.from(context).inflate(R.layout.layout_header_storefront, parent, false);
        } if(viewType == 1) {
            // content item
            View itemView = LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
            final ImageView icon = (ImageView) itemView.findViewById(android.R.id.icon);
            // New icons start tagged not ready under KEY_IS_ICON_READY.
            icon.setTag(KEY_IS_ICON_READY, Boolean.FALSE);
            return itemView;
        } if (viewType == 5) {
            // header row item
            final View headerRow = LayoutInflater.from(context).inflate(R.layout.list_item_header_1, parent, false);
            final TextView itemTextView = (TextView) headerRow.findViewById(android.R.id.text1);
            // The header row text is set only here, when the row is inflated, because bindView has
            // no branch that sets it.
            itemTextView.setText(this.headerRowText);
            itemTextView.setAllCaps(true);
            headerRow.setClickable(false);
            return headerRow;
        } else if (viewType == 6) {
            // banner item
            View itemView = LayoutInflater.from(context).inflate(R.layout.market_collection_banner, parent, false);
            return itemView;
        } else {
            // unknown view type
            logger.error("Invalid view type '{}' must be: ClientStoreFrontItem.TYPE_HEADER or ClientStoreFrontItem.TYPE_CONTENT" , viewType);
        }
        // Reached only for an unknown view type, after the error above has been logged.
        return null;
    }

    @Override
    public void bindView(ClientStoreFrontItem marketItem, MarketBaseStoreAdapter.ViewHolder viewHolder) {
        // A null item binds nothing, so the holder keeps whatever it showed before.
        if (marketItem != null) {
            int clientCollectionType = marketItem.getCollectionType();

            if (marketItem.getItemType() == ClientStoreFrontItem.TYPE_HEADER) {

                final TextView titleView = (TextView) viewHolder.getView(R.id.marketTitleTextView);
                final ImageView titledImageView = (AppCompatImageView) viewHolder.getView(R.id.marketTitleImageView);

                // Collection type 10 is a storefront section. With minItemCount 6, a count of 4
                // hides the count view and makes the header unclickable, while a count of 6 shows
                // it and routes clicks to moreClickListener. Both branches set the listener and
                // the clickable flag because a recycled holder keeps its old state.
                if (clientCollectionType == 10) {
                    StoreFrontMarketDescriptor storeFrontItem = (StoreFrontMarketDescriptor) marketItem.getStoreFrontItem();
                    final TextView countView = (TextView) viewHolder.getView(android.R.id.text2);
                    if(storeFrontItem.getCount() < minItemCount){
                        countView.setVisibility(View.GONE);
                        viewHolder.itemView.setOnClickListener(null);
                        viewHolder.itemView.setClickable(false);
                    } else {
                        countView.setVisibility(View.VISIBLE);
                        viewHolder.itemView.setOnClickListener(moreClickListener);
                        viewHolder.itemView.setClickable(true);
                    }

                    String title = storeFrontItem.getName();
                        titledImageView.setVisibility(View.GONE);
                        titleView.setVisibility(View.VISIBLE);
                        titleView.setText(title);
                } else if(clientCollectionType == 11) {
                    ContentGroupedByCategory storeFrontItem = (ContentGroupedByCategory) marketItem.getStoreFrontItem();
                    final TextView countView = (TextView) viewHolder.getView(android.R.id.text2);
                    if(storeFrontItem.getCount() < minItemCount){
                        countView.setVisibility(View.GONE);
                        viewHolder.itemView.setOnClickListener(null);
                        viewHolder.itemView.setClickable(false);
                    } else {
                        countView.setVisibility(View.VISIBLE);
                        viewHolder.itemView.setOnClickListener(moreClickListener);
                        viewHolder.itemView.setClickable(true);
                    }
                    String title = storeFrontItem.getName();
                    titledImageView.setVisibility(View.GONE);
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(title);
                } else if (clientCollectionType == 14) {
                    // Type 14 is a shelf, which has no count field, so the size of its item list
                    // is compared with minItemCount instead.
                    MarketShelf storeFrontItem = (MarketShelf) marketItem.getStoreFrontItem();
                    final TextView countView = (TextView) viewHolder.getView(android.R.id.text2);
                    if(storeFrontItem.getItems().size() < minItemCount){
                        countView.setVisibility(View.GONE);
                        viewHolder.itemView.setOnClickListener(null);
                        viewHolder.itemView.setClickable(false);
                    } else {
                        countView.setVisibility(View.VISIBLE);
                        viewHolder.itemView.setOnClickListener(moreClickListener);
                        viewHolder.itemView.setClickable(true);
                    }
                    String title = storeFrontItem.getLabel();
                    titledImageView.setVisibility(View.GONE);
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(title);
                } else if (clientCollectionType == -1) {
                    logger.error("ClientStoreFrontItem.COLLECTION_ERROR must be: ClientStoreFrontItem.COLLECTION_STOREFRONT or ClientStoreFrontItem.COLLECTION_CATEGORY. Supplied collection type: " + clientCollectionType);
                } else {
                    logger.error("Invalid collectionType '{}' must be: ClientStoreFrontItem.COLLECTION_STOREFRONT or ClientStoreFrontItem.COLLECTION_CATEGORY", clientCollectionType);
                }
            } else if (marketItem.getItemType() == ClientStoreFrontItem.TYPE_MARKET_HEADER) {
                // Collection type 13 is the market banner; it is drawn only when the adapter has a
                // market descriptor that carries a banner.
                if (clientCollectionType == 13) {
                    if (marketDescriptor != null && marketDescriptor.getBanner() != null) {
                        final ImageView collectionImageContainerImageView = (ImageView) viewHolder
                            .getView(android.R.id.icon);
                        final View collectionImageBackgroundView = viewHolder.getView(android.R.id.icon1);

                        // Runs before getBannerUri is read, so the load below uses the URL as it
                        // stands after this call.
                        setCorrectBannerImageSizeUrl(marketDescriptor);
                        // The banner loads at IMMEDIATE priority and at its original pixel size,
                        // without being scaled down to the view.
                        requestManager.load(marketDescriptor.getBannerUri())
                            .priority(Priority.IMMEDIATE)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .into(collectionImageContainerImageView);

                        // The configured colour string goes through Color.parseColor, which throws
                        // IllegalArgumentException for an unrecognised format. If no colour is
                        // configured, the theme's colorAccent attribute is used.
                        if (marketDescriptor.getConfiguration() != null && !TextUtils.isEmpty(marketDescriptor.getConfiguration().getColor())) {
                            collectionImageBackgroundView.setBackgroundColor(Color.parseColor(marketDescriptor.getConfiguration().getColor()));
                        } else {
                            collectionImageBackgroundView.setBackgroundColor(Utility.getMarketAttributeColor(context, R.attr.colorAccent));
                        }
                    }
                } else if (clientCollectionType == -1) {
                    logger.error("ClientStoreFrontItem.COLLECTION_ERROR must be: ClientStoreFrontItem.COLLECTION_MARKET tohave a Market banner. Supplied collection type: " + clientCollectionType);
                } else {
                    logger.error("Invalid collectionType '{}' must be: ClientStoreFrontItem.COLLECTION_MARKET tohave a Market banner.", clientCollectionType);
                }
            } else if (marketItem.getItemType() == ClientStoreFrontItem.TYPE_CONTENT) {
                // Content rows carry a ContentDescriptor that supplies the name, author, icon URI
                // and rating shown below.
                ContentDescriptor contentDescriptor = (ContentDescriptor) marketItem.getStoreFrontItem();

                // Clicking container on the item view

                viewHolder.itemView.setOnClickListener(contentClickListener);

                final ImageView icon = (ImageView) viewHolder.getView(android.R.id.icon);
                final EllipsizedTextView groupName = (EllipsizedTextView) viewHolder.getView(android.R.id.text1);
                // Content that is available locally gets a tick icon in front of its name.
                if(localContentIds != null && localContentIds.contains(contentDescriptor.getMarketContentId()) && markLocalContent){
                    Drawable checkedIcon = AppCompatResources.getDrawable(context, R.drawable.ic_tickbox);
                    // ImageSpan draws the drawable within its bounds, so the bounds are set to the
                    // intrinsic size first; otherwise the tick would have no size to draw in.
                    checkedIcon.setBounds(0, 0, checkedIcon.getIntrinsicWidth(), checkedIcon.getIntrinsicHeight());
                    groupName.setTransformationMethod(null);
                    ImageSpan imageSpanCheckedIcon = new ImageSpan(checkedIcon);
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    // The leading space is the one character that the span over [0,1) replaces
                    // with the tick. For example, the name "Atlas" becomes " Atlas", with the icon
                    // drawn over index 0.
                    builder.append(" ");
                    builder.append(contentDescriptor.getName());
                    builder.setSpan(imageSpanCheckedIcon, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    groupName.setText(builder);
                } else {
                    groupName.setText(contentDescriptor.getName());
                }


                ((TextView) viewHolder.getView(android.R.id.text2))
                    .setText(contentDescriptor.getAuthor());


                // Runs before getIconUri is read, so the icon load uses the URL as it stands after
                // this call.
                setCorrectIconSizeUrl(contentDescriptor);

                // A result of -1 means this content type has no placeholder, so the first load
                // sets neither a placeholder nor an error drawable. Either way, the bitmap is
                // delivered to a RoundedCornersTarget built from the icon view and the descriptor.
                final int placeholderResId = Utility.getPlaceHolderByContentType(context, contentDescriptor);
                // Load the content icon into the ImageView
                if (placeholderResId == -1)
                    requestManager.asBitmap().load(contentDescriptor.getIconUri())
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .transition(BitmapTransitionOptions.withCrossFade())
                            .into(new RoundedCornersTarget(context, icon, contentDescriptor));
                else
                    requestManager.asBitmap().load(contentDescriptor.getIconUri())
                        .placeholder(placeholderResId)
                        .error(placeholderResId)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .transition(BitmapTransitionOptions.withCrossFade())
                        .into(new RoundedCornersTarget(context, icon, contentDescriptor));

            // Runs only for content rows. The layout may have no rating bar, hence the null check,
            // and a missing average rating shows as 0 stars.
            if (showRatings) {
                final RatingBar ratingBar = (RatingBar)viewHolder.getView(R.id.rating_bar);
                if (ratingBar != null) {
                    ratingBar.setVisibility(View.VISIBLE);
                    // The progress drawable is cast to LayerDrawable so that Utility can colour
                    // the star layers.
                    LayerDrawable stars = (LayerDrawable)ratingBar.getProgressDrawable();
                    Utility.setRatingStarColors(context, stars);
                    if (contentDescriptor.getAverageRatingValue() != null) {
                        ratingBar.setRating(contentDescriptor.getAverageRatingValue().floatValue());
                    } else {
                        ratingBar.setRating(0);
                    }
                }
            }

            }
        }
    }


    @Override
    public void onViewRecycled(MarketBaseStoreAdapter.ViewHolder holder) {
        // A null holder is ignored. Clearing the click listener keeps a reused row from firing the
        // handler of the item it showed before.
        if (holder == null) return;
        holder.itemView.setOnClickListener(null);
        super.onViewRecycled(holder);
    }

    /**
     * The list is always replaced first. Position -1 refreshes everything, -11 changes the list
     * without any refresh, and any other position refreshes only that row when it is below
     * getItemCount; with 20 rows, position 25 refreshes nothing.
     */
    public void setLocalContentIdList(List<String> localContentIds, int position){
        this.localContentIds = localContentIds;
        if (position == -1) {
            notifyDataSetChanged();
            return;
        }
        if (position == -11)
            return;
        if (position < getItemCount())
            notifyItemChanged(position);
    }

}
