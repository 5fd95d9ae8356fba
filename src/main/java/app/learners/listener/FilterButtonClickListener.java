/*
 * Forwards a tap on the learners header's filter button to the adapter's click listener. The
 * adapter and listener are looked up through the view holder at click time, not at construction.
 */
package app.learners.listener;

import android.view.View;

import com.galnonia.instructor.ui.android.adapter.InstructorLearnersAdapter;

public final class FilterButtonClickListener implements View.OnClickListener {

    public final InstructorLearnersAdapter.HeaderViewHolder viewHolder;

    @Override
    public final void onClick(View view) {
        viewHolder.getAdapter().getClickListener().onFilterButtonClicked();
    }

    public FilterButtonClickListener(InstructorLearnersAdapter.HeaderViewHolder viewHolder) {
        super();
        this.viewHolder = viewHolder;
    }
}
