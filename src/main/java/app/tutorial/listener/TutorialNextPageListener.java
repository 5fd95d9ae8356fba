/*
 * Smooth-scrolls the pager to pageIndex + 1, using the index fixed at construction. When that is
 * past the end, ViewPager clamps it, so there is no movement.
 */
package app.tutorial.listener;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public final class TutorialNextPageListener implements View.OnClickListener {

    public final ViewPager pager;

    public final int pageIndex;

    @Override
    public final void onClick(View view) {
        pager.setCurrentItem(pageIndex + 1, true);
    }

    public TutorialNextPageListener(ViewPager pager, int pageIndex) {
        super();

        this.pager = pager;
        this.pageIndex = pageIndex;
    }

}
