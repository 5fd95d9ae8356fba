package com.galnonia.market.android.adapter;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.market.android.R;
import com.galnonia.market.android.util.Utility;
import com.galnonia.market.model.android.ContentDescriptor;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * List with a header row at position 0, followed by ContentDescriptor rows. A content index is the
 * adapter position minus 1.
 */
public class MarketRegularHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	public final static Logger logger = LoggerFactory.getLogger(MarketRegularHeaderAdapter.class);
	
	// PRIVATE CONSTANTS
	private final static int TYPE_TITLE = 1;
	private final static int TYPE_TITLE_SUBTITLE = 2;
	private final static int TYPE_ROW = 3;
	
	// INSTANCE VARS
	public List<ContentDescriptor> contentItems = Collections.emptyList();
	public List<String> supportedTypes;
	public final RequestManager requestManager;
	/**
	 * A null title selects the header layout with the title hidden. Any non-null title, even an
	 * empty one, shows it.
	 */
	public final String title;
	public final String subtitle;
	public boolean showRatings;
	
	// CALLBACK
	public MarketRegularHeaderAdapterCallbacks callbacks;
	
	
	// PUBLIC STATIC CLASSES
	public static class RatingViewHolder extends RecyclerView.ViewHolder{
		public RatingViewHolder(View view){
			super(view);
			iconView = (ImageView) view.findViewById(android.R.id.icon);
			titleView = (TextView) view.findViewById(android.R.id.text1);
			authorView = (TextView) view.findViewById(android.R.id.text2);
			ratingBar = (RatingBar) view.findViewById(R.id.rating_bar);
		}
		
		public ImageView iconView;
		public TextView titleView;
		public TextView authorView;
		public RatingBar ratingBar;
	}
	
	
	public static class HeaderViewHolder extends RecyclerView.ViewHolder{
		public HeaderViewHolder(View view){
			super(view);
			titleView = (TextView) view.findViewById(android.R.id.text1);
			subtitleView = (TextView) view.findViewById(android.R.id.text2);
		}
		
		public TextView titleView;
		public TextView subtitleView;
	}
	
	
	// PUBLIC CLASSES
	public interface MarketRegularHeaderAdapterCallbacks {
		public void didSelectItem(ContentDescriptor contentDescriptor);
	}
	

	
	// CONSTRUCTOR
	public MarketRegularHeaderAdapter(Context context, final String title, List<String> supportedTypes, final RequestManager requestManager, final boolean showRatings){
		this(context, null, title, supportedTypes, requestManager, showRatings);
	}
	
	
	public MarketRegularHeaderAdapter(Context context, final String title, final String subtitle, final List<String> supportedTypes, final RequestManager requestManager, final boolean showRatings){
		this(context, title, subtitle, supportedTypes, requestManager, showRatings, null);
	}
	
	
	// CONSTRUCTOR
	public MarketRegularHeaderAdapter(Context context, final String title, final String subtitle, final List<String> supportedTypes, final RequestManager requestManager, final boolean showRatings, MarketRegularHeaderAdapterCallbacks callbacks){
		super();
		// These types filter every list passed to addToList and setContentItemList.
		this.supportedTypes = supportedTypes;
		// Explicit callbacks win. The context is used only when none were passed and the context
		// implements the interface.
		if(context instanceof MarketRegularHeaderAdapterCallbacks && callbacks == null) {
			this.callbacks = (MarketRegularHeaderAdapterCallbacks)context;
		} else {
			this.callbacks = callbacks;
		}

		// Glide is process-wide, so this lowers memory use for all Glide loads in the app.
		Glide.get(context).setMemoryCategory(MemoryCategory.LOW);
		this.requestManager = requestManager;
		this.showRatings = showRatings;
		this.title = title;
		this.subtitle = subtitle;
	}


	@Override
	public int getItemViewType(int position) {
		
		// header
		if( position == 0 ){
			
			// if title specified, use title/subtitle
			if(title != null){
				return TYPE_TITLE_SUBTITLE;
			}
			
			// use default title header type
			return TYPE_TITLE;
		}
		
		// data row
		return TYPE_ROW;
	}
	
	
	/*
	 * Add content items to list
	 */
	public void addToList(List<ContentDescriptor> contentItems){
		
		// Filtering runs before insertion, so only supported items count toward the reported
		// range.
		List<ContentDescriptor> items = Utility.removeUnsupportedTypes(contentItems, supportedTypes);
		
		// Adding 1 skips the header. For example, with 4 items the new rows start at adapter
		// position 5.
		int start = this.contentItems.size() +1;
		if( this.contentItems.isEmpty() ){
			this.contentItems = new ArrayList<ContentDescriptor>();
		}
		this.contentItems.addAll(items);
		notifyItemRangeInserted(start, items.size());
	}
	
	/**
	 * Clears all the items in the list
	 */
	public void clearList(){
		
		// The header row stays. For example, 3 items report 3 rows removed from position
		// 1.
		int currentListSize = contentItems.size();
		contentItems.clear();
		notifyItemRangeRemoved(1, currentListSize);
	}
	
	/**
	 * Retrieve all content items
	 * @return the content items
	 */
	public List<ContentDescriptor> getContentItemList(){
		return contentItems;
	}
	

	@Override
	public long getItemId(int position) {
	    return position;
	}
	
	@Override
	public int getItemCount() {
		// header plus the content items
		return contentItems.size() + 1 ;
	}
	

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		
		// if it's a header object, just display the header
		if(position == 0){
			// Header text is set once in onCreateViewHolder, so position 0 needs no binding.
			return;
		}
		
		// get the data item
		ContentDescriptor contentDescriptor = contentItems.get(position-1);
		
		// It's a content item, so setup the ui
		RatingViewHolder ratingViewHolder = (RatingViewHolder) holder;
		ratingViewHolder.titleView.setText(contentDescriptor.getName());
		ratingViewHolder.authorView.setText(contentDescriptor.getAuthor());

		// standard review list item
		int placeholderResId = Utility.getPlaceHolderByContentType(ratingViewHolder.titleView.getContext(), contentDescriptor);

		// only use the cover image when one is set
		String iconUri;
		if(contentDescriptor.getCoverImage() != null && !contentDescriptor.getCoverImage().isEmpty())
		{
			// A cover image is treated as a local file path. An existing file is loaded with both
			// caches skipped, so a file rewritten at the same path is decoded again.
			File file = new File(contentDescriptor.getCoverImage());

            /*
			 * If the cover image is an existing file, load it directly,
			 * otherwise fall back to the icon uri.
			 */
			if (file.exists()){
                requestManager.load(file)
                        .placeholder(placeholderResId)
                        .error(placeholderResId)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
						.dontAnimate()
						.dontTransform()
						.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .into(ratingViewHolder.iconView);
            }
			else
			{
				iconUri = contentDescriptor.getIconUri();
				requestManager.load(iconUri)
						.placeholder(placeholderResId)
						.error(placeholderResId)
						.dontAnimate()
						.dontTransform()
						.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
						.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
						.into(ratingViewHolder.iconView);
			}
		}
		else
		{
			/*
			 * No cover image, so load the icon
			 */
			iconUri = contentDescriptor.getIconUri();

			// With no cover image, no icon uri and no representations, nothing is loaded for this
			// row.
			if(iconUri != null && !iconUri.isEmpty()){
				requestManager
						.load(iconUri)
						.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
						.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
						.placeholder(placeholderResId)
						.error(placeholderResId)
						.dontAnimate()
						.dontTransform()
						.into(ratingViewHolder.iconView);
			} else if ( contentDescriptor.getIcon() != null && contentDescriptor.getIcon().getRepresentations() != null ){

				// No icon uri, so pick a representation from the icon model and remember its uri.
				final int widthInPx = (int)(160 * holder.itemView.getContext().getResources().getDisplayMetrics().density);
				iconUri = Utility.getCorrectImage(contentDescriptor.getIcon().getRepresentations(), widthInPx).getUri();
				// The chosen uri is stored on the descriptor, so later binds of this item take the
				// icon uri branch without choosing again.
				contentDescriptor.setIconUri(iconUri);

				requestManager
						.load(contentDescriptor.getIconUri())
						.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
						.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
						.placeholder(placeholderResId)
						.error(placeholderResId)
						.dontAnimate()
						.dontTransform()
						.into(((RatingViewHolder) holder).iconView);
			}
		}
		
		// if we are showing ratings
		if(showRatings){

			// set the rating bar color
			final RatingBar ratingBar = ratingViewHolder.ratingBar;
			if( ratingBar != null ){
				ratingBar.setVisibility(View.VISIBLE);
				
				Context context = holder.itemView.getContext();
				LayerDrawable stars = (LayerDrawable) ((RatingViewHolder)holder).ratingBar.getProgressDrawable();
				// Star colours are applied on every bind. The progress drawable must be a
				// LayerDrawable.
				Utility.setRatingStarColors(context, stars);
				// A missing average shows zero stars. Setting the rating on every bind replaces a
				// recycled row's old value.
				if(contentDescriptor.getAverageRatingValue() != null){
					((RatingViewHolder)holder).ratingBar.setRating(contentDescriptor.getAverageRatingValue().floatValue());
				} else {
					((RatingViewHolder)holder).ratingBar.setRating(0);
				}
				
			}
		}
	}
	
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		
		if(viewType == TYPE_TITLE_SUBTITLE){
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_header_2, parent, false);
			MarketRegularHeaderAdapter.HeaderViewHolder headerViewHolder = new MarketRegularHeaderAdapter.HeaderViewHolder(view);
			
			// setup title / subtitle
			headerViewHolder.titleView.setText(title);
			// Header text is only set here because onBindViewHolder skips position 0.
			headerViewHolder.subtitleView.setAllCaps(true);
			headerViewHolder.subtitleView.setText(subtitle);
			view.setTag(headerViewHolder);
			return headerViewHolder;
		}
		else if(viewType == TYPE_TITLE) {
			
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_header_2, parent, false);
			MarketRegularHeaderAdapter.HeaderViewHolder headerViewHolder = new MarketRegularHeaderAdapter.HeaderViewHolder(view);

			// remove the title view
			headerViewHolder.titleView.setVisibility(View.GONE);
			headerViewHolder.subtitleView.setAllCaps(true);
			headerViewHolder.subtitleView.setText(subtitle);
			view.setTag(headerViewHolder);
			return headerViewHolder;
		}
		
		// else default to rating cell style
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_list_item_rating, parent, false);
		MarketRegularHeaderAdapter.RatingViewHolder statsHolder = new MarketRegularHeaderAdapter.RatingViewHolder(view);
		statsHolder.titleView.setAllCaps(true);
		
		// setup the item click listener
		view.setOnClickListener(this.itemClickListener);
		
		view.setTag(statsHolder);
		return statsHolder;
	}
	
	
	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		// Only data rows have an icon to clear.
		if( holder != null && holder instanceof RatingViewHolder){
			
			ImageView imageView = ((RatingViewHolder)holder).iconView;
			if(imageView != null){
				imageView.setImageDrawable(null);
				imageView.setImageBitmap(null);
			}
		}
		super.onViewRecycled(holder);
	}
		
	
	
	// ON CLICK LISTENER for RECYCLER VIEW HOLDER
	public View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if( callbacks == null ){
				logger.error("No MarketRegularListCallbacks set. Unable to handle MarketRegularListCallbacks Events");
				return;
			}
			
			// get the item
			MarketRegularHeaderAdapter.RatingViewHolder vh = (MarketRegularHeaderAdapter.RatingViewHolder) view.getTag();
			int position = vh.getAdapterPosition();
			
			// item needs to be offset by one due to the header view
			if( position < 1 ){
				// no state change
				return;
			}
			
			// selected item
			position -= 1; 
			ContentDescriptor contentDescriptor = contentItems.get(position);
			callbacks.didSelectItem(contentDescriptor);
		}
	};
	
	
	/**
	 * Remove the item 
	 * @param item the item to remove
	 * @param position the item's position, or NO_POSITION to look it up
	 */
	public void removeItem(ContentDescriptor item, int position){
		if( contentItems == null || contentItems.isEmpty() ){
			return;
		}
		
		if( !contentItems.contains(item) ){
			return;
		}
		
		// With NO_POSITION, the index is looked up and only that row is reported. Otherwise the
		// item is removed by equals() and the whole list is redrawn.
		if( position == RecyclerView.NO_POSITION ){
			// update the position and remove item
			position = contentItems.indexOf(item);
			if( position == RecyclerView.NO_POSITION ){ // it doesn't exist as an item, shouldn't happen
				return;
			} else {
				contentItems.remove(position);
				notifyItemRemoved(position + 1);
			}
		} else {
			contentItems.remove(item);
			notifyDataSetChanged();
		}
		
	}
	
	
	/*
	 * Remove the item at position
	 */
	public void removeItem(int position){
		if( position < 1 || position >= contentItems.size() + 1 ){
			return;
		}
		contentItems.remove(position - 1);
		notifyItemRemoved(position);
	}
	
	
	/*
	 * Set callbacks for adapter 
	 */
	public void setCallbacks(MarketRegularHeaderAdapterCallbacks callbacks) {
		this.callbacks = callbacks;
	}
	
	/*
	 * Set the content items. Use this to entirely overwrites the contentItems
	 */
	public void setContentItemList(List<ContentDescriptor> contentItems){
		
		List<ContentDescriptor> items = Utility.removeUnsupportedTypes(contentItems, supportedTypes);
		
		// The initial empty list cannot be added to, so the first fill replaces it with a copy of
		// the filtered items.
		if( this.contentItems.isEmpty() ){
			this.contentItems = new ArrayList<ContentDescriptor>(items);
			notifyDataSetChanged();
		}
		else {	
			// replace the current items
			int currentListSize = this.contentItems.size();
			this.contentItems.clear();
			this.contentItems.addAll(items);
			notifyItemRangeRemoved(1, currentListSize);
			notifyItemRangeInserted(1, this.contentItems.size());
		}
	}
	
}
