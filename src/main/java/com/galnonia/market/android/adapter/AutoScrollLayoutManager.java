/*
 * A LinearLayoutManager whose smooth scrolls take a time set by an estimated pixel distance rather
 * than by a fixed speed alone. smoothScrollToPosition estimates the distance from the first
 * child's width and how many positions lie between it and the target. It passes that distance to
 * the inner DurationSmoothScroller, which turns it into a total duration and gives each scroll
 * step its share. The scroll direction comes from the outer manager's
 * computeScrollVectorForPosition.
 */
package com.galnonia.market.android.adapter;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class AutoScrollLayoutManager extends LinearLayoutManager {

    /**
     * Used only when the estimated distance is 10000 px or more. It then becomes the whole scroll
     * time in milliseconds.
     */
    private final int fixedScrollDuration;

    public AutoScrollLayoutManager(final Context context, final int orientation, final boolean reverseLayout, final int duration) {
        super(context, orientation, reverseLayout);
        this.fixedScrollDuration = duration;
    }

    @Override
    public void smoothScrollToPosition(final RecyclerView recyclerView, final RecyclerView.State state, final int position) {
        final View currentView            = recyclerView.getChildAt(0);
        final int currentPosition         = recyclerView.getChildAdapterPosition(currentView);
        final int width                   = currentView.getWidth();
        // Assumes every item is as wide as the first child. For example, first visible position 3,
        // target 5 and width 400 give 800 px.
        int scrollDistance                = Math.abs((currentPosition - position) * width);
        // The target is already the first visible item, so the distance is how far that item sits
        // off its start.
        if (scrollDistance == 0) {
            scrollDistance = (int)Math.abs(currentView.getX());
        }
        final RecyclerView.SmoothScroller smoothScroller = new DurationSmoothScroller(recyclerView.getContext(), scrollDistance, fixedScrollDuration);
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private class DurationSmoothScroller extends LinearSmoothScroller {

        private final float totalDuration;
        private final float totalDistance;

        public DurationSmoothScroller(Context context, int distance, int duration) {
            super(context);

            totalDistance     = distance;
            float calcDuration = calculateSpeedPerPixel(context.getResources().getDisplayMetrics());
            // Below 10000 px the time is the distance times LinearSmoothScroller's milliseconds
            // per pixel. For example, 800 px at 0.0625 ms/px gives 50 ms.
            if (distance < 10000) {
                totalDuration = (int)(Math.abs(distance) * calcDuration); // we only want positive values for duration.
            } else {
                totalDuration = duration;
            }
        }

        @Override
        protected int calculateTimeForScrolling(int dx) {
            // Each step gets time in proportion to its pixels. For example, a 200 px step of 800
            // px with 50 ms total gets 12 ms.
            float proportion = ((float)dx) / totalDistance;
            return (int)(totalDuration * proportion);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition)
        {
            return AutoScrollLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

    }

}
