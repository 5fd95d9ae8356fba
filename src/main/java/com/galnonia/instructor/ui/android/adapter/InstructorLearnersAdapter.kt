/*
 * Backs a RecyclerView list of learners made of a header row with a filter button and count badge,
 * learner rows kept in a SortedList, and an optional loading footer. Pages of query results enter
 * through addLearners, which turns non-null students into items stamped with a running index so
 * the sorted list keeps arrival order. The SortedList callback shifts every change notification by
 * headerOffset so its positions match adapter rows below the header. markLearnerComplete and
 * removeLearner scan the stored items by learnerId and act on the first match. Row, more-button
 * and filter-button clicks go to the StudentClickListener given at construction.
 */
package com.galnonia.instructor.ui.android.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback
import com.galnonia.header.recyclerview.android.HeaderRecyclerViewAdapter
import com.galnonia.instructor.ui.android.R
import com.galnonia.instructor.ui.android.StudentsForSelfQuery
import com.galnonia.instructor.ui.android.model.HeaderRecyclerItem
import com.galnonia.instructor.ui.android.model.LearnerRecyclerItem
import com.galnonia.instructor.ui.android.model.LoadingRecyclerItem
import com.galnonia.instructor.ui.android.type.StudentState
import com.galnonia.instructor.ui.android.util.InstructorUtil
import org.slf4j.LoggerFactory

class InstructorLearnersAdapter(
    private val context: Context,
    studentClickListener: StudentClickListener
) : HeaderRecyclerViewAdapter<RecyclerView.ViewHolder, HeaderRecyclerItem, LearnerRecyclerItem, LoadingRecyclerItem>() {
    val clickListener: StudentClickListener = studentClickListener
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Number shown in the header badge; any value above zero shows it and zero or less hides it,
     * and it changes only through setFilterCount.
     */
    private var filterCount: Int = 0

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val adapter: InstructorLearnersAdapter get() = this@InstructorLearnersAdapter
        val headerText: TextView = itemView.findViewById(R.id.header)
        val filterButton: ImageView = itemView.findViewById(R.id.filter_button)
        val filterBadge: TextView = itemView.findViewById(R.id.filter_badge)
    }

    inner class StudentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val studentName: TextView = itemView.findViewById<View>(R.id.student_name) as TextView
        val courseTitle: TextView = itemView.findViewById(R.id.course_title)
        val progressText: TextView = itemView.findViewById<View>(R.id.student_progress_text) as TextView
        val progressBar: ProgressBar = itemView.findViewById<View>(R.id.student_progress_bar) as ProgressBar
        val finalAssessmentText: TextView = itemView.findViewById(R.id.final_assessment_score_text)
        val moreButton = itemView.findViewById<View>(R.id.more_button) as ImageView
    }

    inner class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Decides how the SortedList orders, deduplicates and diffs learner items, and forwards its
     * change events to this adapter.
     */
    public override fun callback(): SortedList.Callback<LearnerRecyclerItem> =
        object : SortedListAdapterCallback<LearnerRecyclerItem>(this) {
            /**
             * Uses LearnerRecyclerItem equality, so a change to any field that equality covers
             * causes the row to be rebound.
             */
            override fun areContentsTheSame(oldItem: LearnerRecyclerItem, newItem: LearnerRecyclerItem): Boolean {
                return oldItem == newItem
            }

            override fun areItemsTheSame(item1: LearnerRecyclerItem, item2: LearnerRecyclerItem): Boolean {
                // if learnerId is the same, we consider them to be the same learner
                return item1.learnerId == item2.learnerId
            }

            /**
             * Because order comes from index, an item with index 12 compared with one at index 3
             * gives 9, so it sorts after it whatever the names are.
             */
            override fun compare(o1: LearnerRecyclerItem, o2: LearnerRecyclerItem): Int {
                // if all fields are the same, we consider them to be the same learner
                return if (o1 == o2) {
                    0
                } else {
                    // this essentially does not sort, but keeps items sorted by the order they
                    // are added
                    o1.index - o2.index
                }
            }

            /**
             * SortedList reports positions within its own items only; adding headerOffset maps
             * them to adapter positions, so with a headerOffset of 1, list position 0 is announced
             * as adapter position 1 and the header row is never the one refreshed.
             */
            override fun onChanged(
                position: Int,
                count: Int,
                payload: Any?
            ) {
                super.onChanged(
                    headerOffset + position,
                    count,
                    payload
                )
            }

            override fun onChanged(
                position: Int,
                count: Int
            ) {
                super.onChanged(
                    headerOffset + position,
                    count
                )
            }

            override fun onInserted(
                position: Int,
                count: Int
            ) {
                super.onInserted(
                    headerOffset + position,
                    count
                )
            }

            /**
             * Both ends of a move are shifted, because both are list positions that must become
             * adapter positions.
             */
            override fun onMoved(
                fromPosition: Int,
                toPosition: Int
            ) {
                super.onMoved(
                    headerOffset + fromPosition,
                    headerOffset + toPosition
                )
            }

            override fun onRemoved(
                position: Int,
                count: Int
            ) {
                super.onRemoved(headerOffset + position, count)
            }
        }

    /**
     * The footer is removed first so that the new rows are not placed around a stale loading row.
     * Indexes start at (page - 1) * size, so page 3 with size 20 gives indexes 40, 41 and so on.
     * This assumes pages are numbered from 1 and that no page holds more than size students,
     * otherwise indexes from adjacent pages would collide.
     */
    fun addLearners(
        learners: List<StudentsForSelfQuery.Student?>,
        shouldAddLoadingView: Boolean,
        page: Int,
        size: Int
    ) {
        removeFooter()
        val items: MutableList<LearnerRecyclerItem> =
            ArrayList()
        var index = (page - 1) * size
        for (student in learners) {
            // Null students are skipped and do not consume an index, so the next real student
            // takes the same index the null would have had.
            if (student != null) {
                items.add(LearnerRecyclerItem.fromLearner(student, index, context))
                index += 1
            }
        }
        addItems(items)
        // The footer is added after the items so the loading row stays last.
        if (shouldAddLoadingView) {
            addFooter(LoadingRecyclerItem())
        }
    }

    /**
     * Walks adapter positions from headerOffset through the end of the items and reads each one
     * with getItem. The first item whose learnerId matches is changed in place to COMPLETED with
     * state text built from "100", then pushed back with updateItemAt. If no learner matches,
     * nothing happens.
     */
    fun markLearnerComplete(learnerId: String) {
        val startIndex = headerOffset
        for (i in startIndex until headerOffset + items.size) {
            val listItem = getItem(i)
            if (listItem.learnerId == learnerId) {
                listItem.studentState = StudentState.COMPLETED
                listItem.studentStateText =
                    InstructorUtil.studentStateToString(listItem.studentState, "100")
                updateItemAt(i, listItem)
                break
            }
        }
    }

    /**
     * The header text comes from the base class's header item. The filter badge shows filterCount
     * only when it is positive; otherwise it is GONE, so it takes no space.
     */
    override fun onBindHeaderViewHolder(
        holder: RecyclerView.ViewHolder?,
        position: Int
    ) {
        val headerViewHolder = holder as HeaderViewHolder
        val headerRecyclerItem = header
        headerViewHolder.headerText.text = headerRecyclerItem.header
        headerViewHolder.filterButton.setOnClickListener {
            clickListener.onFilterButtonClicked()
        }
        if (filterCount > 0) {
            headerViewHolder.filterBadge.text = filterCount.toString()
            headerViewHolder.filterBadge.visibility = View.VISIBLE
        }
        else {
            headerViewHolder.filterBadge.visibility = View.GONE
        }
    }

    /**
     * In the four finished states (COMPLETED, CONTENTCOMPLETED, FAILED, PASSED), a row that has a
     * finalAssessmentScore shows the score text in place of the progress bar. A finished row with
     * no score makes the bar INVISIBLE, which keeps its space, and hides the text. Every other
     * state shows the bar and hides the score text. Each branch sets both views because recycled
     * holders keep visibility left over from their last row.
     */
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val learnerRecyclerItem = getItem(position)
        val studentViewHolder = holder as StudentViewHolder
        studentViewHolder.studentName.text = learnerRecyclerItem.displayName
        studentViewHolder.courseTitle.text = learnerRecyclerItem.courseTitle
        studentViewHolder.progressText.text = learnerRecyclerItem.studentStateText
        studentViewHolder.progressBar.progress = learnerRecyclerItem.progress
        when {
            learnerRecyclerItem.studentState == StudentState.COMPLETED ||
                    learnerRecyclerItem.studentState == StudentState.CONTENTCOMPLETED ||
                    learnerRecyclerItem.studentState == StudentState.FAILED ||
                    learnerRecyclerItem.studentState == StudentState.PASSED ->
                learnerRecyclerItem.finalAssessmentScore?.let {
                    studentViewHolder.progressBar.visibility = View.GONE
                    studentViewHolder.finalAssessmentText.visibility = View.VISIBLE
                    studentViewHolder.finalAssessmentText.text = learnerRecyclerItem.finalAssessmentText }
                    ?: run {
                        studentViewHolder.progressBar.visibility = View.INVISIBLE
                        studentViewHolder.finalAssessmentText.visibility = View.GONE
                    }
            else -> {
                studentViewHolder.progressBar.visibility = View.VISIBLE
                studentViewHolder.finalAssessmentText.visibility = View.GONE
            }
        }

        when {
            // The more button is hidden for COMPLETED only; every other state, including PASSED
            // and FAILED, still shows it.
            learnerRecyclerItem.studentState == StudentState.COMPLETED -> {
                studentViewHolder.moreButton.visibility = View.GONE
            }
            else -> {
                studentViewHolder.moreButton.visibility = View.VISIBLE
            }
        }

        // Listeners are set again on every bind, so they capture the item bound now rather than
        // one from a recycled holder's earlier row.
        studentViewHolder.moreButton.setOnClickListener {
            clickListener.onMoreButtonClicked(learnerRecyclerItem, it)
        }
        studentViewHolder.itemView.setOnClickListener {
            clickListener.onStudentClicked(learnerRecyclerItem)
        }
    }

    /**
     * Each view type is inflated with attachToRoot false, because RecyclerView attaches the
     * returned holder's view itself.
     */
    override fun onCreateFooterViewHolder(
        parent: ViewGroup?,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.loading_item, parent, false)
        return LoadingViewHolder(view)
    }

    override fun onCreateHeaderViewHolder(
        parent: ViewGroup?,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.header_item_with_filter, parent, false)
        return HeaderViewHolder(view)
    }

    override fun onCreateItemViewHolder(
        parent: ViewGroup?,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.instructor_student_item, parent, false)
        return StudentViewHolder(view)
    }

    /**
     * Gives the base adapter the runtime class of the item type, which generics alone cannot
     * supply.
     */
    override fun typeParameterClass(): Class<LearnerRecyclerItem> =
        LearnerRecyclerItem::class.java

    /**
     * Clears the learner items and drops the loading footer, but leaves the header in place.
     */
    fun removeAllLearners() {
        clearItems()
        removeFooter()
    }

    /**
     * Scans the same way as markLearnerComplete and removes only the first item whose learnerId
     * matches; if none matches, nothing is removed.
     */
    fun removeLearner(learnerId: String) {
        val startIndex = headerOffset
        for (i in startIndex until headerOffset + items.size) {
            val listItem = getItem(i)
            if (listItem.learnerId == learnerId) {
                removeItem(listItem)
                break
            }
        }
    }

    /**
     * Rebinding position 0 refreshes the badge, which assumes that the header is the first adapter
     * row.
     */
    fun setFilterCount(count: Int) {
        filterCount = count
        notifyItemChanged(0)
    }

    /**
     * Callbacks for row taps, the more button (passed with its view) and the header filter button.
     */
    interface StudentClickListener {
        fun onStudentClicked(student: LearnerRecyclerItem)
        fun onMoreButtonClicked(student: LearnerRecyclerItem, moreButton: View)
        fun onFilterButtonClicked()
    }

    @Suppress("PrivatePropertyName")
    companion object {
        private val log = LoggerFactory.getLogger(InstructorLearnersAdapter::class.java)
    }
}
