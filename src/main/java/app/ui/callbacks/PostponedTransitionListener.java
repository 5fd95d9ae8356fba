/*
 * Starts the detail activity's postponed enter transition just before the watched view first
 * draws.
 */
package app.ui.callbacks;

import android.view.View;
import android.view.ViewTreeObserver;

import com.galnonia.market.android.activity.MarketContentDetailActivity;

public class PostponedTransitionListener implements ViewTreeObserver.OnPreDrawListener {

    public final MarketContentDetailActivity activity;
    public final View view;

    public PostponedTransitionListener(MarketContentDetailActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }


    @Override
    public boolean onPreDraw() {
        // Removed first so the transition starts once, not on every later frame; returning true
        // lets this frame draw.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        activity.supportStartPostponedEnterTransition();
        return true;
    }

}
