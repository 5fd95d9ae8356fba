/*
 * Waits for one layout pass of the holder's title. It shows the "more" icon when the title's last
 * line is ellipsized and hides it otherwise, then unregisters itself so it runs only once.
 */
package app.zenvonia.android.ui;

import android.view.View;
import android.view.ViewTreeObserver;

import com.galnonia.zenvonia.android.adapter.ElementAdapter;

public class EllipsisMoreVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final ElementAdapter.ElementViewHolder holder;

    public EllipsisMoreVisibilityListener(ElementAdapter adapter, ElementAdapter.ElementViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onGlobalLayout() {
        int lines = holder.title.getLineCount();
        // A positive ellipsis count on the last line means the text was cut to fit.
        if ( holder.title.getLayout().getEllipsisCount(lines-1) > 0 ) {
            ((ElementAdapter.RemarkViewHolder) holder).moreImageView.setVisibility(View.VISIBLE);
        } else {
            ((ElementAdapter.RemarkViewHolder) holder).moreImageView.setVisibility(View.GONE);
        }
        // Removing the listener here makes later layout passes skip this check.
        holder.title.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
