/*
 * Shows a filtered list of content descriptors as rows with a title, an author and an icon loaded
 * through Glide, and reports row taps to a callback. The list setters (addToList,
 * setContentItemList) first drop entries whose types are not in supportedTypes, then change
 * contentItems and send the matching RecyclerView change notifications. Binding picks one image
 * source per row in a fixed order: local cover file, icon URI, best-fit icon representation, and
 * finally the type placeholder. Each load goes into a RoundedCornersTarget, and recycling clears
 * the icon's pending request.
 */
package com.galnonia.market.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.learning.android.book.ui.RoundedCornersTarget;
import com.galnonia.market.android.R;
import com.galnonia.market.android.util.Utility;
import com.galnonia.market.model.android.ContentDescriptor;
import com.galnonia.market.model.android.IconRepresentation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MarketRegularListAdapter extends RecyclerView.Adapter<MarketRegularListAdapter.RegularListViewHolder> {
    public static final Logger logger = LoggerFactory.getLogger(MarketRegularListAdapter.class);

    /**
     * Every row load and the per-view clear in onViewRecycled go through this caller-supplied
     * manager, so pending loads can be cancelled for each view.
     */
    public final RequestManager requestManager;
    /**
     * Used for the Glide memory setting in the constructor and handed to each RoundedCornersTarget
     * created during binding.
     */
    public Context context;

    /**
     * Receives the descriptor of the tapped row. When no callbacks are set, taps are logged and
     * dropped.
     */
    public interface MarketRegularListCallbacks {
        void didSelectItem(ContentDescriptor descriptor);
    }

    public MarketRegularListCallbacks callbacks;

    /**
     * Type filter that addToList and setContentItemList pass to Utility.removeUnsupportedTypes.
     * Items that reach contentItems by other routes are not checked against it.
     */
    public List<String> supportedTypes;
    /**
     * Starts as a mutable empty list. setContentItemList swaps in a mutable ArrayList, and the
     * in-place mutators (addToList, removeItem, clearList) need it to stay mutable.
     */
    public List<ContentDescriptor> contentItems = new ArrayList<ContentDescriptor>();

    /**
     * Passes null callbacks, so a context that implements MarketRegularListCallbacks becomes the
     * listener.
     */
    public MarketRegularListAdapter(Context context, List<String> supportedTypes, RequestManager requestManager) {
        this(context, supportedTypes, requestManager, null);
    }

    public MarketRegularListAdapter(Context context, List<String> supportedTypes, RequestManager requestManager, MarketRegularListCallbacks callbacks) {
        this.context = context;
        this.supportedTypes = supportedTypes;
        // An explicit callbacks argument always wins. The context is used only as a fallback, when
        // it implements the interface and no callbacks were given.
        if (context instanceof MarketRegularListCallbacks && callbacks == null) {
            this.callbacks = (MarketRegularListCallbacks) context;
        } else {
            this.callbacks = callbacks;
        }
        // MemoryCategory.LOW shrinks the memory cache of the shared Glide instance, which affects
        // every Glide user in the app and not just this adapter.
        Glide.get(context).setMemoryCategory(MemoryCategory.LOW);
        this.requestManager = requestManager;
    }

    @Override
    public RegularListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent supplies layout params, while attachToRoot false leaves attaching the
        // row to RecyclerView.
        View rowView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.content_list_item, parent, false);
        final RegularListViewHolder holder = new RegularListViewHolder(rowView);
        // One listener is shared by all rows. The holder stored as the tag lets it look up the
        // row's current position at click time.
        rowView.setOnClickListener(itemClickListener);
        rowView.setTag(holder);

        // Each new holder starts with the RoundedCornersTarget ready flag set to false on its
        // icon.
        holder.icon.setTag(RoundedCornersTarget.KEY_IS_ICON_READY, false);
        return holder;
    }

    @Override
    public void onBindViewHolder(RegularListViewHolder holder, int position) {
        ContentDescriptor descriptor = contentItems.get(position);
        holder.title.setText(descriptor.getName());
        holder.subtitle.setText(descriptor.getAuthor());

        // Used as both the placeholder and the error image in the loads below, so a failed load
        // still shows the type's placeholder.
        int placeholderResId = Utility.getPlaceHolderByContentType(holder.title.getContext(), descriptor);

        // Note that the IconUri may be null.
        String imageString;
        // The source is chosen in priority order: a non-empty cover image path, then a non-empty
        // icon URI, then icon representations, and otherwise only the placeholder.
        if (descriptor.getCoverImage() != null && !descriptor.getCoverImage().isEmpty()) {
            File coverFile = new File(descriptor.getCoverImage());
            // An existing local file is decoded fresh on every bind, because both the disk cache
            // and the memory cache are bypassed. A missing file falls back to the icon URI. If
            // that URI is null, Glide shows the error image.
            if (coverFile.exists()) {
                requestManager
                    .asBitmap()
                    .load(coverFile)
                    .error(placeholderResId)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .into(new RoundedCornersTarget(context, holder.icon, descriptor));
            } else {
                String url = descriptor.getIconUri();
                requestManager
                    .asBitmap()
                    .load(url)
                    .placeholder(placeholderResId)
                    .error(placeholderResId)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .into(new RoundedCornersTarget(context, holder.icon, descriptor));
            }
        } else if (descriptor.getIconUri() != null && !descriptor.getIconUri().isEmpty()) {
            imageString = descriptor.getIconUri();

            requestManager
                    .asBitmap()
                    .load(imageString)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(placeholderResId)
                    .error(placeholderResId)
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .into(new RoundedCornersTarget(context, holder.icon, descriptor));
        } else if (descriptor.getIcon() != null && descriptor.getIcon().getRepresentations() != null) {
            // The target width is 160 dp converted to pixels. For example, a density of 2.0 gives
            // 320 px for picking the representation.
            int defaultScaleWidth = (int) (holder.itemView.getContext().getResources().getDisplayMetrics().density * 160.0F);
            IconRepresentation representation = Utility.getCorrectImage(descriptor.getIcon().getRepresentations(), defaultScaleWidth);
            if (representation != null) {
                // Writing the chosen URI back means a later bind of this descriptor with no cover
                // image takes the icon-URI branch instead of choosing again. If no representation
                // is returned, the URI is left unchanged.
                descriptor.setIconUri(representation.getUri());
            }
            requestManager
                    .asBitmap()
                    .load(descriptor.getIconUri())
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(placeholderResId)
                    .error(placeholderResId)
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .into(new RoundedCornersTarget(context, holder.icon, descriptor));
        } else {
            // The placeholder resource itself is loaded as the model so that it still passes
            // through RoundedCornersTarget like a real icon.
            requestManager
                    .asBitmap()
                    .load(placeholderResId)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(placeholderResId)
                    .error(placeholderResId)
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .into(new RoundedCornersTarget(context, holder.icon, descriptor));
        }
    }

    @Override
    public void onViewRecycled(@NonNull RegularListViewHolder holder) {
        super.onViewRecycled(holder);
        // Clearing the icon's request on recycle stops a slow load for the old row from landing in
        // the reused view.
        requestManager.clear(holder.icon);
    }

    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (callbacks == null) {
                logger.error("No MarketRegularListCallbacks set. Unable to handle MarketRegularListCallbacks Events");
                return;
            }

            RegularListViewHolder holder = (RegularListViewHolder) v.getTag();
            // NO_POSITION occurs when the holder has been removed, or while data changes are still
            // waiting for layout. Indexing contentItems with it would throw.
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            ContentDescriptor descriptor = contentItems.get(position);
            callbacks.didSelectItem(descriptor);
        }
    };

    @Override
    public int getItemCount() {
        return contentItems.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes whenever items before it are added or
        // removed.
        return position;
    }

    public void removeItem(int position) {
        // Positions at or past the end are ignored.
        if (position >= contentItems.size()) {
            return;
        }
        contentItems.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * May call notifyDataSetChanged, do not use if you have access to a RecyclerView.Adapter
     * methods like: notifyItemRemoved(int position).
     */
    public void removeItem(ContentDescriptor descriptor, int position) {
        // Matching uses the descriptor's equals, through contains, indexOf and remove.
        if (contentItems == null || contentItems.isEmpty() || !contentItems.contains(descriptor)) {
            return;
        }

        // Only -1 triggers the search. Because contains already passed, indexOf finds the item,
        // and the row gets a single animated removal.
        if (position == -1) {
            // Search for it.
            position = contentItems.indexOf(descriptor);
            if (position != -1) {
                contentItems.remove(position);
                notifyItemRemoved(position);
                return;
            }
        }

        // A position other than -1 is not used here. The first equal element is removed and the
        // whole list is refreshed.
        contentItems.remove(descriptor);
        notifyDataSetChanged();
    }

    /**
     * Looks up the platform ids icon, text1 and text2 in the inflated content_list_item row.
     */
    public static class RegularListViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView subtitle;

        public RegularListViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(android.R.id.icon);
            title = (TextView) view.findViewById(android.R.id.text1);
            subtitle = (TextView) view.findViewById(android.R.id.text2);
        }
    }

    public void addToList(List<ContentDescriptor> items) {
        // Filtering happens first so that the inserted range matches what is actually added. For
        // example, with 5 rows and 3 items surviving the filter, positions 5 to 7 are announced.
        items = Utility.removeUnsupportedTypes(items, supportedTypes);

        int previousSize = contentItems.size();
        contentItems.addAll(items);
        notifyItemRangeInserted(previousSize, items.size());
    }

    public void clearList() {
        // The count is captured before clearing, because the range notification needs the old
        // size.
        int numberToRemove = contentItems.size();
        contentItems.clear();
        notifyItemRangeRemoved(0, numberToRemove);
    }

    public List<ContentDescriptor> getContentItemList() {
        // Returns the live backing list. Changes made through it send no notifications.
        return contentItems;
    }

    public void setCallbacks(MarketRegularListCallbacks callbacks) {
        // Replaces any callbacks chosen in the constructor. Passing null makes taps log and do
        // nothing.
        this.callbacks = callbacks;
    }

    public void setContentItemList(List<ContentDescriptor> items) {
        // The same supportedTypes filter as addToList is applied before anything changes.
        items = Utility.removeUnsupportedTypes(items, supportedTypes);

        // An empty list is replaced by a fresh copy and fully refreshed. Otherwise the same list
        // instance is refilled, so references from getContentItemList stay current. For example, 4
        // old and 6 new items give removal of 0 to 3 and insertion of 0 to 5.
        if (contentItems.isEmpty()) {
            contentItems = new ArrayList<ContentDescriptor>(items);
            notifyDataSetChanged();
        } else {
            int previousSize = contentItems.size();
            contentItems.clear();
            contentItems.addAll(items);
            notifyItemRangeRemoved(0, previousSize);
            notifyItemRangeInserted(0, contentItems.size());
        }
    }
}
