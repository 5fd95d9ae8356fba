/*
 * Smooth-scrolls the pager to the page after the one fixed at construction, not the pager's
 * current page. On the last page, ViewPager clamps the target, so nothing moves.
 */
package app.tutorial.listener;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public final class ClassTutorialNextPageListener implements View.OnClickListener {

    public final ViewPager pager;

    public final int pageIndex;

    @Override
    public final void onClick(View view) {
        pager.setCurrentItem(pageIndex + 1, true);
    }

    public ClassTutorialNextPageListener(ViewPager pager, int pageIndex) {
        super();

        this.pager = pager;
        this.pageIndex = pageIndex;
    }

}
