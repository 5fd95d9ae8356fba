/*
 * Feeds a RecyclerView with a library of content descriptors held in a SortedList whose callback
 * orders items with the swappable sortComparator, matches them by external content id and forwards
 * every change as a range notification, so inserts, moves and removals animate. onCreateViewHolder
 * wires each cell to a shared click listener, and onBindViewHolder adds a long-click listener,
 * loads an icon through Glide and toggles the progress, cloud and overlay views from the item's
 * download state. Clicks map the holder's adapter position back to a descriptor and report it
 * through MarketLibraryCallbacks. Bulk edits such as updateLibraryItemList run inside batched
 * updates, and removeFromCloud gets an access token before calling the remote delete and pruning
 * the local database.
 */
package com.galnonia.market.android.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.AuthRefreshCallbacks;
import com.galnonia.identity.android.Identity;
import com.galnonia.market.android.R;
import com.galnonia.market.android.util.Utility;
import com.galnonia.market.downloader.android.api.UserLibraryControllerApi;
import com.galnonia.market.downloader.android.client.ApiClient;
import com.galnonia.market.model.android.ContentDescriptor;
import com.galnonia.market.model.android.data.DatabaseManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.Callback;

public class MarketLibraryAdapter extends RecyclerView.Adapter<MarketLibraryAdapter.ItemViewHolder> {

    public static final Logger logger = LoggerFactory.getLogger(MarketLibraryAdapter.class);

    /**
     * Identity and content are judged separately: areItemsTheSame compares external content ids
     * while areContentsTheSame uses equals, so an entry with the same id but different fields is
     * reported as changed in place instead of removed and reinserted.
     */
    public final SortedList<ContentDescriptor> items = new SortedList<>(ContentDescriptor.class, new SortedList.Callback() {

        @Override
        public boolean areContentsTheSame(Object oldItem, Object newItem) {
            return ((ContentDescriptor)oldItem).equals((ContentDescriptor)newItem);
        }

        @Override
        public boolean areItemsTheSame(Object oldItem, Object newItem) {
            ContentDescriptor oldContentDescriptor = (ContentDescriptor) oldItem;
            ContentDescriptor newContentDescriptor = (ContentDescriptor) newItem;

            String oldId = oldContentDescriptor.getExternalContentId();
            String newId = newContentDescriptor.getExternalContentId();

            // Requires a non-null external id on the old item, since equals is called on it
            // directly.
            return oldId.equals(newId);
        }

        @Override
        public int compare(Object oldItem, Object newItem) {
            ContentDescriptor oldContentDescriptor = (ContentDescriptor) oldItem;
            ContentDescriptor newContentDescriptor = (ContentDescriptor) newItem;

            // The comparator field is read on every call, so one swapped in through
            // setSortComparator affects later inserts and searches; the act of swapping does not
            // re-sort the items already stored.
            return sortComparator.compare(oldContentDescriptor, newContentDescriptor);
        }

        @Override
        public void onChanged(int position, int count) {
            // Each SortedList event is forwarded to the matching RecyclerView notification, which
            // is the only way the view learns of list changes.
            MarketLibraryAdapter.this.notifyItemRangeChanged(position, count);
        }

        @Override
        public void onInserted(int position, int count) {
            MarketLibraryAdapter.this.notifyItemRangeInserted(position, count);
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
            MarketLibraryAdapter.this.notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public void onRemoved(int position, int count) {
            MarketLibraryAdapter.this.notifyItemRangeRemoved(position, count);
        }
    });

    /**
     * Caches the row's child views once per inflated cell so binding does not search the hierarchy
     * again.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView icon;
        public TextView title;
        public TextView author;
        public RelativeLayout iconOverlay;
        public ProgressBar progressBar;
        public ImageView cloudDownloadIcon;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // The content_list_item layout must use these framework ids (icon, text1, text2,
            // icon2) plus the app's progressBar1 and cloud_download; a missing id leaves its field
            // null and binding would then throw.
            icon = (ImageView) itemView.findViewById(android.R.id.icon);
            title = (TextView) itemView.findViewById(android.R.id.text1);
            author = (TextView) itemView.findViewById(android.R.id.text2);
            iconOverlay = (RelativeLayout)itemView.findViewById(android.R.id.icon2);
            progressBar = (ProgressBar)itemView.findViewById(R.id.progressBar1);
            cloudDownloadIcon = (ImageView)itemView.findViewById(R.id.cloud_download);
        }

    }

    public LayoutInflater layoutInflater;
    public String baseUrl;
    public Context context;
    public MarketLibraryCallbacks callbacks;
    public final RequestManager requestManager;
    public Comparator<ContentDescriptor> sortComparator;

    public MarketLibraryAdapter(Context context, MarketLibraryCallbacks callbacks, Comparator<ContentDescriptor> sortComparator, RequestManager requestManager) {
        this.context = context;
        // The market base URL is resolved once here and later used to build the API client in
        // removeFromCloud.
        this.baseUrl = context.getString(R.string.markets_base_url);

        // NOTE: If no callbacks object is provided and the context (e.g. an Activity)
        // implements MarketLibraryCallbacks, the context is used as callbacks.
        if (context instanceof MarketLibraryCallbacks && callbacks == null)
            this.callbacks = (MarketLibraryCallbacks)context;
        else
            this.callbacks = callbacks;

        this.sortComparator = sortComparator;

        layoutInflater = LayoutInflater.from(context);

        // Glide.get returns the process-wide Glide instance, so this lowers the memory category
        // for every Glide load in the app, not only this list.
        Glide.get(this.context).setMemoryCategory(MemoryCategory.LOW);

        this.requestManager = requestManager;
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply positions, so an id does not follow an item when it moves.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the cell itself.
        View cell = layoutInflater.inflate(R.layout.content_list_item, parent, false);
        ItemViewHolder holder = new ItemViewHolder(cell);

        // One listener serves all cells; the holder stored as the tag lets it recover the row's
        // current position at click time.
        cell.setOnClickListener(clickListener);
        cell.setTag(holder);

        return holder;
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (callbacks == null) {
                logger.error("No MarketLibraryCallbacks set. Unable to handle MarketLibraryAdapter Events");
                return;
            }

            ItemViewHolder itemViewHolder = (ItemViewHolder)v.getTag();
            // NO_POSITION is returned while the row is being removed or a layout is pending;
            // bailing out avoids calling items.get with -1.
            int index = itemViewHolder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            // For a descriptor in state 6 the overlay is made visible before the selection is
            // reported; for any other state it is hidden.
            ContentDescriptor contentDescriptor = items.get(index);
            // download state 6: content is only on the server
            if ( contentDescriptor.getDownloadState() == 6) {
                itemViewHolder.iconOverlay.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.iconOverlay.setVisibility(View.GONE);
            }
            callbacks.didSelectItem(contentDescriptor);
        }
    };

    /**
     * Returns true to consume the long press once callbacks exist, and false when none are set so
     * the view's default long-click handling proceeds.
     */
    public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        public boolean onLongClick(View v) {
            // need to find the position based on the given ViewHolder.
            if (callbacks != null) {
                ItemViewHolder holder = (ItemViewHolder)v.getTag();
                int index = holder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION) {
                    return true;
                }
                ContentDescriptor descriptor = items.get(index);

                // The flag passed on is 1 for state 6 and 0 for every other state, and the chosen
                // string resource receives the descriptor's name as its format argument.
                int onCloud = 0;
                String message;
                if ( descriptor.getDownloadState() == 6 ) {
                    message = String.format(context.getResources().getString(R.string.remove_item_cloud_string), descriptor.getName());
                    onCloud = 1;
                } else {
                    message = String.format(context.getResources().getString(R.string.remove_item_string), descriptor.getName());
                }
                callbacks.onLongItemSelection(index, message, onCloud);
            } else {
                logger.error("No MarketLibraryCallbacks set! Not calling back OnLongClickEvents.");
                return false;
            }
            return true;
        }
    };

    /**
     * Clearing the image when a cell is recycled keeps the previous item's icon from showing while
     * the new icon loads.
     */
    @Override
    public void onViewRecycled(ItemViewHolder holder) {
        if (holder != null) {
            ImageView icon = holder.icon;
            if (icon != null) {
                icon.setImageDrawable(null);
                icon.setImageBitmap(null);
            }
        }
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position)
    {
        final ContentDescriptor item = items.get(position);
        holder.title.setText(item.getName());
        holder.author.setText(item.getAuthor());
        // The long-click listener is attached on each bind, whereas the click listener was
        // attached once when the cell was created.
        holder.itemView.setOnLongClickListener(longClickListener);
        // This content-type placeholder is shown while loading and also when a load fails.
        int placeHolderResourceId = Utility.getPlaceHolderByContentType(context, item);

        // Icon source priority: an existing local cover file, else the icon URI if the cover path
        // is set but its file is absent, else a non-empty icon URI, else a representation picked
        // from the item's icon; if none applies, nothing is loaded.
        if ( item.getCoverImage() != null && !item.getCoverImage().isEmpty() ) {
            File file = new File(item.getCoverImage());
            // The local file is loaded with disk caching off, since it is already on the device.
            if ( file.exists() ) {
                // local icon
                requestManager.load(file)
                        .placeholder(placeHolderResourceId)
                        .error(placeHolderResourceId)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .into(holder.icon);
            } else {
                requestManager.load(item.getIconUri())
                        .placeholder(placeHolderResourceId)
                        .error(placeHolderResourceId)
                        .dontAnimate()
                        .dontTransform()
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .into(holder.icon);
            }

        } else {
            if ( item.getIconUri() != null && !item.getIconUri().isEmpty() ) {
                // remote image
                requestManager.load(item.getIconUri())
                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .placeholder(placeHolderResourceId)
                            .error(placeHolderResourceId)
                            .into(holder.icon);
            } else if ( item.getIcon() != null && item.getIcon().getRepresentations() != null ) {
                // pull from icon Representation - select closest image
                Resources r = context.getResources();
                // Target width is 160 density-independent pixels converted to pixels, truncated by
                // the int cast: density 2.0 gives 320, and density 2.625 gives 420.
                float px = 160 * (r.getDisplayMetrics().density);
                // The chosen representation's URI is written back onto the descriptor, so the next
                // bind of this item takes the icon-URI branch and skips this selection.
                item.setIconUri(Utility.getCorrectImage(item.getIcon().getRepresentations(), (int) px).getUri());
                requestManager.load(item.getIconUri())
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .placeholder(placeHolderResourceId)
                        .error(placeHolderResourceId)
                        .into(holder.icon);
            }
        }

        // Every state other than 5, 6 and 3 counts as downloading; for example, state 6 yields
        // false and hides the progress bar.
        boolean isDownloading =
                (item.getDownloadState() != 5 &&
                 item.getDownloadState() != 6 &&
                 item.getDownloadState() != 3);

        if ( isDownloading ) {
            holder.progressBar.setVisibility(View.VISIBLE);
        } else {
            holder.progressBar.setVisibility(View.GONE);
        }

        // Only state 6 shows the cloud download icon.
        if ( item.getDownloadState() == 6 ) {
            holder.cloudDownloadIcon.setVisibility(View.VISIBLE);
        } else {
            holder.cloudDownloadIcon.setVisibility(View.GONE);
        }

        // The overlay appears only for items that are not downloading and have not yet been
        // opened.
        if ( !isDownloading && !item.isOpened() ) {
            holder.iconOverlay.setVisibility(View.VISIBLE);
        } else {
            holder.iconOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * indexOf searches with the sort comparator and then areItemsTheSame, so the descriptor must
     * still sort to where its stored copy sits; when it is absent the call returns silently.
     */
    public void updateLibraryItem(ContentDescriptor contentDescriptor) {
        if ( items.size() < 1 )
            return;

        int index = items.indexOf(contentDescriptor);
        if ( index == SortedList.INVALID_POSITION )
            return;

        // updateItemAt reports a change and, if the new value sorts elsewhere, a move as well.
        items.updateItemAt(index, contentDescriptor);
    }

    public void removeLibraryItem(ContentDescriptor contentDescriptor) {
        items.remove(contentDescriptor);
    }

    /**
     * The stored instance is mutated in place and handed back; SortedList counts an update with
     * the same instance as a change, so the row is rebound and shows the state-6 views.
     */
    public void moveToCloudOnlyState(int position) {
        ContentDescriptor i = items.get(position);
        i.setDownloadState(6);
        updateLibraryItem(i);
    }

    /**
     * Walks from the end so each removal leaves the indexes still to visit unchanged; contains
     * uses equals, so an entry whose fields differ is removed here and added again by addAll.
     */
    public void replaceAll(List<ContentDescriptor> aList) {
        items.beginBatchedUpdates();
        for (int i = items.size() - 1; i >= 0; i--) {
            final ContentDescriptor model = items.get(i);
            if (!aList.contains(model)) {
                items.remove(model);
            }
        }
        items.addAll(aList);
        items.endBatchedUpdates();
    }

    /**
     * The first load adds everything in one call; later loads go through the id-based diff so
     * unchanged rows keep their views.
     */
    public void setLibraryItemList(List<ContentDescriptor> libraryItemList) {
        if ( items.size() < 1 ){
            items.addAll(libraryItemList);
        } else {
            updateLibraryItemList(libraryItemList);
        }
    }

    public SortedList<ContentDescriptor> getLibraryItemList() {
        return items;
    }

    /**
     * Diffs by external id in two passes, collecting stale entries before removing them so the
     * scan's indexes stay valid. Example: existing A, B, C and new B, C, D remove A, update B and
     * C in place and insert D, with notifications dispatched together at the end of the batch.
     */
    public void updateLibraryItemList(List<ContentDescriptor> libraryItemList) {
        items.beginBatchedUpdates();
        try {
            // iterate through existing items and check against new list, and remove extra items
            // Find all items in existing list that are not present in new list
            ArrayList<ContentDescriptor> removeTheseItems = new ArrayList<ContentDescriptor>(items.size());
            for (int existingIndex = 0; existingIndex < items.size(); existingIndex++) {
                ContentDescriptor existingItem = items.get(existingIndex);
                boolean found = false;
                // A linear scan per existing item makes this pass proportional to the product of
                // the two list sizes.
                for ( ContentDescriptor item : libraryItemList) {
                    if ( existingItem.getExternalContentId().equals(item.getExternalContentId()) ) {
                        // existing item is found in new list
                        found = true;
                        break;
                    }
                }
                if ( !found ) {
                    // didn't find existing item in the new list!
                    removeTheseItems.add(existingItem);
                }
            }

            for ( ContentDescriptor removeItem:removeTheseItems ) {
                // remove items that are not found in the new list
                removeLibraryItem(removeItem);
            }

            // check for newly added items and add them
            for ( ContentDescriptor item : libraryItemList) {
                updateOrAddItem(item);
            }


        } finally {
            // In finally so the batch is always closed even if an item has a null id and the
            // comparison throws.
            items.endBatchedUpdates();
        }
    }

    /**
     * Searches by external id with a linear scan rather than indexOf, so an item is found even
     * when its sort key has changed since it was stored.
     */
    public void updateOrAddItem(ContentDescriptor contentDescriptor) {
       boolean found = false;
        int index = SortedList.INVALID_POSITION;
        for ( int i = 0; i < items.size(); i++) {
            ContentDescriptor item = items.get(i);
            if ( item.getExternalContentId().equals(contentDescriptor.getExternalContentId())) {
                found = true;
                index = i;
                break;
            }
        }

        if ( !found ) {
            items.add(contentDescriptor);
        } else {
            // Replaces the stored entry with the new instance, repositioning it if the new value
            // sorts elsewhere.
            items.updateItemAt(index, contentDescriptor);
        }
    }

    /**
     * Only stores the comparator; existing items keep their order until they are updated or
     * re-added.
     */
    public void setSortComparator(Comparator<ContentDescriptor> sortComparator) {
        this.sortComparator = sortComparator;
    }

    /**
     * Overrides whatever the constructor chose, including a context used as callbacks.
     */
    public void setCallbacks(MarketLibraryCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void clearList() {
        // SortedList.clear reports one removal covering the whole range.
        if (items != null)
            items.clear();
    }

    public void remove(List<ContentDescriptor> contentList) {
        items.beginBatchedUpdates();
        // Descriptors not present in the list are skipped, since remove only returns false for
        // them.
        for (ContentDescriptor aContentList : contentList) items.remove(aContentList);
        items.endBatchedUpdates();
    }

    public void removeAll() {
        items.beginBatchedUpdates();
        // Removing from the last index keeps the remaining indexes valid, and the batch merges the
        // removals into one notification.
        for (int i = items.size() - 1; i >= 0; i--) {
            items.removeItemAt(i);
        }
        items.endBatchedUpdates();
    }

    /**
     * Work happens only after a token is obtained: the remote delete receives the caller's
     * callback, and the local database row is deleted right away on the same path, without waiting
     * for the server reply. The adapter's own list is left unchanged. If the token refresh fails,
     * the error is only logged and the callback is not invoked.
     */
    public void removeFromCloud(final ContentDescriptor descriptor, final Callback<Void> callback, final DatabaseManager databaseManager) {

        logger.info("User has requested to delete cloud-library content {}", descriptor.getMarketContentId());

        // A fresh client is built per call from the base URL read in the constructor.
        final ApiClient apiClient = new ApiClient(this.baseUrl);

        Identity.getInstance(context).getAccessToken(new AuthRefreshCallbacks() {
            @Override
            public void didSuccessfullyRefresh(AccessToken token) {
                UserLibraryControllerApi libraryControllerApi = apiClient
                        .createService(UserLibraryControllerApi.class, token.getAccessToken());
                libraryControllerApi.deleteContentFromCloudLibrary(descriptor.getMarketContentId(), callback);

                // The count is the number of database rows removed for this external id; zero is
                // logged as an error and the method goes on.
                int count =databaseManager.getContentDescriptorRepository().removeContentDescriptorByExternalId(descriptor.getExternalContentId());

                if (count < 1) {

                    MarketLibraryAdapter.logger.error("Error deleting item from Database. ",
                                new Exception("Error deleting item with externalContentId: "+descriptor.getExternalContentId()));
                }
            }

            @Override
            public void didFailRefresh(Exception error) {
                MarketLibraryAdapter.logger.error("Error ", error);
            }
        });
    }

    /**
     * Implemented by the host screen, or by the context itself when the constructor was given no
     * callbacks.
     */
    public interface MarketLibraryCallbacks {
        /**
         * The specified content item was selected.
         * @param marketContent The descriptor which was selected
         */
        void didSelectItem(ContentDescriptor marketContent);

        /**
         * Something has happened that requires the hosting context to take action on long selection on item

         * @param index - the position of item selected on
         * @param message the string for confirmation
         * @param downloadState 1 if the item is only in the cloud, 0 otherwise
         */
        void onLongItemSelection(int index, String message, int downloadState);
    }

}
