/*
 * Store-front screen built on MarketCollectionsActivity that routes user choices to other market
 * screens through intents with fully qualified extra keys. Tapping an item opens the content
 * detail screen for a result with request code 222, using a shared-element transition on the item
 * icon when it is ready. "More" opens the contents grid with extras chosen by the collection type.
 * The filter menu opens the filter screen. The grid column count comes from the smallest screen
 * width read in onCreate.
 */
package com.galnonia.market.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.galnonia.learning.android.book.ui.RoundedCornersTarget;
import com.galnonia.market.android.R;
import com.galnonia.market.android.util.Utility;
import com.galnonia.market.model.MarketShelf;
import com.galnonia.market.model.android.ClientStoreFrontItem;
import com.galnonia.market.model.android.ContentDescriptor;
import com.galnonia.market.model.android.ContentGroupedByCategory;
import com.galnonia.market.model.android.ContentGroupedByCategoryContainer;
import com.galnonia.market.model.android.MarketDescriptor;
import com.galnonia.market.model.android.StoreFrontMarketDescriptor;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.Callback;

public class MarketDefaultCollectionsActivity extends MarketCollectionsActivity {

    public static final Logger collectionsLogger = LoggerFactory.getLogger(MarketDefaultCollectionsActivity.class);
    /**
     * Placeholder until onCreate replaces it; any value other than 580 or 700 gives 3 columns.
     */
    public int smallestWidthDp = -13;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Get small-est width (based on screen size & density)
        smallestWidthDp = Utility.getLayoutSmallestWidthUsed(this);
    }

    @Override
    public boolean getDisplayGreenCheckMarks() {
        return true;
    }

    @Override
    public void didSelectItem(View transitionView, ContentDescriptor item, int position) {
        final Intent intent = new Intent(this, MarketContentDetailActivity.class);
        // The item must be Parcelable for this cast; the detail screen also gets its list position
        // and a fixed open-source label.
        intent.putExtra("com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_CONTENT_ITEM", (Parcelable) item);
        intent.putExtra("com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_ITEM_POSITION", position);
        intent.putExtra("com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_CONTENT_OPEN_SOURCE", "Market Navigation - Store Front Screen");
        if (localContentNamesList != null)
            intent.putStringArrayListExtra("com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_CONTENT_DOWNLOADED_LIST", new ArrayList<>(localContentNamesList));

        ImageView imageView = (ImageView) transitionView.findViewById(android.R.id.icon);
        // Without an icon view, a drawable or an intrinsic height (getIntrinsicHeight is -1 when
        // there is none), the detail screen opens without a transition.
        if (imageView == null || imageView.getDrawable() == null || imageView.getDrawable().getIntrinsicHeight() < 0) {
            ActivityCompat.startActivityForResult(this, intent, 222, null);
            return;
        }

        // The icon tag allows the transition when absent or Boolean true; false or any other value
        // opens without animation. All three paths use request code 222.
        Object isIconReady = imageView.getTag(RoundedCornersTarget.KEY_IS_ICON_READY);
        if (isIconReady == null) {
            Bundle options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, imageView, "icon").toBundle();
            ActivityCompat.startActivityForResult(this, intent, 222, options);

        } else if (isIconReady instanceof Boolean && (Boolean) isIconReady) {
            Bundle options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, imageView, "icon").toBundle();
            ActivityCompat.startActivityForResult(this, intent, 222, options);

        } else {
            ActivityCompat.startActivityForResult(this, intent, 222, null);
        }

    }

    @Override
    public void didSelectMore(ClientStoreFrontItem<?> clientStoreItem){
        // A category opens the grid filtered to a one-element category id list. Tenant id and
        // market descriptor are added only when the descriptor has a tenant id.
        if(clientStoreItem.getCollectionType() == ClientStoreFrontItem.COLLECTION_CATEGORY){
            final ContentGroupedByCategory contentStoreFront = (ContentGroupedByCategory)clientStoreItem.getStoreFrontItem();
            final Intent intent = new Intent(this, MarketContentsGridActivity.class);
            intent.putExtra("com.galnonia.market.android.activity.MarketContentsGridActivity.EXTRA_MARKET_ID", marketId);
            if (marketDescriptor != null && marketDescriptor.getTenantId() != null) {
                intent.putExtra("com.galnonia.market.android.activity.MarketContentsGridActivity.EXTRA_TENANT_ID", this.marketDescriptor.getTenantId());
                intent.putExtra("com.galnonia.market.android.activity.MarketContentsGridActivity.EXTRA_MARKET_DESCRIPTOR", this.marketDescriptor);
            }
            //Pass the category id from storefront.
            intent.putExtra("com.galnonia.market.android.activity.MarketContentsGridActivity.EXTRA_MARKET_NAME", contentStoreFront.getName());
            ArrayList<String> categoryIdList = new ArrayList<>(1);
            categoryIdList.add(contentStoreFront.getId());
            intent.putStringArrayListExtra("com.galnonia.market.android.activity.MarketContentsGridActivity.EXTRA_CATEGORY_ID_LIST", categoryIdList);

            startActivity(intent);
        }
        else if(clientStoreItem.getCollectionType() == ClientStoreFrontItem.COLLECTION_STOREFRONT){
            final StoreFrontMarketDescriptor contentStoreFront = (StoreFrontMarketDescriptor)clientStoreItem.getStoreFrontItem();
            final Intent intent = new Intent(this, MarketContentsGridActivity.class);
            // For a storefront, the storefront's own id is passed as the market id instead of this
            // screen's marketId.
            intent.putExtra("com.galnonia.market.android.activity.MarketContentsGridActivity.EXTRA_MARKET_ID", contentStoreFront.getId());
            intent.putExtra("com.galnonia.market.android.activity.MarketContentsGridActivity.EXTRA_MARKET_NAME",  contentStoreFront.getName());

            startActivity(intent);
        }
        else if(clientStoreItem.getCollectionType() == ClientStoreFrontItem.COLLECTION_SHELF){
            final MarketShelf marketShelf = (MarketShelf)clientStoreItem.getStoreFrontItem();
            final Intent intent = new Intent(this, MarketContentsGridActivity.class);
            // The shelf id uses the MarketCollectionsActivity key prefix while the other extras
            // use the grid's prefix.
            intent.putExtra("com.galnonia.market.android.activity.MarketCollectionsActivity.EXTRA_MARKET_SHELF_ID", marketShelf.getId());
            intent.putExtra("com.galnonia.market.android.activity.MarketContentsGridActivity.EXTRA_MARKET_NAME", marketShelf.getLabel());
            intent.putExtra("com.galnonia.market.android.activity.MarketContentsGridActivity.EXTRA_MARKET_ID", marketId);
            intent.putExtra("com.galnonia.market.android.activity.MarketContentsGridActivity.EXTRA_MARKET_DESCRIPTOR", this.marketDescriptor);

            startActivity(intent);
        }
        else if(clientStoreItem.getCollectionType() == ClientStoreFrontItem.COLLECTION_ERROR) {
            // An error collection is only logged; no screen opens.
            collectionsLogger.error("ClientStoreFrontItem.COLLECTION_ERROR must be: ClientStoreFrontItem.COLLECTION_STOREFRONT or ClientStoreFrontItem.COLLECTION_CATEGORY");
        }
        else {
            collectionsLogger.error("Invalid collectionType '{}' must be: ClientStoreFrontItem.COLLECTION_STOREFRONT or ClientStoreFrontItem.COLLECTION_CATEGORY", clientStoreItem.getCollectionType());
        }
    }

    @Override
    @Nullable
    public MarketDescriptor getMarketDescriptorFromIntent() {
        // Returns null when there is no intent or no descriptor extra.
        return getIntent() != null ? getIntent().<MarketDescriptor>getParcelableExtra("com.galnonia.market.android.activity.MarketCollectionsActivity.EXTRA_MARKET_DESCRIPTOR") : null;
    }

    @Override
    public int getMarketContentSize() {
        // Only exact matches change the count: 580 gives 4, 700 gives 5, and 600 falls to the
        // default 3.
        switch (smallestWidthDp) {
            case 580:
                return 4;
            case 700:
                return 5;
            default:
                return 3;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if(id == R.id.action_filter){
            SearchView searchView = this.searchView;
            // An expanded search view loses focus before the filter screen opens.
            if (searchView != null && !searchView.isIconified()) this.searchView.clearFocus();
            final Intent filterActivityIntent = new Intent(context, MarketFilterByActivity.class);
            filterActivityIntent.putExtra("com.galnonia.market.android.activity.MarketFilterByActivity.EXTRA_MARKET_ID", marketId);
            startActivity(filterActivityIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Callback<ContentGroupedByCategoryContainer> getContentCategoryCallback() {
        // Category results are handled by the parent's default callback.
        return new MarketCollectionsActivity.MarketDefaultContentCategoryCallback();
    }

}
