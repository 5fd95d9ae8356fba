package com.galnonia.market.android.ui.model;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.market.android.R;
import com.galnonia.market.android.contract.CollectionsSpaceContract;
import com.galnonia.market.downloader.android.api.MarketcontentcontrollerApi;
import com.galnonia.market.downloader.android.client.ApiClient;
import com.galnonia.market.model.CollectionShelf;
import com.galnonia.market.model.MarketDescriptor;
import com.galnonia.market.model.android.ContentContainer;
import com.galnonia.market.model.android.ContentDescriptor;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A shelf row that shows a collection's label above a horizontal list of content items for one
 * market. It starts with placeholder items and replaces them once the market's contents have
 * loaded.
 */
@Data
public class CollectionFeaturedContentRow extends AbstractFlexibleItem<CollectionFeaturedContentRow.CollectionFeaturedContentRowViewHolder> {
    public static final Logger logger = LoggerFactory.getLogger(CollectionFeaturedContentRow.class);

    public final CollectionShelf collectionShelf;
    public final Context context;
    public final MarketDescriptor marketDescriptor;
    public final CollectionsSpaceContract.View clickListener;
    /**
     * A successful load updates this adapter in place with the loaded items, so the holder bound
     * to this row shows them.
     */
    public FlexibleAdapter<CollectionFeaturedContentItem> shelfAdapter;
    public final String marketsBaseUrl;
    private transient boolean contentsRequested;

    /**
     * clickListener may be null. It is handed unchanged to every item, placeholders included.
     */
    public CollectionFeaturedContentRow(Context context, CollectionShelf collectionShelf, MarketDescriptor marketDescriptor, @Nullable CollectionsSpaceContract.View clickListener) {
        this.context = context;
        this.collectionShelf = collectionShelf;
        this.marketDescriptor = marketDescriptor;
        this.clickListener = clickListener;

        // Placeholder items shown until the market contents are loaded
        List<CollectionFeaturedContentItem> items = new ArrayList<CollectionFeaturedContentItem>();
        // Three placeholders. Each gets its own random external content id, so no two of them
        // share an id.
        for (int i = 0; i < 3; ++i) {
            ContentDescriptor contentDescriptor = new ContentDescriptor();
            contentDescriptor.setExternalContentId(UUID.randomUUID().toString());
            contentDescriptor.setType("book");
            CollectionFeaturedContentItem item = new CollectionFeaturedContentItem(context, clickListener,
                    contentDescriptor);
            items.add(item);
        }

        // The true argument asks FlexibleAdapter for stable ids. The context is passed in the
        // listeners position.
        this.shelfAdapter = new FlexibleAdapter<CollectionFeaturedContentItem>(items, this.context, true);
        this.shelfAdapter.setDisplayHeadersAtStartUp(true).setNotifyMoveOfFilteredItems(true).setAnimationEntryStep(false);


        // The base URL is read once here, and the fetch started on the first bind uses it.
        this.marketsBaseUrl = context.getString(R.string.markets_base_url);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.collection_featured_content_row;
    }

    /**
     * Each call only builds the holder. The getMarketContents request for this row is started
     * on its first bind.
     */
    @Override
    public CollectionFeaturedContentRowViewHolder createViewHolder(View view, FlexibleAdapter adapter) {

        CollectionFeaturedContentRowViewHolder vh = new CollectionFeaturedContentRowViewHolder(view, adapter);

        return vh;
    }

    /**
     * Each bind reattaches whichever adapter is current and builds a fresh horizontal,
     * non-reversed layout manager.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, CollectionFeaturedContentRowViewHolder holder, int position, List payloads) {
        holder.titleView.setText(collectionShelf.getLabel());

        // Size is not fixed because the adapter's contents change when loaded items replace the
        // placeholders.
        holder.recyclerView.setHasFixedSize(false);
        holder.recyclerView.setHorizontalScrollBarEnabled(false);
        holder.recyclerView.setAdapter(shelfAdapter);
        holder.layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        holder.recyclerView.setLayoutManager(holder.layoutManager);

        if (contentsRequested) {
            return;
        }
        contentsRequested = true;
        ApiClient apiClient = new ApiClient(this.marketsBaseUrl);
        MarketcontentcontrollerApi api = apiClient.createService(MarketcontentcontrollerApi.class);
        api.getMarketContents(this.marketDescriptor.getId(), null, 1, 100, null, null, new Callback() {
            @Override
            public void success(Object o, Response response) {
                // This assumes the response body is a ContentContainer. Any other type makes the
                // cast throw.
                ContentContainer cc = (ContentContainer) o;
                List<CollectionFeaturedContentItem> items = new ArrayList<CollectionFeaturedContentItem>();
                for (ContentDescriptor content : cc.getContent()) {
                    CollectionFeaturedContentItem item = new CollectionFeaturedContentItem(context, clickListener,
                            content);
                    items.add(item);
                }
                // The current adapter is updated in place, so whichever holder is bound to this
                // row shows the loaded list instead of the placeholders.
                shelfAdapter.updateDataSet(items);
            }

            @Override
            public void failure(RetrofitError error) {
                logger.error("getMarketContents error: ", error);
                // On failure the error is logged and the current adapter is emptied, so the row
                // shows no items.
                shelfAdapter.clear();
            }
        });
    }

    /**
     * Provide a reference to the views for each data item
     * Complex data labels may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder.
     */
    public static class CollectionFeaturedContentRowViewHolder extends FlexibleViewHolder {
        public final TextView titleView;
        public final RecyclerView recyclerView;

        public LinearLayoutManager layoutManager;

        public CollectionFeaturedContentRowViewHolder(View view, FlexibleAdapter adapter) {
            // false marks this holder as not a sticky header.
            super(view, adapter, false);
            this.titleView = view.findViewById(R.id.collection_shelf_name);
            this.recyclerView = view.findViewById(R.id.collection_shelf_recycler_view);
        }
    }

}
