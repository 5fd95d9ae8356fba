/*
 * Fetches one page of shelves for a market through a Retrofit API and turns each shelf into a
 * horizontal row item for a FlexibleAdapter list. A single shared instance, bound to the
 * application context, reads the service base URL once. loadMarketShelves builds a fresh API
 * client on every call. On success, getMarketShelfRow converts each shelf into a MarketShelfRow
 * holding at most ROW_MAX items. Results and failures reach the caller only through
 * MarketShelvesCallback, never as a return value.
 */
package com.galnonia.market.android.service;

import android.content.Context;

import androidx.annotation.NonNull;

import com.galnonia.market.android.R;
import com.galnonia.market.android.contract.MarketShelvesContract;
import com.galnonia.market.android.ui.model.MarketShelfItem;
import com.galnonia.market.android.ui.model.MarketShelfRow;
import com.galnonia.market.android.util.MarketExecutors;
import com.galnonia.market.api.MarketShelfControllerApi;
import com.galnonia.market.downloader.android.client.ApiClient;
import com.galnonia.market.model.ContentDescriptor;
import com.galnonia.market.model.MarketShelf;
import com.galnonia.market.model.MarketShelfPage;
import com.galnonia.market.model.PageInfo;
import com.galnonia.market.model.android.MarketDescriptor;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MarketShelvesService {

    // Maximum number of items rendered in a single row; further items of a shelf are dropped.
    public static final int ROW_MAX = 10;

    public static final Logger logger =
            LoggerFactory.getLogger(MarketShelvesService.class);

    /**
     * Lazily created shared instance; it is written only inside the synchronized getInstance.
     */
    public static MarketShelvesService instance;

    public final Context context;
    public final String baseUrl;

    /**
     * Synchronized so that concurrent first calls create only one instance. Storing the
     * application context keeps the long-lived instance from holding on to the caller's Activity
     * or other short-lived context.
     */
    public static synchronized MarketShelvesService getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new MarketShelvesService(context.getApplicationContext());
        }
        return instance;
    }

    public MarketShelvesService(Context context) {
        this.context = context;
        new MarketExecutors();
        // The base URL is read once, here, so every later call of this instance uses the same
        // value.
        this.baseUrl = context.getString(R.string.markets_base_url);
    }

    /**
     * Asynchronous: the method returns at once and the outcome arrives later through callback,
     * which must be non-null because both outcomes call it. The context parameter goes to each
     * MarketShelfRow, while the items inside rows use the service's stored context.
     */
    public void loadMarketShelves(
            @NonNull Context context,
            @NonNull MarketDescriptor marketDescriptor,
            int pageNumber,
            @NonNull MarketShelvesContract.View listener,
            MarketShelvesCallback callback) {

        final List<AbstractFlexibleItem<?>> shelfRowItems = new ArrayList<>();
        final MarketShelfControllerApi marketShelfControllerApi
                = new ApiClient(baseUrl).createService(MarketShelfControllerApi.class);

        marketShelfControllerApi.getMarketShelves1(
                marketDescriptor.getId(),
                false,
                pageNumber,
                100,
                new Callback<MarketShelfPage>() {
                    @Override
                    public void success(MarketShelfPage marketShelfPage, Response response) {
                        // The page's shelves list must be non-null. Each shelf becomes one row in
                        // the order the server sent, so rows match shelves one to one.
                        for (MarketShelf marketShelf : marketShelfPage.getShelves()) {
                            shelfRowItems.add(getMarketShelfRow(context, marketShelf, listener));
                        }
                        callback.onMarketShelves(shelfRowItems, marketShelfPage.getPage());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        logger.error("getMarketShelves error: ", error);
                        callback.onMarketShelvesFailure(error);
                    }
                });
    }

    /**
     * Converts the shelf's API descriptors to the Android model and keeps only the first ROW_MAX.
     * For example, a shelf with 14 items yields a row of 10 and drops the last 4. The row gets its
     * own FlexibleAdapter, with the service context as listener and the third argument enabling
     * stable ids.
     */
    private MarketShelfRow getMarketShelfRow(Context context,
                                             MarketShelf marketShelf,
                                             MarketShelvesContract.View listener) {
        List<MarketShelfItem> shelfItems = new ArrayList<>();

        for (ContentDescriptor item : marketShelf.getItems()) {
            com.galnonia.market.model.android.ContentDescriptor descriptor =
                    com.galnonia.market.model.android.ContentDescriptor.from(item);
            MarketShelfItem marketShelfItem = new MarketShelfItem(this.context, listener, descriptor);
            if (shelfItems.size() < ROW_MAX) {
                shelfItems.add(marketShelfItem);
            } else {
                break;
            }
        }

        FlexibleAdapter<MarketShelfItem> adapter = new FlexibleAdapter<>(shelfItems, this.context, true);

        adapter.setDisplayHeadersAtStartUp(true)
                .setNotifyMoveOfFilteredItems(true)
                .setAnimationEntryStep(false);

        return new MarketShelfRow(context, listener, marketShelf, adapter);
    }

    /**
     * Receives either the built rows together with the page info from the response, or the error
     * after it has been logged.
     */
    public interface MarketShelvesCallback {
        void onMarketShelves(List<AbstractFlexibleItem<?>> shelfRowItems, PageInfo pageInfo);
        void onMarketShelvesFailure(Throwable throwable);
    }
}
