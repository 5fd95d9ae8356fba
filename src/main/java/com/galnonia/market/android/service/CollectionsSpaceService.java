/*
 * Loads the shelves of a collections space from the remote API and tracks featured-banner adapters
 * so their scroll timers can be stopped. A null or empty id is reported as empty at once. Any
 * other id first releases existing banners, then sends an asynchronous request handled by a
 * ShelvesCallback, which gets this service, the view and the caller's callback. The constructor
 * calls getInstance on the identity, database and downloader singletons with the context, creates
 * the executors that ShelvesCallback uses, and reads the base URL from resources. getInstance
 * keeps one shared instance.
 */
package com.galnonia.market.android.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galnonia.identity.android.Identity;
import com.galnonia.market.android.R;
import com.galnonia.market.android.adapter.FeaturedBannerAdapter;
import com.galnonia.market.android.contract.CollectionsSpaceContract;
import com.galnonia.market.android.util.MarketExecutors;
import com.galnonia.market.api.CollectionShelfControllerApi;
import com.galnonia.market.downloader.android.Downloader;
import com.galnonia.market.downloader.android.client.ApiClient;
import com.galnonia.market.model.android.data.DatabaseManager;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CollectionsSpaceService {

    /**
     * Public so ShelvesCallback logs under this class's logger.
     */
    public static final Logger logger = LoggerFactory.getLogger(CollectionsSpaceService.class);

    public final String baseUrl;
    public final MarketExecutors executors;
    public final Context context;

    /**
     * Banner adapters whose scroll timers releaseBanners stops; each release leaves the list
     * empty.
     */
    @NonNull
    public List<FeaturedBannerAdapter> featuredBanners = new ArrayList<>();

    private static CollectionsSpaceService instance;

    public CollectionsSpaceService(Context context) {
        this.context  = context;
        // These getInstance calls run only for their setup; the returned instances are discarded.
        Identity.getInstance(context);
        DatabaseManager.getInstance(context);
        Downloader.getInstance(context);
        this.executors = new MarketExecutors();
        this.baseUrl = context.getString(R.string.markets_base_url);
    }

    public static synchronized CollectionsSpaceService getInstance(@NonNull
                                                                   Context context) {
        if (instance == null) {
            // Built from the application context, so the long-lived shared instance holds no
            // reference to an Activity.
            instance = new CollectionsSpaceService(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Each timer is stopped before the list is cleared, so no removed adapter keeps scrolling.
     */
    private void releaseBanners() {
        for(FeaturedBannerAdapter banner : this.featuredBanners) {
            banner.killScrollTimer();
        }
        this.featuredBanners.clear();
    }

    public void destroy() {
        this.releaseBanners();
    }

    public void getCollectionsSpaceShelves(@Nullable
                                       String collectionsSpaceId, @Nullable
                                       final CollectionsSpaceContract.View view, CollectionsSpaceShelvesCallback callback){
        // On the empty path the callback runs at once on the caller's thread and the banners are
        // left untouched.
        if(collectionsSpaceId == null || collectionsSpaceId.isEmpty() == true) {
            callback.onCollectionsSpaceShelvesEmpty();
            return;
        }

        //Destroy Feature Banners
        this.releaseBanners();

        //Remote API Call To Get Shelves
        ApiClient apiClient = new ApiClient(this.baseUrl);
        // A new ApiClient and API proxy are built on every call from the stored base URL.
        CollectionShelfControllerApi client = apiClient.createService(CollectionShelfControllerApi.class);
        // Returns at once; ShelvesCallback later forwards the result or an error message to the
        // given callback.
        client.getCollectionShelves1(collectionsSpaceId, false, new ShelvesCallback(this, view, callback));
    }

    /**
     * Outcomes reported to callers: the empty case is signalled directly for a missing id, and
     * failures carry a displayable message.
     */
    public interface CollectionsSpaceShelvesCallback {
        void onCollectionsSpaceShelves(List<AbstractFlexibleItem<?>> shelves);
        void onCollectionsSpaceShelvesEmpty();
        void onCollectionsSpaceShelvesFailure(Throwable t, String message);
    }
}
