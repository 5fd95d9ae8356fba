package com.galnonia.market.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.galnonia.market.android.R;
import com.galnonia.market.android.ui.MarginDecorator;
import com.galnonia.market.model.android.ClientStoreFrontItem;
import com.galnonia.market.model.android.ContentContainer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.RequestManager;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MarketTopStoreAdapter extends MarketBaseStoreAdapter<ClientStoreFrontItem<?>> {


  //----------------------------------------
  //  Constants & Variables
  //----------------------------------------


  public final static Logger logger = LoggerFactory.getLogger(MarketTopStoreAdapter.class);

  public final static int KEY_IS_ICON_READY = -1;

  //----------------
  //  Variables
  //----------------

  public boolean                  showRowTitles;

  /**
   * The store items content IDs which have been saved
   * This is not final BECAUSE it is replaced in setSavedContentIdList
   */
  public List<String>             savedContentIdList;

  /**
   * Created anew for each banner row view in createView()
   */
  public SnapHelper               snapHelper;

  //----------------
  //  RecyclerView Adapters
  //----------------

  /**
  * Loads the images shown in each ViewHolder
  */
  public final RequestManager     requestManager;

  /**
   * Controls the scrolling of banner items
   */
  public MarketBannerAdapter bannerAdapter;

  public LinearLayoutManager layoutManagerBanner;
  public LinearLayoutManager layoutManagerReg;

  //----------------
  //  Constructors
  //----------------

  public MarketTopStoreAdapter(@NonNull final Context context,
                               @NonNull final List<ClientStoreFrontItem<?>> storeItemList,
                               MarketBaseAdapterCallbacks callbacks,
                               @NonNull final RequestManager requestManager,
                               final List<String> savedContentIdList,
                               final List<String> savedContentIds,
                               final boolean showRowTitles) {
    // The base class receives savedContentIdList, while this class's field takes savedContentIds.
    // The two arguments may differ.
    super(context, storeItemList, savedContentIdList, callbacks);
    this.savedContentIdList = savedContentIds;

    // Glide.get returns the app-wide instance, so this lowers the image memory budget for every
    // Glide user, not just this adapter.
    Glide.get(this.context).setMemoryCategory(MemoryCategory.LOW);
    this.requestManager = requestManager;
    this.showRowTitles = showRowTitles;
  }

  //----------------------------------------
  //  Methods
  //----------------------------------------

  //----------------
  //  Overrides
  //----------------


  @Override
  public View createView(Context context, final ViewGroup parentView, final int viewType) {
      //--------------------------------------
      //  Get the correct layout view
      //--------------------------------------

      if(viewType == 0){
          return LayoutInflater.from(context).inflate(R.layout.layout_header_storefront, parentView, false);
      } else if(viewType == 5){
          //
          // Inflate the layout
          //
          final View view = LayoutInflater.from(context).inflate(R.layout.layout_header_storefront, parentView, false);

          TextView explainTextView = (TextView) view.findViewById(android.R.id.text2);
          if(explainTextView != null){
            // The plain header hides the explanation line that the category header layout also
            // contains.
            explainTextView.setVisibility(View.GONE);
          }
          //
          // Disable click because we only want the item title section to be used, not the whole list.
          //
          view.setClickable(false);
          return view;
      }  else if(viewType == 3) {
            //
            // Inflate the layout & return it
            //
            return LayoutInflater.from(context).inflate(R.layout.market_horizontal_row_item, parentView, false);
      } else if(viewType == 2) {

            // Every banner row view gets a new PagerSnapHelper. bindView attaches whichever helper
            // was created most recently.
            snapHelper = new PagerSnapHelper();
            //
            // Inflate the layout & return it
            //

            return LayoutInflater.from(context).inflate(R.layout.market_horizontal_row_item, parentView, false);
      }
      logger.error("Invalid view type '{}' must be: ClientStoreFrontItem.TYPE_HEADER or ClientStoreFrontItem.TYPE_CONTENT", viewType);
      return null;
  }

  @Override
  public void bindView(final ClientStoreFrontItem item, final ViewHolder viewHolder) {

      if(item == null){
          return;
      }
      //
      //  Get collection type. It is -1 on error and 12 for a category
      //
      final int collectionType = item.getCollectionType();

      if(item.getItemType() == ClientStoreFrontItem.TYPE_HEADER){

          // Only category headers (12) are bound. They open more content through
          // moreClickListener, which onViewRecycled clears again.
          if(collectionType == 12){
              //
              //  Headers only have a TextView, so we retrieve the TextView
              //
              final TextView titleTextView = (TextView) viewHolder.getView(R.id.marketTitleTextView);
              viewHolder.itemView.setOnClickListener(moreClickListener);
              ContentContainer contentContainer = (ContentContainer) item.getStoreFrontItem();
              titleTextView.setText(contentContainer.getName());
          } else if(collectionType == -1){
              logger.error("ClientStoreFrontItem.COLLECTION_ERROR must be: ClientStoreFrontItem.COLLECTION_STOREFRONT or ClientStoreFrontItem.COLLECTION_CATEGORY");
          } else {
              logger.error("Invalid collectionType '{}' must be: ClientStoreFrontItem.COLLECTION_STOREFRONT or ClientStoreFrontItem.COLLECTION_CATEGORY", collectionType);
          }

      } else if(item.getItemType() == ClientStoreFrontItem.TYPE_HEADER_ROW){
        //
        // Just load the header
        //
        TextView titleTextView = (TextView) viewHolder.getView(R.id.marketTitleTextView);
        titleTextView.setText(item.getHeaderText());
      } else if(item.getItemType() == ClientStoreFrontItem.TYPE_CONTAINER){
            //
            //  This is the coarse grained recycler view/scroller within the normal categories
            //
            layoutManagerReg = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            final RecyclerView row = (RecyclerView) viewHolder.getView(R.id.recyclerView_row);
            row.setLayoutManager(layoutManagerReg);
            row.setHasFixedSize(true); //All must be same size, so Fixed size to save time.

            final MarketRowRecyclerAdapter rowAdapter = new MarketRowRecyclerAdapter(context, item, showRowTitles, requestManager);
            if (row.getItemDecorationCount() == 0) {
              row.addItemDecoration(new MarginDecorator(context));
            }
            row.setHorizontalScrollBarEnabled(true);
            row.setAdapter(rowAdapter);

      } else if(item.getItemType() == ClientStoreFrontItem.TYPE_BANNER) {

            final RecyclerView row = (RecyclerView) viewHolder.getView(R.id.recyclerView_row);

            row.setHasFixedSize(true); //all have same
            final List<String> bannerItems = (List<String>) item.getStoreFrontItem();
            bannerAdapter = new MarketBannerAdapter(context, item, requestManager);

            row.setHorizontalScrollBarEnabled(false);

            row.setAdapter(bannerAdapter);

            row.setLayoutManager(layoutManagerBanner = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false){
              @Override
              public boolean canScrollHorizontally() {
                //
                // A single banner does not scroll
                //
                if(bannerItems != null && bannerItems.size() == 1){
                  return false;
                }

                return super.canScrollHorizontally();
              }
            });

            // Attaching a SnapHelper to a RecyclerView that already has an OnFlingListener throws
            // IllegalStateException, so a row that was bound before is skipped.
            if (row.getOnFlingListener() == null) {
              snapHelper.attachToRecyclerView(row);
            }

            final RecyclerView.OnScrollListener oldScrollListener = (RecyclerView.OnScrollListener) row.getTag(R.id.recyclerView_row);
            if (oldScrollListener != null) {
              row.removeOnScrollListener(oldScrollListener);
            }

            final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
              @Override
              public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int pos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                //
                // If we're not at position 0 and the position is evenly divisible by
                // the banner list size, scroll back to position 0
                //
                if(pos != 0 && pos % bannerItems.size() == 0){
                  recyclerView.getLayoutManager().scrollToPosition(0);
                }
              }
            };
            row.setTag(R.id.recyclerView_row, scrollListener);
            row.addOnScrollListener(scrollListener);
      }

  }


  @Override
  public void onViewRecycled(final ViewHolder holder) {
    if(holder == null){
      return;
    }

    // Only header holders get a click listener, so only they need it cleared before reuse.
    if (holder.getItemViewType() == 0) {
      holder.itemView.setOnClickListener(null);
    }
    super.onViewRecycled(holder);
  }

  //----------------
  //  Logic
  //----------------

  /**
   *  Stops the banner scroll timer and releases the callbacks
   *  when the fragment's view is destroyed.
   */
  public void onFragmentViewDestroyed() {
    // The scroll timer is stopped before the reference is dropped. Otherwise nothing could stop it
    // afterwards.
    if (bannerAdapter != null) {
      bannerAdapter.killScrollTimer();
    }
    setCallbacks(null);
    bannerAdapter = null;
  }


  /**
   *  savedContentIdList can be null.
   *
   *  * when -1 is passed, the whole list is refreshed.
   *  * when -11 is passed, nothing is refreshed.
   *  * Otherwise the item at that position is refreshed with notifyItemChanged
   *
   * @param savedContentIdList pass null if you just need to refresh views
   * @param contentIdIndex position of the changed item, or -1 / -11
   */
  public void setSavedContentIdList(List<String> savedContentIdList, int contentIdIndex) {

    this.savedContentIdList = savedContentIdList;

    if (contentIdIndex == -1) {
      notifyDataSetChanged();
      return;
    }

      if (contentIdIndex == -11) {
          return;
      }

      // Indexes at or beyond the current item count are ignored instead of being passed to
      // notifyItemChanged.
      if (contentIdIndex < getItemCount()) {
          //
          // Just notify that this item has changed.
          //
          notifyItemChanged(contentIdIndex);
      }

  }

}
