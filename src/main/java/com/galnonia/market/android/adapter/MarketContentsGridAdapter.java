/*
 * Binds a list of content descriptors into RecyclerView grid cells, each showing a Glide-loaded
 * thumbnail drawn through a RoundedCornersTarget, a title, the author and an optional rating bar.
 * Items arrive through updateMarketItemList, which drops unsupported types and then either
 * replaces the empty list or appends to the current one. The title gets a leading tick icon when
 * the item's market content id is in the saved-id list, and setSavedContentIdList rebinds every
 * cell when that list changes. Clicks go through one shared listener, which finds the holder from
 * the view's tag, stamps the market id onto the item and passes it with its thumbnail to the
 * callbacks.
 */
package com.galnonia.market.android.adapter;

import static com.bumptech.glide.request.target.Target.SIZE_ORIGINAL;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.learning.android.book.ui.RoundedCornersTarget;
import com.galnonia.market.android.R;
import com.galnonia.market.android.ui.EllipsizedTextView;
import com.galnonia.market.android.util.Utility;
import com.galnonia.market.model.android.ContentDescriptor;
import com.galnonia.market.model.android.IconRepresentation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MarketContentsGridAdapter extends RecyclerView.Adapter<MarketContentsGridAdapter.GridItemViewHolder> {

    public static final Logger logger = LoggerFactory.getLogger(MarketContentsGridAdapter.class);

    public Context context;
    public MarketContentsGridCallbacks callbacks;
    /**
     * Starts as Collections.emptyList(), which rejects addAll; updateMarketItemList assigns a new
     * list while this one is empty, so appends only reach a list returned by
     * Utility.removeUnsupportedTypes.
     */
    public List<ContentDescriptor> contents = Collections.emptyList();
    public List<String> supportedTypes;
    public List<String> savedContentIds;
    public String marketId;
    public LayoutInflater inflater;
    /**
     * A value of -1 means no placeholder or error drawable; onBindViewHolder overwrites it for
     * every item from the item's content type.
     */
    public int placeholderResId = -1;
    public boolean showRatings;

    public final RequestManager requestManager;

    public interface MarketContentsGridCallbacks {
        void didSelectItem(ImageView imageView, ContentDescriptor item);
    }

    /**
     * Shared by all cells, so it depends on onCreateViewHolder having set each item view's tag to
     * its holder.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (callbacks != null) {
                MarketContentsGridAdapter.GridItemViewHolder vh = (MarketContentsGridAdapter.GridItemViewHolder) v.getTag();
                int pos = vh.getAdapterPosition();
                // NO_POSITION is reported while the holder is removed or the adapter's data
                // changed before the next layout, so the click is dropped rather than mapped to a
                // wrong item.
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                ContentDescriptor item = contents.get(pos);
                // The stored descriptor itself is changed, so the receiver of didSelectItem gets
                // the item with this adapter's market id.
                item.setMarketId(marketId);
                callbacks.didSelectItem(vh.thumbnail, item);
            } else {
                logger.error("No MarketContentsGridCallbacks set! Not calling back.");
            }
        }
    };

    public MarketContentsGridAdapter(Context context, String marketId, List<String> supportedTypes, List<String> savedContentIds, RequestManager requestManager, boolean showRatings, MarketContentsGridCallbacks callbacks) {
        // Passes -1 as the placeholder category.
        this(context, marketId, -1, supportedTypes, savedContentIds, requestManager, showRatings, callbacks);
    }

    public MarketContentsGridAdapter(Context context, String marketId, int placeHolderCategory, List<String> supportedTypes, List<String> savedContentIds, RequestManager requestManager, boolean showRatings, MarketContentsGridCallbacks callbacks) {
        this.context = context;
        this.inflater =  LayoutInflater.from(context);
        this.marketId = marketId;
        this.supportedTypes = supportedTypes;
        this.savedContentIds = savedContentIds;
        // When no callbacks are passed and the context implements the interface, the context
        // becomes the receiver; an explicit argument always wins.
        if (context instanceof MarketContentsGridCallbacks && callbacks == null) {
            this.callbacks = (MarketContentsGridCallbacks) context;
        } else {
            this.callbacks = callbacks;
        }
        this.placeholderResId = Utility.getPlaceHolderByCategory(context, placeHolderCategory);
        // Sets the memory category on the Glide instance obtained from this context.
        Glide.get(this.context).setMemoryCategory(MemoryCategory.LOW);
        this.requestManager = requestManager;
        this.showRatings = showRatings;
    }

    public void setCallbacks(MarketContentsGridCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void setSavedContentIdList(List<String> savedContentIds) {
        this.savedContentIds = savedContentIds;
        // A full rebind is needed because adding or removing any id can change the tick on any
        // visible cell.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.contents.size();
    }

    @Override
    public void onBindViewHolder(final GridItemViewHolder holder, int position) {
        final ContentDescriptor item = contents.get(position);

        String imageUri = item.getIconUri();
        // The icon URI is resolved only when missing and then stored on the item with setIconUri,
        // so later binds of the same descriptor skip this lookup.
        if (imageUri == null || imageUri.isEmpty()) {
            if (item.getIcon() != null && item.getIcon().getRepresentations() != null) {
                // Converts 160 density-independent pixels to pixels for choosing a representation;
                // at density 2.0 the target is 320 px, at 1.5 it is 240 px.
                int favSize = (int) (160 * context.getResources().getDisplayMetrics().density);
                IconRepresentation representation = Utility.getCorrectImage(item.getIcon().getRepresentations(), favSize);
                if (representation != null) {
                    item.setIconUri(representation.getUri());
                }
            }
        }
        placeholderResId = Utility.getPlaceHolderByContentType(context, item);
        // With -1 the request sets no placeholder or error drawable; the two branches otherwise
        // build the same request.
        if(placeholderResId == -1){
            requestManager.asBitmap().load(item.getIconUri())
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .override(SIZE_ORIGINAL, SIZE_ORIGINAL)
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .into(new RoundedCornersTarget(context, holder.thumbnail, item));
        }else {
            requestManager.asBitmap().load(item.getIconUri())
                    .placeholder(placeholderResId)
                    .error(placeholderResId)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .override(SIZE_ORIGINAL, SIZE_ORIGINAL)
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .into(new RoundedCornersTarget(context, holder.thumbnail, item));
        }

        // A null saved list is treated as "nothing saved", so every title is shown without the
        // tick.
        if (savedContentIds != null && savedContentIds.contains(item.getMarketContentId())) {
            Drawable d = AppCompatResources.getDrawable(context, R.drawable.ic_tickbox);
            // ImageSpan draws the drawable within its bounds, so they are set to the intrinsic
            // size before the span is built.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            holder.titleView.setTransformationMethod(null);

            ImageSpan imageSpan = new ImageSpan(d);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // The single space at index 0 is the character the ImageSpan covers, from 0 to 1,
            // putting the tick before the name.
            ssb.append(" ");
            ssb.append(item.getName());
            ssb.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            holder.titleView.setText(ssb);
        } else {

            holder.titleView.setText(item.getName());
        }

        holder.authorView.setText(item.getAuthor());

        // The rating bar may be absent from the layout, so findViewById can leave it null; when
        // showRatings is false its visibility is left as the layout sets it.
        if(showRatings && holder.ratingBar != null) {
            holder.ratingBar.setVisibility(View.VISIBLE);
            Utility.setRatingStarColors(context, (LayerDrawable) holder.ratingBar.getProgressDrawable());
            // A null average rating is shown as zero stars.
            if (item.getAverageRatingValue() != null) {
                holder.ratingBar.setRating(item.getAverageRatingValue().floatValue());
            } else {
                holder.ratingBar.setRating(0);
            }
        }
    }

    public void updateMarketItemList(List<ContentDescriptor> items) {
        // Filtering runs first, so the inserted range counts only supported items.
        List<ContentDescriptor> updatedList = Utility.removeUnsupportedTypes(items, supportedTypes);
        if (contents.isEmpty()) {
            this.contents = updatedList;
            this.notifyItemRangeInserted(0, updatedList.size());
        } else {
            // Appends start at the old count; with 20 items shown and 10 supported new ones,
            // positions 20 to 29 are reported as inserted.
            int insertStart = getItemCount();
            this.contents.addAll(updatedList);
            this.notifyItemRangeInserted(insertStart, updatedList.size());
        }
    }

    @Override
    public MarketContentsGridAdapter.GridItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself.
        View view = inflater.inflate(R.layout.grid_item, parent, false);
        GridItemViewHolder vh = new GridItemViewHolder(view);
        view.setOnClickListener(itemClickListener);
        view.setTag(vh);
        // Each new thumbnail starts with its KEY_IS_ICON_READY tag set to false.
        vh.thumbnail.setTag(RoundedCornersTarget.KEY_IS_ICON_READY, false);
        return vh;
    }

    @Override
    public void onViewRecycled(GridItemViewHolder holder) {
        // Clearing the image and title stops a recycled cell from showing the previous item's
        // content until it is bound again.
        if ((holder != null)) {
            if (holder.thumbnail != null) {
                holder.thumbnail.setImageDrawable(null);
                holder.thumbnail.setImageBitmap(null);
            }
            if (holder.titleView != null) {
                holder.titleView.setText(null);
            }
        }
        super.onViewRecycled(holder);
    }

    /**
     * Looks the cell's views up once by id; the rating bar field is null when the layout has no
     * rating_bar.
     */
    public static class GridItemViewHolder extends RecyclerView.ViewHolder {


        public ImageView thumbnail;
        public EllipsizedTextView titleView;
        public TextView authorView;
        public RatingBar ratingBar;

        public GridItemViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(android.R.id.icon);
            titleView = (EllipsizedTextView) itemView.findViewById(android.R.id.text1);
            authorView = (TextView) itemView.findViewById(android.R.id.text2);
            ratingBar = (RatingBar) itemView.findViewById(R.id.rating_bar);
        }
    }
}
