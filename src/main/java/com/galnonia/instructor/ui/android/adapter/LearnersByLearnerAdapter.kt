/*
 * Shows learner rows in a RecyclerView through HeaderRecyclerViewAdapter, which keeps the rows in
 * a sorted list built from callback() and can also hold a header and a loading footer. addLearners
 * turns each page of query results into items with a running index, and compare orders rows by
 * that index, so rows keep the order in which they arrived. markLearnerComplete and removeLearner
 * find a row by learnerId, scanning adapter positions from headerOffset. The callback adds
 * headerOffset to every sorted-list notification so the change lands on the right adapter row.
 * Binding sets the visibility of the progress bar, score, more button and closed banner from the
 * student and course states.
 */
package com.galnonia.instructor.ui.android.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback
import com.galnonia.header.recyclerview.android.HeaderRecyclerViewAdapter
import com.galnonia.instructor.ui.android.LearnersByLearnerQuery
import com.galnonia.instructor.ui.android.R
import com.galnonia.instructor.ui.android.model.HeaderRecyclerItem
import com.galnonia.instructor.ui.android.model.LearnersByLearnerRecyclerItem
import com.galnonia.instructor.ui.android.model.LoadingRecyclerItem
import com.galnonia.instructor.ui.android.type.CourseState
import com.galnonia.instructor.ui.android.type.StudentState
import com.galnonia.instructor.ui.android.util.InstructorUtil
import org.slf4j.LoggerFactory

class LearnersByLearnerAdapter(
    val context: Context,
    val studentClickListener: StudentClickListener
) : HeaderRecyclerViewAdapter<RecyclerView.ViewHolder, HeaderRecyclerItem, LearnersByLearnerRecyclerItem, LoadingRecyclerItem>(
) {
    companion object {
        val logger = LoggerFactory.getLogger(LearnersByLearnerAdapter::class.java)
    }

    private val inflater = LayoutInflater.from(context)

    /**
     * page is treated as 1-based: the first item of a page gets index (page - 1) * size, so page 3
     * with size 20 starts at 40.
     */
    fun addLearners(
        learners: List<LearnersByLearnerQuery.Student?>,
        shouldAddLoadingView: Boolean,
        page : Int,
        size : Int
    ) {
        // The loading footer is removed first and added back only when more pages are expected, so
        // after the last page no loading row is left at the end.
        removeFooter()
        val learnerItems = mutableListOf<LearnersByLearnerRecyclerItem>()
        var tempIndex = (page - 1) * size
        for(learner in learners) {
            // Null entries are skipped and use up no index, so indices stay contiguous across the
            // non-null learners.
            learner?.let { validLearner ->
                learnerItems.add(LearnersByLearnerRecyclerItem.fromLearner(validLearner,context, tempIndex))
                tempIndex++
            }

        }
        addItems(learnerItems)
        if(shouldAddLoadingView) {
            addFooter(LoadingRecyclerItem())
        }
    }

    /**
     * Only the first row whose learnerId matches is changed. If no row matches, nothing happens.
     */
    fun markLearnerComplete(learnerId : String){
        // Only the state is replaced, so the sort order stays unchanged
        for(i in headerOffset until headerOffset + items.size){
            val learnerByLearnerItem = getItem(i) as LearnersByLearnerRecyclerItem
            if(learnerByLearnerItem.learnerId == learnerId){
                learnerByLearnerItem.studentState = StudentState.COMPLETED
                // Completed is shown as 100 percent, whatever progress the row had before.
                learnerByLearnerItem.studentStateText = InstructorUtil.studentStateToString(StudentState.COMPLETED, "100")
                updateItemAt(i, learnerByLearnerItem)
                break
            }
        }
    }

    /**
     * The sorted list reports positions inside its own item range. Each on* override adds
     * headerOffset to turn them into adapter positions.
     */
    override fun callback(): SortedList.Callback<LearnersByLearnerRecyclerItem> {
        return object : SortedListAdapterCallback<LearnersByLearnerRecyclerItem>(this) {
            override fun areContentsTheSame(
                oldItem: LearnersByLearnerRecyclerItem,
                newItem: LearnersByLearnerRecyclerItem
            ): Boolean {
                return oldItem == newItem
            }

            override fun areItemsTheSame(item1: LearnersByLearnerRecyclerItem, item2: LearnersByLearnerRecyclerItem): Boolean {
                // Rows are identified by learnerId, so two items with the same id count as the
                // same learner even if their other fields differ.
                return item1.learnerId == item2.learnerId
            }

            /**
             * Rows are sorted by ascending index. For example, indexes 3 and 7 give -4, so index 3
             * comes first.
             */
            override fun compare(o1: LearnersByLearnerRecyclerItem, o2: LearnersByLearnerRecyclerItem): Int {
                return if (o1 == o2) {
                    0
                } else {
                    o1.index - o2.index
                }
            }

            override fun onChanged(position: Int, count: Int) {
                // With one header row, sorted position 0 is reported as adapter position 1.
                super.onChanged(position + headerOffset, count)
            }

            override fun onChanged(position: Int, count: Int, payload: Any?) {
                super.onChanged(position + headerOffset, count, payload)
            }

            override fun onInserted(position: Int, count: Int) {
                super.onInserted(position + headerOffset, count)
            }

            override fun onRemoved(position: Int, count: Int) {
                super.onRemoved(position + headerOffset, count)
            }

            override fun onMoved(fromPosition: Int, toPosition: Int) {
                super.onMoved(fromPosition + headerOffset, toPosition + headerOffset)
            }

        }
    }

    /**
     * Removes only the first row that matches, by passing the item object itself to removeItem. An
     * unknown id is ignored.
     */
    fun removeLearner(learnerId : String){
        for(i in headerOffset until headerOffset + items.size){
            val learnerByLearnerItem = getItem(i) as LearnersByLearnerRecyclerItem
            if(learnerByLearnerItem.learnerId == learnerId){
                removeItem(learnerByLearnerItem)
                break;
            }
        }
    }

    /**
     * position is an adapter position that includes the header offset. This method is only used
     * for item rows, so the casts expect a learner item and a StudentViewHolder.
     */
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val learnerRecyclerItem = getItem(position) as LearnersByLearnerRecyclerItem
        (holder as StudentViewHolder)
        holder.courseTitleView.text = learnerRecyclerItem.courseTitle
        holder.courseDatesView.text = learnerRecyclerItem.displayDate
        holder.progressInfoView.text = learnerRecyclerItem.studentStateText
        // Holders are recycled, so every view's visibility is set on each bind. Otherwise a reused
        // row would keep the state of its previous learner.
        holder.progressInfoView.visibility = View.VISIBLE
        holder.progressBar.progress = learnerRecyclerItem.progress


        // For the four finished states, the progress bar is hidden, and the score is shown only
        // when one exists. For example, PASSED with a score shows the score, and FAILED without
        // one shows neither.
        if (learnerRecyclerItem.studentState == StudentState.COMPLETED ||
            learnerRecyclerItem.studentState == StudentState.CONTENTCOMPLETED ||
            learnerRecyclerItem.studentState == StudentState.FAILED ||
            learnerRecyclerItem.studentState == StudentState.PASSED
        ) {
            // Student has completed course, Check for final assessment score and show it
            if (learnerRecyclerItem.finalAssessmentScore != null) {
                holder.progressBar.visibility = View.GONE
                holder.finalAssessmentScoreView.visibility = View.VISIBLE
                holder.finalAssessmentScoreView.text = learnerRecyclerItem.finalAssessmentText
            } else {
                // No score for this student.
                holder.progressBar.visibility = View.GONE
                holder.finalAssessmentScoreView.visibility = View.GONE
            }
        } else {
            // Otherwise a progress bar is shown
            holder.progressBar.visibility = View.VISIBLE
            holder.finalAssessmentScoreView.visibility = View.GONE
        }


        // COMPLETED hides the more button and the progress text. A CLOSED course hides only the
        // more button, and every other row shows it.
        if (learnerRecyclerItem.studentState == StudentState.COMPLETED) {
            holder.moreButton.visibility = View.GONE
            holder.progressInfoView.visibility = View.GONE
        } else if (learnerRecyclerItem.courseState == CourseState.CLOSED) {
            holder.moreButton.visibility = View.GONE
        } else {
            holder.moreButton.visibility = View.VISIBLE
        }

        // The closed banner depends only on the course state, so a completed learner in a closed
        // course still shows it.
        if (learnerRecyclerItem.courseState == CourseState.CLOSED){
            holder.closedContainer.visibility = View.VISIBLE
        } else {
            holder.closedContainer.visibility = View.GONE
        }

        // The listener is set again on every bind, so a recycled holder reports the item it is
        // showing now, not an earlier one.
        holder.moreButton.setOnClickListener {
            studentClickListener.onMoreButtonClicked(learnerRecyclerItem, holder.moreButton)
        }
    }

    override fun onCreateFooterViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val itemView = inflater.inflate(R.layout.loading_item, parent, false)
        return LoadingViewHolder(itemView)
    }

    override fun onCreateItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val itemView = inflater.inflate(R.layout.learners_by_learner_item, parent, false)
        return StudentViewHolder(itemView)
    }

    /**
     * Gives the base adapter the runtime class of the item type.
     */
    override fun typeParameterClass(): Class<LearnersByLearnerRecyclerItem> {
        return LearnersByLearnerRecyclerItem::class.java
    }

    inner class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class StudentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Gives a holder access to the adapter that created it.
         */
        val adapter: LearnersByLearnerAdapter get() = this@LearnersByLearnerAdapter
        val courseTitleView: TextView = itemView.findViewById(R.id.course_instance_title)
        val closedContainer : ConstraintLayout = itemView.findViewById(R.id.closed_container)
        val courseDatesView: TextView = itemView.findViewById(R.id.course_instance_dates)
        val progressInfoView: TextView = itemView.findViewById(R.id.course_instance_progress_info)
        val progressBar: ProgressBar = itemView.findViewById(R.id.course_instance_progress_bar)
        val finalAssessmentScoreView: TextView = itemView.findViewById(R.id.final_assessment_score_text)
        val moreButton: ImageView = itemView.findViewById(R.id.more_button)
    }

    /**
     * Receives the row's item and the button view that was clicked.
     */
    interface StudentClickListener {
        fun onMoreButtonClicked(student: LearnersByLearnerRecyclerItem, moreButton: View)
    }
}
