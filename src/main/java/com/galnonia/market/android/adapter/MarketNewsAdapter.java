/*
 * Shows feed notifications in a RecyclerView, one row per FeedItem, and reports row taps to a
 * MarketNewsListCallbacks listener. Callers fill, replace or trim the list through addToList,
 * setFeedItemList, refreshContentList, clearList and the remove and update methods. Each of these
 * edits feedItems first and then sends the matching RecyclerView change notice. onCreateViewHolder
 * inflates a row and stores its holder as the view's tag. onBindViewHolder picks the icon, title
 * colour and message text from the item's notification type. The shared click listener reads the
 * tag back to find which item was tapped.
 */
package com.galnonia.market.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.market.android.R;
import com.galnonia.market.android.util.Utility;
import com.galnonia.market.model.android.FeedContent;
import com.galnonia.market.model.android.FeedItem;
import com.galnonia.market.model.android.Icon;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MarketNewsAdapter extends RecyclerView.Adapter<MarketNewsAdapter.NewsViewHolder>{
	public final static Logger logger = LoggerFactory.getLogger(MarketRegularListAdapter.class);
	
	// INSTANCE VARS
	public List<FeedItem> feedItems = Collections.emptyList();
	/**
	 * Used for resource lookups and Glide placement while binding rows.
	 */
	public Context context;
	public LayoutInflater inflater;
	/**
	 * Supplied by the caller and used for every icon load in onBindViewHolder.
	 */
	public final RequestManager requestManager;
	/**
	 * Set by the constructor and loaded as the row icon when an item has no content.
	 */
	public int appIconResId = -1;
	
	// ReCycler / Adapter Vars
	public MarketNewsListCallbacks callbacks;
	
	
	// PUBLIC STATIC CLASSES
	public static class NewsViewHolder extends RecyclerView.ViewHolder{
    	/**
    	 * Looks up the four child views once per holder, so binding does not repeat findViewById;
    	 * text3 comes from the app's resources, the others from the platform ids.
    	 */
    	public NewsViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(android.R.id.icon);
            titleView = (TextView) itemView.findViewById(android.R.id.text1);
            messageView = (TextView) itemView.findViewById(android.R.id.text2);
            timestampView = (TextView) itemView.findViewById(R.id.text3);
        }
    		
    	public ImageView iconView;
    	public TextView titleView;
        public TextView messageView;
        public TextView timestampView;
        
    }
	
	
	// PUBLIC CLASSES
	public interface MarketNewsListCallbacks {
		/**
		 * Called by itemClickListener with the item at the tapped row's current adapter position.
		 */
		public void didSelectItem(FeedItem feedItem);
	}
	
	
	
	// CONSTRUCTOR
	public MarketNewsAdapter(Context context, final RequestManager requestManager){
		// Passing null lets the full constructor fall back to the context as listener when it
		// implements the interface.
		this(context, requestManager, null);
	}
	
	
	
	// CONSTRUCTOR
	public MarketNewsAdapter(Context context, final RequestManager requestManager, MarketNewsListCallbacks callbacks){
		super();
		this.context = context;
		// An explicit callbacks argument always wins; the context is used only when none is given
		// and it implements MarketNewsListCallbacks.
		if(context instanceof MarketNewsListCallbacks && callbacks == null) {
			this.callbacks = (MarketNewsListCallbacks)context;
		} else {
			this.callbacks = callbacks;
		}
		this.inflater = LayoutInflater.from(context);
		this.appIconResId = Utility.getAppIconAttrReferenceId(context);
		// Glide.get returns the app-wide instance, so the lower memory category affects every
		// Glide load, not just this adapter.
		Glide.get(this.context).setMemoryCategory(MemoryCategory.LOW);
		this.requestManager = requestManager;
	}



	// PUBLIC INSTANCE METHODS
	
	/*
	 * Add the feed items to list
	 */
	public void addToList(List<FeedItem> feedItemList){
		// The start index is taken before addAll so the inserted range begins at the old end; 5
		// existing plus 3 new gives notifyItemRangeInserted(5, 3).
		int start = feedItems.size();
		// The initial value is the shared immutable empty list, which rejects addAll, so it is
		// swapped for a mutable list first.
		if( feedItems == Collections.<FeedItem>emptyList() ){
			feedItems = new ArrayList<>();
		}
		feedItems.addAll(feedItemList);
		notifyItemRangeInserted(start, feedItemList.size()); 
	}
	
	/*
	 * Clear all items in list
	 */
	public void clearList(){
		// The size is read before clear so the removal notice covers the rows that were on screen.
		int currentListSize = feedItems.size();
		feedItems.clear();
		notifyItemRangeRemoved(0, currentListSize);
	}
	
	/*
	 * Retrieve the feed item callbacks
	 */
	public MarketNewsListCallbacks getCallbacks() {
		return callbacks;
	}

	
	/*
	 * Retrieve the feed item list
	 */
	public List<FeedItem> getFeedItemList(){
		return feedItems;
	}
	
	/*
	 * Get the updated feed item list count
	 */
	@Override
	public int getItemCount() {
		return feedItems.size();
	}
	
	/*
 	 * Refresh the feed item list content
	 */
	public void refreshContentList(List<FeedItem> contents){
		
		// With nothing shown, a full refresh is enough; copying the input also replaces the
		// immutable initial list.
		if( feedItems.size() < 1 ){
			// just set the content items and do notifyDataSetChanged
			feedItems = new ArrayList<>(contents);
			notifyDataSetChanged();
			return;
		}

		// Save a reference to the current list size.
		final int currentListSize = feedItems.size();
			
		// Clear the list and notify RecyclerView.
		feedItems.clear();
		feedItems.addAll(contents);
		// Removal uses the old size and insertion the new one; 4 old and 6 new items give
		// remove(0, 4) then insert(0, 6).
		notifyItemRangeRemoved(0, currentListSize);
		notifyItemRangeInserted(0, feedItems.size());
		
	}
	
	
	/*
	 * Remove the item 
	 */
	public void removeItem(FeedItem item, int position){
		if( feedItems == null || feedItems.isEmpty() ){
			return;
		}
		
		if( !feedItems.contains(item) ){
			return;
		}
		
		// Only a NO_POSITION argument leads to an index lookup and a single-row notice; any other
		// value is not used as an index, the item is removed by equality and every row is redrawn.
		if( position == RecyclerView.NO_POSITION ){
			// update the position and remove item
			position = feedItems.indexOf(item);
			if( position == RecyclerView.NO_POSITION ){ // it doesn't exist as an item, shouldn't happen
				return;
			} else {
				feedItems.remove(position);
				notifyItemRemoved(position);
			}
		} else {
			feedItems.remove(item);
			notifyDataSetChanged();
		}
		
	}
	
	
	
	/*
	 * Set callbacks for adapter 
	 */
	public void setCallbacks(MarketNewsListCallbacks callbacks) {
		this.callbacks = callbacks;
	}



	/*
	 * Set the feed item list, or append to it when it already has items
	 */
	public void setFeedItemList(List<FeedItem> feedItemList){
		// When empty, it copies the list and redraws everything; otherwise it appends, so 2
		// existing plus 3 new gives insert(2, 3).
		if( feedItems.isEmpty() ){
			feedItems = new ArrayList<>(feedItemList);
			notifyDataSetChanged();
		} else { 
			// add to the list
			int start = feedItems.size();
			feedItems.addAll(feedItemList);
			notifyItemRangeInserted(start, feedItemList.size());
		}
	}
	
	/*
	 * Update the item at position
	 */
	public void updateItem(int position){
		// Out-of-range positions are ignored without a notice.
		if( position < 0 || position >= feedItems.size()){
			return;
		}
		notifyItemChanged(position);
	}
	
	
	public void updateItem(FeedItem item) {
		if( feedItems == null || feedItems.isEmpty() ){
			return;
		}
		
		// indexOf matches by equals and returns the first match only.
		int position = feedItems.indexOf(item);
		if( position == -1 ){
			return; // not found
		}
		updateItem(position);
	}	
	
	
	/*
	 * Remove the item at position
	 */
	public void removeItem(int position){
		if( position < 0 || position >= feedItems.size() ){
			return;
		}
		feedItems.remove(position);
		notifyItemRemoved(position);
	}
	
	
	// OVER-RIDDEN METHODS
	
	@Override
	public void onBindViewHolder(NewsViewHolder holder, int position) {
		FeedItem item = feedItems.get(position);
		
		FeedContent feedContent = item.getContent();
		
		String icon = null;
		String messageText = null;
		String notificationTypeTitle = null;
		String lastRevisionComment = null;

		// When content exists but has no icon representations, no load is started and the icon
		// view keeps what it currently shows.
		if( feedContent != null ){
			lastRevisionComment = item.getContent().getLastRevisionComment();

			int contentTypeResId = Utility.getPlaceHolderByContentType(context, feedContent.getType());
			Icon contentIcon = feedContent.getIcon();
			if( contentIcon != null && contentIcon.getRepresentations() != null ){
				// Converts 160 density-independent pixels to pixels to choose the image size; at
				// density 2.0 this is 320.
				final int widthInPx = (int)(160 * context.getResources().getDisplayMetrics().density);
				icon = Utility.getCorrectImage(contentIcon.getRepresentations(), widthInPx).getUri();

				// no placeholder for this content type
				if( contentTypeResId == -1 ){
					requestManager.load(icon)
							.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
							.dontAnimate()
							.into(holder.iconView);
				} else {
					requestManager.load(icon)
							.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
							.placeholder(contentTypeResId)
							.error(contentTypeResId)
							.dontAnimate()
							.into(holder.iconView);
				}
			}
		}
		else {

			// unknown content use the default icon
			requestManager.load(appIconResId)
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.dontAnimate()
					.into(holder.iconView);
		}
		// Four notification types are handled, each setting title colour, title text and message;
		// any other type is only logged, leaving the title hidden and the message null.
		if(item.getNotificationType().equals("market:messageForMarket")) {
			holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.text_color_market_alert));
			notificationTypeTitle = context.getResources().getString(R.string.alert);
			messageText = item.getMessage();
		} else if (item.getNotificationType().equals("market:contentAddedToMarket")) {
			holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.text_color_content_added));
			notificationTypeTitle = context.getResources().getString(R.string.new_asterisks);

			String contentName = item.getContent().getName();
			String name = item.getMarket().getName();

			if(TextUtils.isEmpty(contentName)){
				contentName = context.getResources().getString(R.string.unknown);
			}

			if(TextUtils.isEmpty(name)){
				name = context.getResources().getString(R.string.the_collection);
			}

			// The format string receives the content name then the market name, each replaced by a
			// resource string when empty.
			messageText = String.format(context.getResources().getString(R.string.news_item_content_added_msg), contentName, name);
		} else if (item.getNotificationType().equals("market:contentUpdated")) {
			holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.text_color_content_update));
			notificationTypeTitle = context.getResources().getString(R.string.content_update).toUpperCase();

			String name = item.getContent().getName();
			if( TextUtils.isEmpty(name) ){
				name = context.getResources().getString(R.string.unknown);
			}

            // With a revision comment, the message is the name and comment on two lines, such as
            // "Atlas\nFixed maps".
            if( lastRevisionComment != null && !lastRevisionComment.isEmpty() ){
                messageText = String.format("%s\n%s", name, lastRevisionComment);
            } else {
                messageText = String.format(context.getResources().getString(R.string.news_item_content_updated_library_msg), name);
            }
		} else if (item.getNotificationType().equals("market:contentUpdatedForMarket")) {
			holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.text_color_content_update));
			notificationTypeTitle = context.getResources().getString(R.string.content_update).toUpperCase();

			String name = item.getContent().getName();
			if( TextUtils.isEmpty(name) ){
				name = context.getResources().getString(R.string.unknown);
			}

			if( lastRevisionComment != null && !lastRevisionComment.isEmpty() ){
				messageText = String.format("%s\n%s", name, lastRevisionComment);
			} else {
				String marketName = item.getMarket().getName();

				if(TextUtils.isEmpty(marketName)){
					marketName = context.getResources().getString(R.string.the_collection);
				}

				messageText = String.format(context.getResources().getString(R.string.news_item_content_updated_market_msg), name, marketName);
			}
		}
		else{
			logger.error("Unknown notificationType from FeedItem: {}.", item);
		}
		
		// display the notification icon titles
		if(notificationTypeTitle != null && !notificationTypeTitle.isEmpty()) {
			holder.titleView.setText(notificationTypeTitle);
			holder.titleView.setVisibility(View.VISIBLE);
		} else {
			holder.titleView.setVisibility(View.GONE);
		}
		
		holder.messageView.setText(messageText);
		holder.timestampView.setText(Utility.formatNotificationTimestamp(item.getNotificationTimestamp()));
		
		// item click listener
		holder.itemView.setOnClickListener(this.itemClickListener);
		
	}
	
	@Override
	public long getItemId(int position) {
	    // Ids equal positions, so an item's id changes whenever rows before it are inserted or
	    // removed.
	    return position;
	}
	
	@Override
	public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.news_list_item, parent, false);
		NewsViewHolder viewHolder = new NewsViewHolder(view);
		// The click listener recovers the holder from the clicked view through this tag.
		view.setTag(viewHolder);
		return viewHolder;
	}
	
	@Override
	public void onViewRecycled(NewsViewHolder holder) {
		if( holder != null ){
			if(holder.iconView != null){
				// Clearing the image stops a recycled row from showing the previous item's icon
				// while the next load runs.
				holder.iconView.setImageDrawable(null);
				holder.iconView.setImageBitmap(null);
			}
			
			holder.titleView.setText(null);
			holder.messageView.setText(null);
			holder.timestampView.setText(null);
		}
		super.onViewRecycled(holder);
	}
		
	
	// ON CLICK LISTENER for RECYCLER VIEW HOLDER
	public View.OnClickListener itemClickListener = new View.OnClickListener() {
		// One listener instance serves every row; it resolves the item at click time rather than
		// at bind time.
		@Override
		public void onClick(View view) {
			if( callbacks == null ){
				logger.error("No MarketNewsListCallbacks set. Unable to handle MarketNewsListCallbacks Events");
				return;
			}
			
			// get the item
			NewsViewHolder vh = (NewsViewHolder) view.getTag();
			// NO_POSITION is returned while the row is removed or the adapter has pending changes,
			// so the click is dropped.
			int position = vh.getAdapterPosition();
			if( position == RecyclerView.NO_POSITION ){
				return;
			}
			
			// the current item selected
			FeedItem item = feedItems.get(position);
			callbacks.didSelectItem(item);
		}
	};
	
	
}
