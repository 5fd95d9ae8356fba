/*
 * Moves the pager, with a smooth scroll, to the page after the index given at construction.
 * ViewPager clamps a target past the last page, so the last page stays put.
 */
package app.tutorial.listener;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public final class LearnerTutorialNextPageListener implements View.OnClickListener {

    public final ViewPager pager;

    public final int pageIndex;

    @Override
    public final void onClick(View view) {
        pager.setCurrentItem(pageIndex + 1, true);
    }

    public LearnerTutorialNextPageListener(ViewPager pager, int pageIndex) {
        super();

        this.pager = pager;
        this.pageIndex = pageIndex;
    }

}
