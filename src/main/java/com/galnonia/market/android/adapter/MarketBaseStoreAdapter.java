/*
 * Turns a list of model objects (store front market descriptors, category groups or market
 * shelves) into one flat list of ClientStoreFrontItem rows for a RecyclerView, and uses each row's
 * item type as its view type. Subclasses inflate and fill rows through createView and bindView.
 * onCreateViewHolder stores each ViewHolder as the tag of its root view, and the two click
 * listeners read that tag back to find the row and forward the click to
 * MarketBaseAdapterCallbacks. modelList and storeFrontItems are the shared state: the refresh,
 * update and clear methods rebuild or empty them and send the matching change notifications, while
 * the updateStoreFrontListItem methods replace single rows. Helper methods choose a
 * density-matched banner or icon URI when none is set.
 */
package com.galnonia.market.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.market.android.R;
import com.galnonia.market.android.ui.EllipsizedTextView;
import com.galnonia.market.android.util.Utility;
import com.galnonia.market.model.MarketShelf;
import com.galnonia.market.model.android.ClientStoreFrontItem;
import com.galnonia.market.model.android.ContentContainer;
import com.galnonia.market.model.android.ContentDescriptor;
import com.galnonia.market.model.android.ContentGroupedByCategory;
import com.galnonia.market.model.android.IconRepresentation;
import com.galnonia.market.model.android.MarketDescriptor;
import com.galnonia.market.model.android.StoreFrontMarketDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is the Base Adapter for both Store and Collection Fronts. 
 * 
 */
public abstract class MarketBaseStoreAdapter<T> extends RecyclerView.Adapter<MarketBaseStoreAdapter.ViewHolder> {
    /**
     * One logger shared by every adapter instance; each guard below logs through it before
     * returning.
     */
    public static final Logger logger = LoggerFactory.getLogger(MarketBaseStoreAdapter.class);

    public Context context;
    /**
     * Raw model objects that storeFrontItems is rebuilt from. The prebuilt-list constructor sets
     * it to null, and refreshMarketList and updateMarketList then return at once, so such an
     * adapter only ever shows the rows it was given.
     */
    public List<Object> modelList = new ArrayList<>();
    /**
     * Starts as the immutable Collections.emptyList(), so rows can only be added or set after
     * createStoreFrontList or setList has put a mutable list here.
     */
    public List<ClientStoreFrontItem<?>> storeFrontItems = Collections.emptyList();
    /**
     * When null or empty, createStoreFrontList keeps every content type; otherwise it keeps only
     * content whose getType() is in this list.
     */
    public List<String> supportedContentTypes;
    public String tenantId;
    public MarketDescriptor marketDescriptor;
    /**
     * When non-empty, createStoreFrontList adds a TYPE_HEADER_ROW item at the top, or just below
     * the banner row when there is one.
     */
    public String headerRowText;

    /**
     * createStoreFrontList sets this from the class of the first model element. It stays
     * COLLECTION_ERROR while no list of a known type has been built.
     */
    public int marketCollectionType = ClientStoreFrontItem.COLLECTION_ERROR;

    public MarketBaseAdapterCallbacks callbacks;

    /**
     * Called from onCreateViewHolder; viewType is the getItemType() of some row, as returned by
     * getItemViewType.
     */
    public abstract View createView(Context context, ViewGroup parent, int viewType);

    /**
     * Receives getItem(position), which is null when the position is past the end of the list.
     */
    public abstract void bindView(ClientStoreFrontItem appStoreFrontItem, ViewHolder holder);

    public MarketBaseStoreAdapter(Context context, String tenantId, String headerRowText, List<String> supportedContentTypes) {
        // Passes no callbacks; set them later through setCallbacks or setClickListener, otherwise
        // both click listeners only log.
        this(context, tenantId, supportedContentTypes, headerRowText, null);
    }

    /**
     * Handles a tap on a collection header. The view it is attached to must carry the ViewHolder
     * as its tag, and onCreateViewHolder sets that only on the row's root view.
     */
    public View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (callbacks == null) {
                logger.error("No MarketStoreCallback set. Unable to handle MarketBaseStoreAdapter Events");
                return;
            }

            if (MarketBaseStoreAdapter.this.getList().isEmpty()) {
                logger.error("Empty list, callback will crash.");
                return;
            }

            ViewHolder viewHolder = (ViewHolder) view.getTag();
            if (viewHolder == null) {
                logger.error("ViewHolder is null, callback will crash.");
                return;
            }

            // getAdapterPosition returns a negative value (NO_POSITION) while the row is being
            // removed or a data change has not yet been laid out, so such clicks are dropped.
            int adapterPosition = viewHolder.getAdapterPosition();
            if (adapterPosition < 0) {
                logger.error("Invalid adapter position, will cause a crash.");
                return;
            }

            // The position indexes storeFrontItems directly, so banner and header rows take up
            // positions as well.
            ClientStoreFrontItem item = storeFrontItems.get(adapterPosition);
            // Only collection header rows open the "more" view
            if (item.getItemType() == ClientStoreFrontItem.TYPE_HEADER) {
                callbacks.didSelectMore(item);
            }
        }
    };

    /**
     * Handles a tap on a content row and passes its ContentDescriptor to didSelectItem.
     */
    public View.OnClickListener contentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (callbacks == null) {
                logger.error("No MarketBaseAdapterCallbacks set. Unable to handle MarketBaseStoreAdapter Events");
                return;
            }

            if (MarketBaseStoreAdapter.this.storeFrontItems.isEmpty()) {
                logger.error("Empty list, callback will crash.");
                return;
            }

            // The tag is set in onCreateViewHolder on the row's root view, so this listener has to
            // be attached to that view.
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            int adapterPosition = viewHolder.getAdapterPosition();
            if (adapterPosition < 0) {
                logger.error("Invalid adapter position, will cause a crash.");
                return;
            }

            ClientStoreFrontItem appStoreFrontItem = storeFrontItems.get(adapterPosition);
            // Careful Casting!

            // Skip collection header (0) and header row (5) items
            if ((appStoreFrontItem.getItemType() != ClientStoreFrontItem.TYPE_HEADER &&
                    appStoreFrontItem.getItemType() != ClientStoreFrontItem.TYPE_HEADER_ROW)) {

                // Rows whose payload is not a ContentDescriptor are ignored without a log.
                if (appStoreFrontItem.getStoreFrontItem() instanceof ContentDescriptor) {
                    ContentDescriptor contentDescriptor = (ContentDescriptor) appStoreFrontItem.getStoreFrontItem();

                    // The id of the owning section is copied onto the descriptor as marketId
                    // before the callback. Owners of any other class, such as a MarketShelf, leave
                    // marketId as it was.
                    Object object = appStoreFrontItem.getMarketDescriptor();
                    if (object instanceof StoreFrontMarketDescriptor) {
                        contentDescriptor.setMarketId(((StoreFrontMarketDescriptor) object).getId());
                    } else if (object instanceof ContentGroupedByCategory) {
                        contentDescriptor.setMarketId(((ContentGroupedByCategory) object).getId());
                    }

                    // The position is read again from the holder rather than taken from the
                    // earlier check.
                    callbacks.didSelectItem(viewHolder.getView(), contentDescriptor, viewHolder.getAdapterPosition());
                }
            }
        }
    };

    public List<ClientStoreFrontItem<?>> getList() {
        return storeFrontItems;
    }

    /**
     * Replaces the rows without sending any notification; the caller has to notify the adapter
     * itself.
     */
    public void setList(List<ClientStoreFrontItem<?>> list) {
        this.storeFrontItems = list;
    }

    public List<String> getSupportedContentType() {
        return supportedContentTypes;
    }

    public Context getContext() {
        return context;
    }

    public int getMarketCollectionType() {
        return marketCollectionType;
    }

    public void setMarketCollectionType(int marketCollectionType) {
        this.marketCollectionType = marketCollectionType;
    }

    /*
     * Builds the flat list of store front items from the model list,
     * adding the banner and header rows at the top when present.
     * */
    public void createStoreFrontList(List<Object> modelList) {
        // Null or empty input leaves storeFrontItems and marketCollectionType unchanged.
        if (modelList == null || modelList.isEmpty()) {
            return;
        }

        // A fresh list is built on every call, so rows replaced earlier through
        // updateStoreFrontListItem are discarded when the list is rebuilt.
        storeFrontItems = new ArrayList<>();
        // The class of the first element picks the branch for the whole list. The unchecked casts
        // below need every element to be of that class, otherwise the loop throws
        // ClassCastException.
        if (modelList.get(0) instanceof StoreFrontMarketDescriptor) {
            marketCollectionType = ClientStoreFrontItem.COLLECTION_STOREFRONT;

            List<StoreFrontMarketDescriptor> storeFrontMarketDescriptorList = (List<StoreFrontMarketDescriptor>) (List<?>) modelList;
            for (StoreFrontMarketDescriptor childStoreFrontMarketDescriptor : storeFrontMarketDescriptorList) {
                // A section with a total count of zero adds no rows at all. A section with a
                // positive count but null contents, or no supported contents, still adds its
                // header item.
                if (childStoreFrontMarketDescriptor.getTotalContentCount() > 0) {
                    // Each section item comes before its own content items, so the rows read
                    // header, contents, header, contents and so on.
                    storeFrontItems.add(new ClientStoreFrontItem<>(childStoreFrontMarketDescriptor));

                    List<ContentDescriptor> contentDescriptorList = childStoreFrontMarketDescriptor.getContents();
                    if (contentDescriptorList != null) {
                        for (ContentDescriptor content : contentDescriptorList) {
                            // If no supportedContentTypes are listed, then display all
                            if (supportedContentTypes == null ||
                                    supportedContentTypes.isEmpty() ||
                                    // or else, only show the supported content
                                    supportedContentTypes.contains(content.getType())) {
                                storeFrontItems.add(new ClientStoreFrontItem<>(content, childStoreFrontMarketDescriptor));
                            }
                        }
                    }
                }
            }

           // Banner and header rows are inserted at the front after the sections are in place.
           // Example: two sections holding 3 and 2 supported items make 7 rows; with a banner and
           // header text there are 9, with the banner at 0, the header row at 1 and the first
           // section item at 2.
           if (marketDescriptor != null && marketDescriptor.getBanner() != null) {
                storeFrontItems.add(0, new ClientStoreFrontItem<>(ClientStoreFrontItem.TYPE_MARKET_HEADER, marketDescriptor));
                // Add the Header Header
                if (headerRowText != null && !headerRowText.isEmpty()) {
                    storeFrontItems.add(1, new ClientStoreFrontItem(ClientStoreFrontItem.TYPE_HEADER_ROW));
                }
            } else if (headerRowText != null && !headerRowText.isEmpty()) {
                storeFrontItems.add(0, new ClientStoreFrontItem(ClientStoreFrontItem.TYPE_HEADER_ROW));
            }
        } else if (modelList.get(0) instanceof ContentGroupedByCategory) {
            // Category groups go through a tenant filter first, then flatten the same way as store
            // front descriptors.
            marketCollectionType = ClientStoreFrontItem.COLLECTION_CATEGORY;

            ArrayList<ContentGroupedByCategory> tempList = new ArrayList<>(modelList.size());
            List<ContentGroupedByCategory> contentGroupedByCategoryList = (List<ContentGroupedByCategory>) (List<?>) modelList;

            for (ContentGroupedByCategory contentGroupedByCategory : contentGroupedByCategoryList) {
                if (contentGroupedByCategory.getTotalContentCount() > 0) {
                    // The test looks only at the adapter's marketDescriptor and tenantId, never at
                    // the category, so it keeps either every non-empty category or none. With a
                    // null marketDescriptor, as after the String-header constructor, no category
                    // rows are added.
                    if (marketDescriptor != null
                            && marketDescriptor.getTenantId() != null
                            && marketDescriptor.getTenantId().equals(tenantId)) {
                        tempList.add(contentGroupedByCategory);
                    }
                }
            }

            for (ContentGroupedByCategory childContentGroupedByCategory : tempList) {
                if (childContentGroupedByCategory.getTotalContentCount() > 0) {
                    ClientStoreFrontItem<ContentGroupedByCategory> clientStoreFrontItem = new ClientStoreFrontItem<>(childContentGroupedByCategory);
                    storeFrontItems.add(clientStoreFrontItem);
                    List<ContentDescriptor> contentDescriptors = childContentGroupedByCategory.getContents();
                    if (contentDescriptors != null) {
                        for (ContentDescriptor content : contentDescriptors) {
                            // If no supportedContentTypes are listed, then display all
                            if (supportedContentTypes == null ||
                                    supportedContentTypes.isEmpty() ||
                                    // or else, only show the supported content
                                    supportedContentTypes.contains(content.getType())) {

                                // This changes the shared content object itself, so the category
                                // id stays on it after the list is rebuilt.
                                content.setCategoryId(childContentGroupedByCategory.getId());

                                storeFrontItems.add(new ClientStoreFrontItem<>(content, childContentGroupedByCategory));
                            }
                        }
                    }
                }
            }

            if (marketDescriptor != null && marketDescriptor.getBanner() != null) {
                storeFrontItems.add(0, new ClientStoreFrontItem<>(ClientStoreFrontItem.TYPE_MARKET_HEADER, marketDescriptor));
                // Add the Header Header
                if (headerRowText != null && !headerRowText.isEmpty()) {
                    storeFrontItems.add(1, new ClientStoreFrontItem(ClientStoreFrontItem.TYPE_HEADER_ROW));
                }
            } else if (headerRowText != null && !headerRowText.isEmpty()) {
                storeFrontItems.add(0, new ClientStoreFrontItem(ClientStoreFrontItem.TYPE_HEADER_ROW));
            }
        } else if (modelList.get(0) instanceof MarketShelf) {

            // Shelves are kept when getItems() is non-empty; getItems() must not return null, or
            // size() throws.
            marketCollectionType = ClientStoreFrontItem.COLLECTION_SHELF;

            ArrayList<MarketShelf> tempList = new ArrayList<>(modelList.size());
            List<MarketShelf> modelShelfList = (List<MarketShelf>) (List<?>) modelList;

            for (MarketShelf contentGroupedByCategory : modelShelfList) {
                if (contentGroupedByCategory.getItems().size() > 0) {
                    tempList.add(contentGroupedByCategory);
                }
            }

            for (MarketShelf marketShelf : tempList) {
                ClientStoreFrontItem<MarketShelf> clientStoreFrontItem = new ClientStoreFrontItem<>(marketShelf);
                storeFrontItems.add(clientStoreFrontItem);

                ArrayList<ContentDescriptor> descriptors = new ArrayList<>();
                List<com.galnonia.market.model.ContentDescriptor> shelfItems = marketShelf.getItems();

                for (com.galnonia.market.model.ContentDescriptor contentDescriptor : shelfItems) {
                    // Each shelf item is converted into the android-model ContentDescriptor before
                    // filtering, so the type filter tests the converted object's getType().
                    ContentDescriptor converted = ContentDescriptor.from(contentDescriptor);
                    descriptors.add(converted);
                }

                for (ContentDescriptor content : descriptors) {
                    // If no supportedContentTypes are listed, then display all
                    if (supportedContentTypes == null ||
                            supportedContentTypes.isEmpty() ||
                            // or else, only show the supported content
                            supportedContentTypes.contains(content.getType())) {

                        storeFrontItems.add(new ClientStoreFrontItem<>(content, marketShelf));
                    }
                }
            }

            if (marketDescriptor != null && marketDescriptor.getBanner() != null) {
                storeFrontItems.add(0, new ClientStoreFrontItem<>(ClientStoreFrontItem.TYPE_MARKET_HEADER, marketDescriptor));
                // Add the Header Header
                if (headerRowText != null && !headerRowText.isEmpty()) {
                    storeFrontItems.add(1, new ClientStoreFrontItem(ClientStoreFrontItem.TYPE_HEADER_ROW));
                }
            } else if (headerRowText != null && !headerRowText.isEmpty()) {
                storeFrontItems.add(0, new ClientStoreFrontItem(ClientStoreFrontItem.TYPE_HEADER_ROW));
            }
        }
    }

    /**
     * True for any in-range row that is not TYPE_CONTENT, so banner, header and container rows
     * return true. Indexes outside 0..size-1 return false instead of throwing.
     */
    public boolean isFullSpan(int spanIndex) {
        return (spanIndex < storeFrontItems.size()) &&
                (spanIndex >= 0) &&
                storeFrontItems.get(spanIndex).getItemType() != ClientStoreFrontItem.TYPE_CONTENT;
    }

    /**
     * This will reset the whole list and rebuild off the modelList
     */
    public void refreshMarketList(List<Object> pagingModelList) {
        // pagingModelList must not be null, because addAll below would throw on it.
        if (modelList == null)
            return;

        // The old row count is taken before clearing so the removal notification covers every row
        // that was shown.
        int size = storeFrontItems.size();
        modelList.clear();
        // The entries are copied into the adapter's own modelList, so later changes to
        // pagingModelList do not reach the adapter.
        modelList.addAll(pagingModelList);
        storeFrontItems.clear();

        // When the new list is empty, createStoreFrontList returns at once and the rows stay
        // cleared.
        this.createStoreFrontList(this.modelList);

        // Example: 9 old rows rebuilt into 5 sends removed(0, 9) and then inserted(0, 5).
        notifyItemRangeRemoved(0, size);
        notifyItemRangeInserted(0, storeFrontItems.size());
    }

    /**
     * This will build off the existing items in the List.
     */
    public void updateMarketList(List<Object> modelList) {
        if (this.modelList == null) {
            return;
        }
        // Depending on the situation we need to do different things.
        if (this.modelList.isEmpty() && storeFrontItems.isEmpty()) {
            // This stores the caller's list object itself, so the append in later calls adds to
            // that same list, and the list must accept addAll.
            this.modelList = modelList;
            createStoreFrontList(this.modelList);
            notifyDataSetChanged();
        } else {
            // Appending rebuilds every row and announces only the tail. This is correct when the
            // old rows keep their positions, for example when the appended models only add
            // sections at the end. Example: 9 rows growing to 14 sends inserted(9, 5).
            int oldSize = getItemCount();
            this.modelList.addAll(modelList);
            createStoreFrontList(this.modelList);
            notifyItemRangeInserted(oldSize, storeFrontItems.size() - oldSize);
        }
    }

    public MarketBaseStoreAdapter(Context context, List<ClientStoreFrontItem<?>> storeFrontItems, List<String> supportedContentTypes, MarketBaseAdapterCallbacks adapterCallbacks) {
        // The casts choose the MarketDescriptor overload. headerRowText stays null, so these rows
        // never get an added header row.
        this(context, (String) null, supportedContentTypes, (MarketDescriptor) null, adapterCallbacks);

        this.storeFrontItems = storeFrontItems;
        // A null modelList makes refreshMarketList and updateMarketList do nothing, so this
        // adapter shows only the list it was given.
        this.modelList = null;
    }
  
    public MarketBaseStoreAdapter(Context context, String tenantId, List<String> supportedContentTypes, MarketDescriptor marketDescriptor, MarketBaseAdapterCallbacks adapterCallbacks){
       this.context = context;
       this.tenantId = tenantId;
       this.supportedContentTypes = supportedContentTypes;
       this.marketDescriptor = marketDescriptor;

       // The descriptor's name becomes the header row text, so a named descriptor also gets a
       // header row below its banner.
       if (this.marketDescriptor != null ) {
           this.headerRowText = this.marketDescriptor.getName();
       }


       this.callbacks = adapterCallbacks;
   }
  
    /**
     * marketDescriptor stays null here, so no banner row is added and the category branch of
     * createStoreFrontList keeps no categories.
     */
    public MarketBaseStoreAdapter(Context context, String tenantId, List<String> supportedContentTypes, String headerRowText, MarketBaseAdapterCallbacks adapterCallbacks) {
        this.context = context;
        this.tenantId = tenantId;
        this.supportedContentTypes = supportedContentTypes;
        this.headerRowText = headerRowText;


        this.callbacks = adapterCallbacks;
    }


    public List<Object> getModelList() {
        return modelList;
    }

    public String getTenantId() {
        return tenantId;
    }


    /**
     * This will update ONLY a single item in the List that matches from the
     * parameter. Relies on comparing the item objects for equality
     */
    public void updateStoreFrontListItem(ClientStoreFrontItem<?> appStoreRowItem) {
        if (storeFrontItems == null || storeFrontItems.isEmpty())
            return;

        // Only the first row that equals the argument is found, and the argument itself then takes
        // that row's place.
        int position = storeFrontItems.indexOf(appStoreRowItem);
        if (position == -1)
            return;

        updateStoreFrontListItem(appStoreRowItem, position);
    }

    /**
     * This will update ONLY a single item in the List that matches from the
     * parameter. Relies on passing in the position in the List it will replace.
     * <p/>
     * This has nothing to do with our Callback interface: MarketBaseAdapterCallbacks
     */
    public void updateStoreFrontListItem(ClientStoreFrontItem<?> clientStoreFrontItem, int position) {
        if (storeFrontItems == null)
            return;

        // Positions out of range are ignored. The item goes to notifyItemChanged as a payload, and
        // the default three-argument onBindViewHolder of RecyclerView.Adapter still calls bindView
        // for a full rebind.
        if (position >= 0 && position < storeFrontItems.size()) {
            storeFrontItems.set(position, clientStoreFrontItem);

            notifyItemChanged(position, clientStoreFrontItem);
        }
    }

    /**
     * Replaces a content container row and refreshes the header row just above it with the same
     * content and count.
     */
    public void updateStoreFrontListItemAndHeaderItem(ClientStoreFrontItem<?> clientStoreFrontItem, int position) {
        if (storeFrontItems == null)
            return;

        // Position 0 is rejected as well, because the method reads the row at position - 1.
        if (position <= 0 || position >= storeFrontItems.size()) {
            logger.error("The position would cause a IndexOutOfException, returning safely.");
            return;
        }

        // 12 is the collection content type
        if (clientStoreFrontItem == null || clientStoreFrontItem.getCollectionType() != ClientStoreFrontItem.COLLECTION_CONTENT_CONTAINER) {
            logger.error("Item from server was not ClientStoreFrontItem.COLLECTION_CONTENT, returning safely.");
            return;
        }

        // This cast relies on the collection type checked just above.
        ContentContainer contentContainer = (ContentContainer) clientStoreFrontItem.getStoreFrontItem();

        ClientStoreFrontItem<?> cachedClientStoreFrontItem = storeFrontItems.get(position);

        if (cachedClientStoreFrontItem == null || cachedClientStoreFrontItem.getCollectionType() != ClientStoreFrontItem.COLLECTION_CONTENT_CONTAINER) {
            logger.error("Item was not ClientStoreFrontItem.COLLECTION_CONTENT, returning safely.");
            return;
        }

        ContentContainer cachedContentContainer = (ContentContainer) cachedClientStoreFrontItem.getStoreFrontItem();


        // Looks at the row before the target to see whether it is the matching container header.
        cachedClientStoreFrontItem = storeFrontItems.get(position - 1);

        // When the preceding row is a container header, its content and total count are replaced
        // in place. The cached container takes the header's name and marketId plus the new
        // content, and both rows are then rebuilt as fresh items around these same changed
        // objects.
        if (cachedClientStoreFrontItem != null && cachedClientStoreFrontItem.getItemType() == ClientStoreFrontItem.TYPE_HEADER &&
                cachedClientStoreFrontItem.getCollectionType() == ClientStoreFrontItem.COLLECTION_CONTENT_CONTAINER) {
            ContentContainer headerContentContainer = (ContentContainer) cachedClientStoreFrontItem.getStoreFrontItem();

            headerContentContainer.setContent(contentContainer.getContent());
            headerContentContainer.setTotalContentCount(contentContainer.getTotalContentCount());

            cachedContentContainer.setName(headerContentContainer.getName());
            cachedContentContainer.setMarketId(headerContentContainer.getMarketId());
            cachedContentContainer.setContent(contentContainer.getContent());
            cachedContentContainer.setTotalContentCount(contentContainer.getTotalContentCount());

            // New wrapper items are built instead of reusing the cached ones, so each
            // notifyItemChanged call carries a new payload object.
            ClientStoreFrontItem<ContentContainer> headerItem = new ClientStoreFrontItem<>(ClientStoreFrontItem.TYPE_HEADER, headerContentContainer);
            ClientStoreFrontItem<ContentContainer> contentItem = new ClientStoreFrontItem<>(ClientStoreFrontItem.TYPE_CONTAINER, cachedContentContainer);
            // Update Header Index
            storeFrontItems.set(position - 1, headerItem);
            notifyItemChanged(position - 1, headerItem);

            // Update Content Index
            storeFrontItems.set(position, contentItem);
            notifyItemChanged(position, contentItem);
        } else {
            // Just update position
            storeFrontItems.set(position, clientStoreFrontItem);
            notifyItemChanged(position, clientStoreFrontItem);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindView(getItem(position), holder);
    }

    /**
     * Returning true tells RecyclerView to recycle the holder even though its view still has
     * transient state.
     */
    @Override
    public boolean onFailedToRecycleView(ViewHolder holder) {
        // This will suppress the IllegalArgumentException from crashing the App;
        return true;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The adapter's own context is passed to createView, not the parent's context.
        View view = createView(context, parent, viewType);
        ViewHolder viewHolder = new ViewHolder(view);
        // Both click listeners read this tag to get from a clicked view back to its holder and
        // position.
        view.setTag(viewHolder);

        return viewHolder;
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        // Release images and texts held by the recycled row
        if (holder == null)
            return;

        // What is cleared depends on the view type: the icon and both text ids for 1, the title
        // image or title text for 0, the icon only for 6, and nothing for other types. getView(id)
        // returns null when the layout lacks that id, so each lookup is checked.
        if (holder.getItemViewType() == 1) {
            ImageView imageView = (ImageView) holder.getView(android.R.id.icon);
            if (imageView != null) {
                imageView.setImageDrawable(null);
                imageView.setImageBitmap(null);
            }
            TextView textView = (EllipsizedTextView) holder.getView(android.R.id.text1);
            if (textView != null) {
                textView.setText(null);
            }
            textView = (TextView) holder.getView(android.R.id.text2);
            if (textView != null) {
                textView.setText(null);
            }
        } else if (holder.getItemViewType() == 0) {
            // Only one of the two is cleared: the image when it is visible, otherwise the title
            // text.
            ImageView iconImageView = (ImageView) holder.getView(R.id.marketTitleImageView);
            if (iconImageView != null && iconImageView.getVisibility() == View.VISIBLE) {
                iconImageView.setImageDrawable(null);
                iconImageView.setImageBitmap(null);
            } else {
                TextView titleTextView = (TextView)holder.getView(R.id.marketTitleTextView);
                if (titleTextView != null) {
                    titleTextView.setText(null);
                }
            }
        } else if (holder.getItemViewType() == 6) {
            ImageView imageView = (ImageView) holder.getView(android.R.id.icon);
            if (imageView != null) {
                imageView.setImageDrawable(null);
                imageView.setImageBitmap(null);
            }
        }

        super.onViewRecycled(holder);
    }

    @Override
    public int getItemViewType(int position) {
        // With no rows, super.getItemViewType returns 0.
        if (storeFrontItems == null || storeFrontItems.isEmpty()) {
            return super.getItemViewType(position);
        }

        ClientStoreFrontItem<?> item = storeFrontItems.get(position);
        if (item != null) {
            // The row's item type is used as its view type, so createView and onViewRecycled see
            // the same values that getItemType returns.
            return item.getItemType();
        }

        return super.getItemViewType(position);
    }


    @Override
    public int getItemCount() {
        return storeFrontItems == null ? 0 : storeFrontItems.size();
    }

    public ClientStoreFrontItem<?> getItem(int position) {
        // Returns null for positions past the end. A negative position is not guarded and makes
        // get throw.
        ClientStoreFrontItem<?> appStoreFrontItem = 
                (storeFrontItems == null || position >= storeFrontItems.size()) ? 
                        null : storeFrontItems.get(position);
        return appStoreFrontItem;
    }

    public void clearList() {
        // The count is read first so the removal notification covers every row that was shown.
        int itemCount = storeFrontItems.size();
        if (modelList != null) {
            // Emptying both lists makes the next updateMarketList call take its first-load path
            // and adopt the caller's list.
            modelList.clear();
        }
        storeFrontItems.clear();
        notifyItemRangeRemoved(0, itemCount);
    }
    
    /**
     * Fills in bannerUri only when it is null or empty, so a URI already set is never replaced.
     * context must be non-null here.
     */
    public void setCorrectBannerImageSizeUrl(MarketDescriptor appStoreDescriptor) {

        if (appStoreDescriptor == null) {
            logger.error("NUll marketDescriptor, can't get any image.");
            return;
        }

        if (appStoreDescriptor.getBannerUri() == null ||
                appStoreDescriptor.getBannerUri().isEmpty()) {

            if (appStoreDescriptor.getBanner() != null &&
                    appStoreDescriptor.getBanner().getRepresentations() != null) {

                float density = context.getResources().getDisplayMetrics().density;
                // Scale the base size by the screen density
                int d = (int) (density * 160.0F);

                // The URI of the representation Utility.getCorrectImage returns is stored; when it
                // returns null, bannerUri stays empty.
                IconRepresentation representation = Utility.getCorrectImage(appStoreDescriptor.getBanner().getRepresentations(), d);
                if (representation != null) {
                    appStoreDescriptor.setBannerUri(representation.getUri());
                }
            }
        }
    }

    /**
     * Does the same for the descriptor's icon: iconUri is set only when empty, from the
     * representation chosen for the density-scaled size.
     */
    public void setCorrectIconSizeUrl(MarketDescriptor storeDescriptor) {
        if (storeDescriptor == null) {
            logger.error("NUll marketDescriptor, can't get any image.");
            return;
        }

        if (storeDescriptor.getIconUri() == null ||
                storeDescriptor.getIconUri().isEmpty()) {

            if (storeDescriptor.getIcon() != null &&
                    storeDescriptor.getIcon().getRepresentations() != null) {

                float density = context.getResources().getDisplayMetrics().density;
                // Scale the base size by the screen density
                int d = (int) (density * 160.0F);

                IconRepresentation representation = Utility.getCorrectImage(storeDescriptor.getIcon().getRepresentations(), d);
                if (representation != null) {
                    storeDescriptor.setIconUri(representation.getUri());
                }
            }
        }
    }

    /**
     * Same icon selection for a single content item; a non-empty iconUri is left untouched.
     */
    public void setCorrectIconSizeUrl(ContentDescriptor descriptor) {
        if (descriptor == null) {
            logger.error("NUll ContentDescriptor, can't get any image.");
            return;
        }

        if (descriptor.getIconUri() == null ||
                descriptor.getIconUri().isEmpty()) {

            if (descriptor.getIcon() != null &&
                    descriptor.getIcon().getRepresentations() != null) {

                float density = context.getResources().getDisplayMetrics().density;
                // Scale the base size by the screen density
                int d = (int) (density * 160.0F);

                IconRepresentation representation = Utility.getCorrectImage(descriptor.getIcon().getRepresentations(), d);
                if (representation != null) {
                    descriptor.setIconUri(representation.getUri());
                }
            }
        }
    }

    /**
     * setCallbacks and setClickListener both replace the same callbacks field, so whichever is
     * called last wins.
     */
    public void setCallbacks(MarketBaseAdapterCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void setClickListener(MarketBaseAdapterCallbacks callbacks) {
        this.callbacks = callbacks;
    }
  
    /**
     * Caches child views by id for one row. Key 0 holds the root item view, and getView() returns
     * it.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {

        public SparseArrayCompat<View> views;

        public ViewHolder(View itemView) {
            super(itemView);
            views = new SparseArrayCompat<>();
            views.put(0, itemView);
        }

        public View getView() {
            return getView(0);
        }

        /**
         * Optionally looks up a set of ids in advance so later getView(id) calls do not search the
         * layout.
         */
        public void initViewList(int[] viewIds) {
            for (int viewId : viewIds) {
                cacheView(viewId);
            }
        }

        /**
         * Ids that are not found are not stored, so getView(id) repeats the findViewById search
         * for them on every call.
         */
        public void cacheView(int viewId) {
            View view = getView() != null ? getView().findViewById(viewId) : null;
            if (view != null) {
                views.put(viewId, view);
            }
        }
        /**
         * Returns the view with the given id, looking it up and caching it on first use.
         */
        public View getView(int viewId) {
            // indexOfKey is negative when the id has not been cached yet; the first access looks
            // it up and stores it, and later accesses read from the cache.
            if (views.indexOfKey(viewId) < 0) {
                cacheView(viewId);
            }
            return views.get(viewId);
        }
    }

    /**
     * Implemented by the host screen. didSelectItem gets the row's root view, the descriptor with
     * marketId set where possible, and the adapter position; didSelectMore gets the tapped
     * collection header item.
     */
    public interface MarketBaseAdapterCallbacks {
        void didSelectItem(View v, ContentDescriptor descriptor, int position);
        void didSelectMore(ClientStoreFrontItem<?> item);
    }
}
