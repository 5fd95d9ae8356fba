/*
 * Shows a list of market subscriptions, one row per item with a name and an on/off switch,
 * followed by one footer row holding an explanation text. getItemCount adds one to the list size
 * so that the last position is the footer, and getItemViewType, onCreateViewHolder and
 * onBindViewHolder all key off that position. Tapping an item row reads the item's subscribed
 * flag, reports the opposite state through the callbacks, then sets the switch to match.
 * setMarketSubList, addToList and clearList change the shared list and send matching range
 * notifications.
 */
package com.galnonia.market.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.market.android.R;
import com.galnonia.market.model.android.MarketSubscriptionListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MarketSubscriptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


  public static final Logger logger = LoggerFactory.getLogger(MarketSubscriptionAdapter.class);

  //----------------------------------------
  //  Fields
  //----------------------------------------

  public LayoutInflater layoutInflater;
  /**
   * Starts as an empty ArrayList. setMarketSubList swaps in a new ArrayList when the list is empty,
   * so that clear and addAll calls always have a mutable list to work on.
   */
  @NonNull public List<MarketSubscriptionListItem> marketSubList = new ArrayList<>();


  //--------------------
  // Listeners
  //--------------------

  public MarketSubscriptionAdapterCallbacks callbacks;


  //----------------------------------------
  //  Constructor
  //----------------------------------------

  public MarketSubscriptionAdapter(Context context){
    this(context, null);
  }

  public MarketSubscriptionAdapter(Context context, @Nullable MarketSubscriptionAdapterCallbacks callbacks){
    // When no callbacks are passed and the context implements the callback interface, the context
    // is used. Otherwise the callbacks argument is kept, even when it is null.
    if(context instanceof MarketSubscriptionAdapterCallbacks && callbacks == null){
      this.callbacks = (MarketSubscriptionAdapterCallbacks)context;
    }
    else {
      this.callbacks = callbacks;
    }
    this.layoutInflater = LayoutInflater.from(context);
  }

  //----------------------------------------
  //  Methods
  //----------------------------------------

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getItemCount() {
    // One extra position is kept for the footer. A list of 3 items gives a count of 4, with the
    // footer at position 3, and an empty list still shows the footer.
    return marketSubList == null ? 0 : marketSubList.size() + 1;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder viewHolder = null;
    View view;

    // Item rows get the shared click listener and store their holder as the view tag, which
    // onClick reads back to find the position. A view type other than 1 or 2 returns a null
    // holder.
    if(viewType == 1){
      view = layoutInflater.inflate(R.layout.market_sub_list_item, parent, false);
      viewHolder = new ItemViewHolder(view);
      view.setOnClickListener(itemClickListener);
      view.setTag(viewHolder);
    }
    else if(viewType == 2){
      view = layoutInflater.inflate(R.layout.market_item_footer, parent, false);
      viewHolder = new FooterViewHolder(view);
      view.setTag(viewHolder);
    }
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    //
    // Quick exit if footerView
    //
    if(position == getItemCount() - 1){
      // The footer position equals the list size, so returning here keeps marketSubList.get from
      // going out of range.
      return;
    }

    MarketSubscriptionListItem marketSubscriptionListItem = marketSubList.get(position);

    if(holder instanceof ItemViewHolder){
      ItemViewHolder itemHolder = (ItemViewHolder) holder;
      itemHolder.titleTextView.setText(marketSubscriptionListItem.getMarketName());
      itemHolder.toggleSwitch.setChecked(marketSubscriptionListItem.getSubscribed());

    }
  }

  @Override
  public int getItemViewType(int position) {
    //
    // If footerView, use the last index
    //
    if(position == getItemCount() - 1){
      return 2;
    }
    else {
      //
      // Otherwise, it must be an item
      //
      return 1;
    }
  }

  //----------------------------------------
  //  Methods
  //----------------------------------------

  public void setMarketSubList(List<MarketSubscriptionListItem> marketSubList) {
    // The empty-list case replaces the list with a new ArrayList. Later loads reuse the same
    // ArrayList.
    if(this.marketSubList.isEmpty()){
      // The ArrayList constructor copies the incoming list, so later changes to the caller's list
      // do not reach the adapter.
      this.marketSubList = new ArrayList<>(marketSubList);
      this.notifyItemRangeInserted(0, this.marketSubList.size() );
    } else {
      int prevSize = this.marketSubList.size();
      this.marketSubList.clear();
      this.marketSubList.addAll(marketSubList);
      // Old rows are removed and then new rows are inserted. With 3 old items and 5 new ones, rows
      // 0-2 are removed and rows 0-4 are inserted, which moves the footer from position 3 to 5.
      this.notifyItemRangeRemoved(0, prevSize);
      this.notifyItemRangeInserted(0, this.marketSubList.size() );
    }
  }

  public void addToList(List<MarketSubscriptionListItem> entries) {
    int prevSize = marketSubList.size();
    marketSubList.addAll(entries);
    // New rows are inserted at the footer's old position, which pushes the footer down. With 4
    // items and 2 entries, rows 4 and 5 are inserted and the footer moves to 6.
    this.notifyItemRangeInserted(prevSize, entries.size());
  }

  public void clearList() {
    int marketSize = marketSubList.size();
    marketSubList.clear();
    // The footer row remains, so the item count is 1 after this.
    notifyItemRangeRemoved(0, marketSize);
  }

  public List<MarketSubscriptionListItem> getMarketSubList() {
    return marketSubList;
  }

  public void setCallbacks(MarketSubscriptionAdapterCallbacks callbacks) {
    this.callbacks = callbacks;
  }

  //----------------------------------------
  //  Listeners
  //----------------------------------------

  //----------------
  //  OnClick
  //----------------


  public View.OnClickListener itemClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      //
      //  Validate interface to make sure it's valid before calling
      //
      if(callbacks == null){
        logger.error("No MarketSubscriptionAdapterCallbacks set. Unable to handle MarketSubscriptionAdapter Events",
                new Exception("No MarketSubscriptionAdapterCallbacks set. Unable to handle MarketSubscriptionAdapter Events")); //Stack trace
        return;
      }

      //
      //  Get Item position
      //
      ItemViewHolder itemViewHolder = (ItemViewHolder) v.getTag();
      // The position can be NO_POSITION while the holder is being removed or before a pending
      // layout, hence the check below.
      int adapterPosition = itemViewHolder.getAdapterPosition();

      //
      // Validate the position
      //
      if (adapterPosition == RecyclerView.NO_POSITION) {
        logger.error("Invalid item position.", new IllegalStateException("Invalid item position.")); //Stack trace
        return;
      }

      MarketSubscriptionListItem marketSubscriptionListItem = marketSubList.get(adapterPosition);
      //
      // If is subscribed then toggle off
      //
      if(marketSubscriptionListItem.getSubscribed()){
        // The callback receives the market id and position before the switch is flipped. The list
        // item object itself is not modified here.
        callbacks.didUnCheckSwitch(marketSubscriptionListItem.getMarketId(), adapterPosition);
        itemViewHolder.toggleSwitch.setChecked(false);
      }
      //
      // else toggle on
      //
      else {
        callbacks.didCheckSwitch(marketSubscriptionListItem.getMarketId(), adapterPosition);
        itemViewHolder.toggleSwitch.setChecked(true);
      }
    }
  };


  //----------------------------------------
  //  Interfaces
  //----------------------------------------


  public interface MarketSubscriptionAdapterCallbacks {
    void didCheckSwitch(String marketId, int position);
    void didUnCheckSwitch(String marketId, int position);
  }

  //----------------------------------------
  //  Custom Holders
  //----------------------------------------

  /**
   * ViewHolder Class representing each entry
   */
  public static class ItemViewHolder extends RecyclerView.ViewHolder {
    public TextView titleTextView;
    public SwitchCompat toggleSwitch;


    public ItemViewHolder(View v){
      super(v);
      // The fields use the platform ids text1 and toggle, so market_sub_list_item must use those
      // ids. Otherwise the lookups return null and binding fails on setText or setChecked.
      this.titleTextView = (TextView) v.findViewById(android.R.id.text1);
      this.toggleSwitch = (SwitchCompat) v.findViewById(android.R.id.toggle);
    }
  }


  /**
   * ViewHolder Class representing the footerView
   */
  public static class FooterViewHolder extends RecyclerView.ViewHolder {
    public TextView footerTextView;

    public FooterViewHolder(View v){
      super(v);
      // The footer is made inert to clicks and focus, so only item rows reach itemClickListener
      // and its cast to ItemViewHolder.
      v.setClickable(false);
      v.setFocusableInTouchMode(false);
      v.setFocusable(false);
      v.setOnClickListener(null);
      this.footerTextView = v.findViewById(R.id.footer_textView);
      if(this.footerTextView != null){
        this.footerTextView.setText(v.getResources().getString(R.string.subscription_explanation));
      }
    }
  }


}
