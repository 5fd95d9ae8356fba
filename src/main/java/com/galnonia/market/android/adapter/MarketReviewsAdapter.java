/*
 * Shows reviews as rows with an optional title, an optional body and a star rating, inflated from
 * a layout chosen by the caller. Rating star colors are applied once when each holder is created.
 * reviews is changed only through the list methods, which pair each change with its RecyclerView
 * notification, and unlike the content list no type filtering is applied.
 */
package com.galnonia.market.android.adapter;

import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.market.android.R;
import com.galnonia.market.android.util.Utility;
import com.galnonia.market.model.android.Review;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MarketReviewsAdapter extends RecyclerView.Adapter<MarketReviewsAdapter.ReviewViewHolder> {
    public static final Logger logger = LoggerFactory.getLogger(MarketReviewsAdapter.class);

    /**
     * The caller's layout must provide review_title_textview, review_body_textview and rating_bar.
     */
    public static class ReviewViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView body;
        public RatingBar ratingBar;

        public ReviewViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.review_title_textview);
            body = (TextView) v.findViewById(R.id.review_body_textview);
            ratingBar = (RatingBar) v.findViewById(R.id.rating_bar);
        }
    }

    /**
     * Starts as a mutable empty list. The first setItemList replaces it with a mutable copy,
     * and the in-place mutators need it to stay mutable.
     */
    public List<Review> reviews = new ArrayList<Review>();
    /**
     * Inflated for every row, so it must contain the three ids that ReviewViewHolder looks up.
     */
    public int layoutResId;

    public MarketReviewsAdapter(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    @Override
    public ReviewViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View rowView = LayoutInflater
                .from(parent.getContext())
                .inflate(layoutResId, parent, false);
        final ReviewViewHolder holder = new ReviewViewHolder(rowView);
        // The rating bar's progress drawable must be a LayerDrawable, or this cast throws.
        // Coloring here runs once per holder rather than on every bind.
        Utility.setRatingStarColors(parent.getContext(), (LayerDrawable) holder.ratingBar.getProgressDrawable());
        rowView.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(ReviewViewHolder holder, final int position) {
        Review review = reviews.get(position);
        // A null entry is skipped, so the holder keeps whatever it was last bound to.
        if (review == null) {
            return;
        }
        String title = review.getTitle();
        // Visibility is set in both branches because holders are reused. A row without a title
        // must hide a title view that was shown for an earlier review.
        if (title != null && !title.isEmpty()) {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(title);
        } else {
            holder.title.setVisibility(View.GONE);
        }
        String reviewText = review.getReviewText();
        if (reviewText != null && !reviewText.isEmpty()) {
            holder.body.setVisibility(View.VISIBLE);
            holder.body.setText(reviewText);
        } else {
            holder.body.setVisibility(View.GONE);
        }
        holder.ratingBar.setRating(review.getRatingValue().floatValue());
    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void removeItem(int position) {
        // Positions at or past the end are ignored.
        if (position >= reviews.size()) {
            return;
        }
        reviews.remove(position);
        notifyItemRemoved(position);
    }

    public void removeItem(Review review, int position) {
        // Matching uses Review equals.
        if (reviews == null || reviews.isEmpty() || !reviews.contains(review)) {
            return;
        }

        // Only -1 triggers the search, which gives a single animated removal. Any other position
        // is not used: the first equal review is removed and the whole list is refreshed.
        if (position == -1) {
            // Search for it.
            position = reviews.indexOf(review);
            if (position != -1) {
                reviews.remove(position);
                notifyItemRemoved(position);
                return;
            }
        }

        reviews.remove(review);
        notifyDataSetChanged();
    }

    public void addToList(List<Review> items) {
        // Nothing is filtered. The new items are announced as inserted starting at the old size,
        // for example positions 2 to 4 when 3 reviews are added to 2.
        int previousSize = reviews.size();
        reviews.addAll(items);
        notifyItemRangeInserted(previousSize, items.size());
    }

    public void clearList() {
        int numberToRemove = reviews.size();
        reviews.clear();
        notifyItemRangeRemoved(0, numberToRemove);
    }

    public List<Review> getItemList() {
        return reviews;
    }

    public void setItemList(List<Review> items) {
        // An empty list is replaced by a copy with a full refresh. Otherwise the same instance is
        // refilled, and removal of the old range and insertion of the new range are announced.
        if (reviews.isEmpty()) {
            reviews = new ArrayList<Review>(items);
            notifyDataSetChanged();
        } else {
            int previousSize = reviews.size();
            reviews.clear();
            reviews.addAll(items);
            notifyItemRangeRemoved(0, previousSize);
            notifyItemRangeInserted(0, reviews.size());
        }
    }
}
