/*
 * Turns a server shelf list into the rows of a flexible list and hands them to a callback on the
 * main thread. Each shelf type gives rows in its own way: a banner shelf gets one row backed by
 * its own banner adapter, a featured-content shelf gets one row per item, and a collection shelf
 * gets one row wrapping a nested adapter of its items. Banner adapters are also appended to the
 * service's shared banner list. Only the final delivery is posted to the main-thread executor; the
 * rows are built wherever run() executes.
 */
package app.collections.space;

import com.galnonia.market.android.adapter.FeaturedBannerAdapter;
import com.galnonia.market.android.service.CollectionsSpaceService;
import com.galnonia.market.android.service.ShelvesCallback;
import com.galnonia.market.android.ui.model.CollectionFeaturedBannerRow;
import com.galnonia.market.android.ui.model.CollectionFeaturedContentRow;
import com.galnonia.market.android.ui.model.CollectionShelfItem;
import com.galnonia.market.android.ui.model.CollectionShelfRow;
import com.galnonia.market.model.CollectionShelf;
import com.galnonia.market.model.CollectionShelfList;
import com.galnonia.market.model.MarketDescriptor;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

public class CollectionShelvesLoader implements Runnable {

    public final ShelvesCallback request;
    public final CollectionShelfList shelfList;

    public CollectionShelvesLoader(ShelvesCallback request, CollectionShelfList shelfList) {
        this.request = request;
        this.shelfList = shelfList;
    }

    @Override
    public void run() {
        final List<AbstractFlexibleItem<?>> rows = new ArrayList<AbstractFlexibleItem<?>>();

        // A null or empty shelf list skips the loop, so rows stays empty and the empty callback
        // fires instead of delivering an empty list.
        if (shelfList.getShelves() != null && shelfList.getShelves().size() > 0) {

            for (final CollectionShelf shelf : shelfList.getShelves()) {

                if (shelf.getType().equals(CollectionShelf.TypeEnum.COLLECTION_FEATURED_BANNER)) {
                    //region ... COLLECTION_FEATURED_BANNER ...
                    final FeaturedBannerAdapter adapter = new FeaturedBannerAdapter(this.request.service.context, shelf.getItems(), this.request.view);
                    // Each run appends to this shared list on the service and nothing here clears
                    // it, so running twice registers two adapters for the same banner shelf.
                    this.request.service.featuredBanners.add(adapter);

                    rows.add(new CollectionFeaturedBannerRow(this.request.service.context, shelf, adapter));
                    //endregion
                } else if (shelf.getType().equals(CollectionShelf.TypeEnum.COLLECTION_FEATURED_CONTENT)) {
                    //region ... COLLECTION_FEATURED_CONTENT ...
                    for (MarketDescriptor item : shelf.getItems()) {
                        // One row per item, so a featured-content shelf with three items adds
                        // three rows. For example, a banner shelf, a three-item featured-content
                        // shelf and a five-item collection shelf give five rows: 1 + 3 + 1.
                        rows.add(new CollectionFeaturedContentRow(request.service.context, shelf, item, request.view));
                    }
                    //endregion
                } else if (shelf.getType().equals(CollectionShelf.TypeEnum.COLLECTION)) {
                    //region ... COLLECTION ...
                    List<CollectionShelfItem> shelfItems = new ArrayList<CollectionShelfItem>();
                    for (MarketDescriptor item : shelf.getItems()) {
                        // Unlike the featured content, these items become children of one nested
                        // adapter rather than top-level rows.
                        shelfItems.add(new CollectionShelfItem(this.request.service.context, this.request.view, item));
                    }

                    FlexibleAdapter<CollectionShelfItem> collectionAdapter = new FlexibleAdapter<CollectionShelfItem>(shelfItems, this.request.service.context, true);
                    // The nested adapter shows headers when it is created, notifies moves of
                    // filtered items, and turns off its stepped entry animation.
                    collectionAdapter.setDisplayHeadersAtStartUp(true).setNotifyMoveOfFilteredItems(true)
                            .setAnimationEntryStep(false);

                    rows.add(new CollectionShelfRow(this.request.service.context, shelf, collectionAdapter));
                    //endregion
                } else {
                    // The shelf adds no row, so a list made only of unknown types ends in the
                    // empty callback.
                    CollectionsSpaceService.logger.error("Unknown collection shelf type: {}", shelf.getType());
                }
            }
        }

        // rows is final so the posted Runnable can capture it. After this point nothing else adds
        // to it.
        this.request.service.executors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // Deliver the result on the main thread
                if (rows.isEmpty()) {
                    request.callback.onCollectionsSpaceShelvesEmpty();
                } else {
                    request.callback.onCollectionsSpaceShelves(rows);
                }
            }
        });
    }
}
