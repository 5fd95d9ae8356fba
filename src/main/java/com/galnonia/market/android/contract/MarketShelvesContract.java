package com.galnonia.market.android.contract;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galnonia.market.model.MarketShelf;
import com.galnonia.market.model.PageInfo;
import com.galnonia.market.model.android.ContentDescriptor;
import com.galnonia.market.model.android.MarketDescriptor;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

/**
 * Specifies the contract between the MarketShelves view and its presenter.
 */
public interface MarketShelvesContract {
    /**
     * Specifies the contract between the MarketShelves Fragment and the Presenter.
     */
    interface View extends BaseView<Presenter> {
        /**
         * Shows a loading indicator.
         */
        void showLoadingIndicator();

        /**
         * Hides a loading indicator
         */
        void hideLoadingIndicator();

        /**
         * Updates the UI with the result of calling {@link Presenter#loadShelves(Context, MarketDescriptor, int)} to load
         * the content.
         *
         * @param displayItems The {@link AbstractFlexibleItem} that contain the screen's view models.
         * @param pageInfo The {@link PageInfo} associated with the Market Shelves.
         */
        void showShelves(List<AbstractFlexibleItem<?>> displayItems, PageInfo pageInfo);

        /**
         * Updates the UI with the failure encountered when attempting to call {@link Presenter#loadShelves(Context, MarketDescriptor, int)}
         *
         * @param error A {@link Throwable} generated from calling {@link Presenter#loadShelves(Context, MarketDescriptor, int)}
         */
        void showShelvesFailure(Throwable error);

        /**
         * Informs the view that a "See All" button in the view has been clicked.
         *
         * @param marketShelf The {@link MarketShelf} that was clicked.
         */
        void seeAllButtonClicked(MarketShelf marketShelf);

        /**
         * Informs the view that an item in the view has been clicked.
         *
         * @param contentDescriptor The {@link ContentDescriptor} that was clicked.
         * @param position A {@link Integer} indicating the position in the view that the shelf item was clicked.
         * @param sharedView The {@link ImageView} that is sent as the shared element.
         */
        void shelfItemClicked(ContentDescriptor contentDescriptor, int position, ImageView sharedView);

    }

    /**
     * Specifies the contract between the MarketShelves Fragment and the Presenter.
     */
    interface Presenter extends BasePresenter {
        /**
         * Loads the MarketShelves.
         *
         * @param context A {@link Context} used to load the shelves.
         * @param marketCollection A {@link MarketDescriptor} representing the Collection to which the shelves belong.
         * @param displayCountLimit An {@link Integer} indicating how many items the client requests.
         */
        void loadShelves(@NonNull final Context context, @Nullable final MarketDescriptor marketCollection,
                         final int displayCountLimit);
    }
}
