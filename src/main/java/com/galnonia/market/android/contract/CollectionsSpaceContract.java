package com.galnonia.market.android.contract;

import android.widget.ImageView;

import com.galnonia.market.model.MarketDescriptor;
import com.galnonia.market.model.android.ContentDescriptor;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

/**
 * Specifies the contract between the CollectionsSpace view and its presenter.
 */
public interface CollectionsSpaceContract {

    /**
     * Specifies the contract between the CollectionsSpace Fragment and the Presenter.
     */
    interface View {
        /**
         * Shows a loading indicator.
         */
        void showLoadingIndicator();

        /**
         * Hides a loading indicator
         */
        void hideLoadingIndicator();

        /**
         * Updates the UI with the result of calling {@link Presenter#loadCollectionsSpaceShelves(String)} to load
         * the content.
         *
         * @param displayItems The {@link AbstractFlexibleItem} that contain the screen's view models.
         */
        void showCollectionsSpaceShelves(List<AbstractFlexibleItem<?>> displayItems);

        /**
         * Updates the UI with the error encountered when attempting to call {@link Presenter#loadCollectionsSpaceShelves(String)}
         *
         * @param error A {@link Throwable} generated from calling {@link Presenter#loadCollectionsSpaceShelves(String)}
         */
        void showCollectionsSpaceShelvesFailure(Throwable error, String customMessage);

        /**
         * Updates the UI when calling {@link Presenter#loadCollectionsSpaceShelves(String)} returned no shelves.
         */
        void showCollectionsSpaceShelvesEmpty();

        /**
         * Informs the view that an item in the view has been clicked.
         *
         * @param marketCollection The {@link MarketDescriptor} that was clicked.
         */
        void collectionItemClicked(MarketDescriptor marketCollection);

        /**
         * Informs the view that a featured content item in the view has been clicked.
         *
         * @param content The {@link ContentDescriptor} that was clicked.
         * @param position A {@link Integer} indicating the position in the view that the featured content was clicked.
         * @param sharedView The {@link ImageView} that is sent as the shared element.
         */
        void contentItemClicked(ContentDescriptor content, int position, ImageView sharedView);

        /**
         * Informs the view that a featured collection banner in the view has been clicked.
         *
         * @param collection The {@link MarketDescriptor} that was clicked.
         */
        void featuredBannerClicked(MarketDescriptor collection);

    }

    /**
     * Specifies the contract between the CollectionsSpace Fragment and the Presenter.
     */
    interface Presenter extends BasePresenter {
        /**
         * Loads the CollectionsSpace Shelves.
         *
         * @param editionId A {@link String} indicating the editionId associated with the CollectionsSpace Shelves.
         */
        void loadCollectionsSpaceShelves(String editionId);
    }
}
