package app.ui.callbacks;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.market.android.activity.MarketSavedLaterActivity;

/**
 * Keeps a red fill in the gap left by a removed item while the item animator closes it, so the
 * swipe background stays visible until the neighbours meet.
 */
public class SwipeBackgroundDecoration extends RecyclerView.ItemDecoration {

    public boolean dividerReady;
    public Drawable dividerBackground;

    public SwipeBackgroundDecoration(MarketSavedLaterActivity savedLaterActivity) {}

    @Override
    public void onDraw(@NonNull Canvas c,
                       @NonNull RecyclerView parent,
                       @NonNull RecyclerView.State state) {

        // The drawable is built once, on the first draw.
        if (!dividerReady) {
            dividerBackground = new ColorDrawable(Color.RED);
            dividerReady = true;
        }

        // only if animation is in progress
        if (parent.getItemAnimator().isRunning()) {

            // some items might be animating down and some items might be animating up to close the
            // gap left by the removed item this is not exclusive, both movement can be happening at
            // the same time to reproduce this leave just enough items so the first one and the last
            // one would be just a little off screen
            // then remove one from the middle
            // find first child with translationY > 0
            // and last one with translationY < 0
            // we're after a rect that is not covered in recycler-view views at this point in time
            View lastViewComingDown = null;
            View firstViewComingUp = null;
            // this we need to find out
            int top = 0;
            int bottom = 0;
            // this is fixed
            int left = 0;
            int right = parent.getWidth();

            // find relevant translating views
            int childCount = parent.getLayoutManager().getChildCount();
            // Children are visited in layout order. lastViewComingDown is overwritten so the last
            // match wins, while firstViewComingUp keeps the first match. Together they bracket the
            // gap.
            for (int i = 0; i < childCount; i++) {
                View child = parent.getLayoutManager().getChildAt(i);
                if (child.getTranslationY() < 0) {
                    // view is coming down
                    lastViewComingDown = child;
                } else if (child.getTranslationY() > 0) {
                    // view is coming up
                    if (firstViewComingUp == null) {
                        firstViewComingUp = child;
                    }
                }
            }
            if (lastViewComingDown != null && firstViewComingUp != null) {
                // views are coming down AND going up to fill the void
                top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
            } else if (lastViewComingDown != null) {
                // views are going down to fill the void
                top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                bottom = lastViewComingDown.getBottom();
            } else if (firstViewComingUp != null) {
                // views are coming up to fill the void
                top = firstViewComingUp.getTop();
                bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
            }
            // When neither view is found, top and bottom stay 0 and the empty rect paints nothing.
            dividerBackground.setBounds(left, top, right, bottom);
            dividerBackground.draw(c);

        }
        super.onDraw(c, parent, state);
    }
}
