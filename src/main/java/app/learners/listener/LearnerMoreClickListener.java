/*
 * Passes a tap on a learner row's more button to the adapter's student click listener, together
 * with the row's recycler item and the more-button view. The adapter and listener are looked up
 * through the view holder on each click.
 */
package app.learners.listener;

import android.view.View;

import com.galnonia.instructor.ui.android.adapter.LearnersByLearnerAdapter;
import com.galnonia.instructor.ui.android.model.LearnersByLearnerRecyclerItem;

public final class LearnerMoreClickListener implements View.OnClickListener {

    public final LearnersByLearnerAdapter.StudentViewHolder viewHolder;

    public final LearnersByLearnerRecyclerItem recyclerItem;

    @Override
    public final void onClick(View view) {
        viewHolder.getAdapter().getStudentClickListener().onMoreButtonClicked(recyclerItem, viewHolder.getMoreButton());
    }

    public LearnerMoreClickListener(LearnersByLearnerAdapter.StudentViewHolder viewHolder,
                                    LearnersByLearnerRecyclerItem recyclerItem) {
        super();

        this.viewHolder = viewHolder;
        this.recyclerItem = recyclerItem;
    }

}
