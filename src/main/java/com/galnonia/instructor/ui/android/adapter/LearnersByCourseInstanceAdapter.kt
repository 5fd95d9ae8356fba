/*
 * Drives a list screen with a course-instance header, a sorted run of learner rows and an optional
 * loading footer, on top of HeaderRecyclerViewAdapter. Learner rows are kept in a SortedList
 * ordered by each item's index, and its callback shifts every change notification by headerOffset
 * so list positions match adapter positions. Paged loading goes through addLearners, which numbers
 * learners from the page and page size and takes the footer down before adding new rows. Row and
 * header clicks are passed to StudentClickListener, while filterCount is shared state that is read
 * when the header is bound.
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
import com.galnonia.instructor.ui.android.LearnersByCourseInstanceQuery
import com.galnonia.instructor.ui.android.R
import com.galnonia.instructor.ui.android.model.LearnersByCourseInstanceHeader
import com.galnonia.instructor.ui.android.model.LearnersByCourseRecyclerItem
import com.galnonia.instructor.ui.android.model.LoadingRecyclerItem
import com.galnonia.instructor.ui.android.type.CourseState
import com.galnonia.instructor.ui.android.type.StudentState
import com.galnonia.instructor.ui.android.util.InstructorUtil

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Needs the Context both to inflate layouts and to build row items from query results.
 */
class LearnersByCourseInstanceAdapter(private val context: Context, private val studentClickListener: StudentClickListener): HeaderRecyclerViewAdapter<RecyclerView.ViewHolder, LearnersByCourseInstanceHeader, LearnersByCourseRecyclerItem, LoadingRecyclerItem>() {

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(LearnersByCourseInstanceAdapter::class.java)
    }

    private val inflater = LayoutInflater.from(context)
    /**
     * Count shown on the header's filter badge; any value of zero or less hides the badge.
     */
    private var filterCount = 0

    /**
     * Receives user actions; the adapter only forwards them and never changes its own data in
     * response.
     */
    interface StudentClickListener {
        fun onStudentClicked(student: LearnersByCourseRecyclerItem)
        fun onFilterButtonClicked()
        fun onMoreButtonClicked(student: LearnersByCourseRecyclerItem, moreButton: View)
    }

    /**
     * Supplies the item type as a Class value, because the generic type argument is erased at
     * runtime.
     */
    override fun typeParameterClass(): Class<LearnersByCourseRecyclerItem> {
        return LearnersByCourseRecyclerItem::class.java
    }

    override fun callback(): SortedList.Callback<LearnersByCourseRecyclerItem> {
        return object: SortedListAdapterCallback<LearnersByCourseRecyclerItem>(this){
            /**
             * Rows sort by ascending index, for example index 3 against 7 gives -4, so 3 comes
             * first; equal items short-circuit to 0.
             */
            override fun compare(o1: LearnersByCourseRecyclerItem, o2: LearnersByCourseRecyclerItem): Int {
                if (o1 == o2) {
                    return 0
                }
                return o1.index - o2.index
            }

            /**
             * Uses equals, so SortedList only sends a change notification for a row whose data
             * actually differs.
             */
            override fun areContentsTheSame(oldItem: LearnersByCourseRecyclerItem, newItem: LearnersByCourseRecyclerItem): Boolean {
                return oldItem == newItem
            }

            /**
             * Identity is learnerId, so a learner re-added with a new state is treated as the same
             * row rather than a new one.
             */
            override fun areItemsTheSame(item1: LearnersByCourseRecyclerItem, item2: LearnersByCourseRecyclerItem): Boolean {
                return item1.learnerId == item2.learnerId
            }
            /**
             * SortedList counts from 0 among learners only; with a headerOffset of 1, learner 0 is
             * reported to the RecyclerView as adapter position 1.
             */
            override fun onInserted(position: Int, count: Int) {
                super.onInserted(headerOffset + position, count)
            }

            override fun onChanged(position: Int, count: Int) {
                super.onChanged(headerOffset + position, count)
            }

            override fun onChanged(position: Int, count: Int, payload: Any?) {
                super.onChanged(headerOffset + position, count, payload)
            }

            /**
             * Both ends of a move are shifted, since each is a SortedList position.
             */
            override fun onMoved(fromPosition: Int, toPosition: Int) {
                super.onMoved(fromPosition + headerOffset, toPosition + headerOffset)
            }

            override fun onRemoved(position: Int, count: Int) {
                super.onRemoved(headerOffset + position, count)
            }

        }
    }
    /**
     * Walks adapter positions from headerOffset across items.size rows and removes only the first
     * matching learner; an unknown id changes nothing.
     */
    fun removeLearner(learnerId: String) {
        for (i in headerOffset until headerOffset + items.size) {
            val item = getItem(i)
            if (item.learnerId == learnerId) {
                removeItem(item)
                break
            }
        }
    }

    /**
     * Clears learners and the loading footer; the header is left in place.
     */
    fun removeAllLearners() {
        clearItems()
        removeFooter()
    }
    /**
     * Footer is removed first so that, if still needed, it is added again after the new rows
     * rather than stranded between pages.
     */
    fun addLearners(learners: List<LearnersByCourseInstanceQuery.Student?>, shouldAddLoadingView: Boolean, page: Int, pageSize: Int) {
        removeFooter()
        val items = mutableListOf<LearnersByCourseRecyclerItem>()
        // Numbering starts where earlier pages end, for example page 3 with pageSize 20 starts at
        // index 40, so pages sort in load order.
        var index = 0 + ((page - 1) * pageSize)
        val learnersToAdd = learners
        for (learner in learnersToAdd) {
            // Null learners are skipped without using an index, so later rows on the same page
            // close the gap.
            if (learner != null) {
                val item = LearnersByCourseRecyclerItem.fromLearner(learner, index, context)
                items.add(item)
                index++
            }
        }
        this.addItems(items)
        // The footer marks that another page is expected.
        if (shouldAddLoadingView) {
            addFooter(LoadingRecyclerItem())
        }
    }

    /**
     * Changes the matching item in place, then passes it to updateItemAt at the same position so
     * the row is rebound with the new state.
     */
    fun markLearnerComplete(learnerId: String) {
        for (i in headerOffset until headerOffset + items.size) {
            val item = getItem(i)
            if (item.learnerId == learnerId) {
                item.studentState = StudentState.COMPLETED
                // The completed label is built with "100" as the value passed to
                // studentStateToString.
                item.studentStateText = InstructorUtil.studentStateToString(StudentState.COMPLETED, "100")
                updateItemAt(i, item)
                break
            }
        }
    }

    /**
     * Notifying position 0 rebinds the header so the badge reads the new filterCount.
     */
    fun setFilterCount(count: Int) {
        this.filterCount = count
        notifyItemChanged(0)
    }

    /**
     * Each section inflates its own layout without attaching it, leaving the RecyclerView to add
     * the view.
     */
    override fun onCreateHeaderViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.course_detail_header_item, parent, false)
        return HeaderViewHolder(view)
    }

    override fun onCreateItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.instructor_student_item, parent, false)
        return LearnerViewHolder(view)
    }

    override fun onCreateFooterViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.loading_item, parent, false)
        return FooterViewHolder(view)
    }

    /**
     * Reads the current header and fills every field on each bind, so a recycled holder never
     * keeps stale values.
     */
    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val header = header
        val headerViewHolder = holder as HeaderViewHolder
        headerViewHolder.courseNameView.text = header.displayName
        headerViewHolder.displayDateView.text = header.displayDate
        headerViewHolder.readyForEvaluationView.text = header.readyForInstructorEvaluation
        headerViewHolder.completedLearnersText.text = header.progressText
        headerViewHolder.completedLearnersProgressBar.progress = header.courseInstance.progressInt
        headerViewHolder.courseDescriptionView.text = header.courseInstance.description
        // The course code row takes no space when there is no code.
        if (header.courseCodeText != null) {
            headerViewHolder.courseCodeView.visibility = View.VISIBLE
            headerViewHolder.courseCodeView.text = header.courseCodeText
        } else {
            headerViewHolder.courseCodeView.visibility = View.GONE
        }
        // The view-more control only appears for a non-empty description; a click only flips the
        // holder's isExpanded flag.
        if (header.courseInstance.description != null && header.courseInstance.description!!.isNotEmpty()) {
            headerViewHolder.viewMoreButton.visibility = View.VISIBLE
            headerViewHolder.viewMoreButton.setOnClickListener {
                // Toggle the expanded state of the course description
                headerViewHolder.isExpanded = !headerViewHolder.isExpanded
            }
        } else {
            headerViewHolder.viewMoreButton.visibility = View.GONE
        }

        // The closed banner is shown only for a CLOSED course instance.
        if (header.courseInstance.courseState == CourseState.CLOSED) {
            headerViewHolder.closedContainer.visibility = View.VISIBLE
        } else {
            headerViewHolder.closedContainer.visibility = View.GONE
        }

        headerViewHolder.filterButton.setOnClickListener {
            studentClickListener.onFilterButtonClicked()
        }
        // A badge of 0 is hidden rather than shown as "0".
        if (filterCount > 0) {
            headerViewHolder.filterBadgeView.text = filterCount.toString()
            headerViewHolder.filterBadgeView.visibility = View.VISIBLE
        } else {
            headerViewHolder.filterBadgeView.visibility = View.GONE
        }
    }

    /**
     * position is handed straight to getItem, the same way removeLearner and markLearnerComplete
     * use adapter positions.
     */
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val item = getItem(position)
        val learnerViewHolder = holder as LearnerViewHolder
        learnerViewHolder.studentNameView.text = item.displayName
        learnerViewHolder.studentProgressTextView.text = item.studentStateText
        learnerViewHolder.studentProgressBar.progress = item.progress
        if (item.studentState == StudentState.COMPLETED || item.studentState == StudentState.CONTENTCOMPLETED ||
            item.studentState == StudentState.FAILED || item.studentState == StudentState.PASSED) {
            learnerViewHolder.studentProgressBar.visibility = View.INVISIBLE
        } else {
            learnerViewHolder.studentProgressBar.visibility = View.VISIBLE
        }
        // For finished states this block sets the final visibility: with a score the bar is GONE
        // and the score is shown, without a score the bar is INVISIBLE, keeping its space;
        // unfinished learners show the bar and hide the score.
        if (item.studentState == StudentState.COMPLETED || item.studentState == StudentState.CONTENTCOMPLETED ||
            item.studentState == StudentState.FAILED || item.studentState == StudentState.PASSED) {
                if (item.finalAssessmentScore != null) {
                    learnerViewHolder.studentProgressBar.visibility = View.GONE
                    learnerViewHolder.finalAssessmentScoreView.visibility = View.VISIBLE
                    learnerViewHolder.finalAssessmentScoreView.text = item.finalAssessmentText
                } else {
                    learnerViewHolder.studentProgressBar.visibility = View.INVISIBLE
                    learnerViewHolder.finalAssessmentScoreView.visibility = View.GONE
                }

        } else {
            learnerViewHolder.studentProgressBar.visibility = View.VISIBLE
            learnerViewHolder.finalAssessmentScoreView.visibility = View.GONE
        }
        // The more button is hidden for a COMPLETED learner or a CLOSED course, so neither row
        // offers further actions.
        if (item.studentState == StudentState.COMPLETED) {
            learnerViewHolder.moreButton.visibility = View.GONE
        } else {
            if (item.courseState == CourseState.CLOSED) {
                learnerViewHolder.moreButton.visibility = View.GONE
            } else {
                learnerViewHolder.moreButton.visibility = View.VISIBLE
            }

        }
        // Listeners are set again on each bind so a recycled row reports the item it now shows,
        // not the one it showed before.
        learnerViewHolder.moreButton.setOnClickListener {
            studentClickListener.onMoreButtonClicked(item, learnerViewHolder.moreButton)
        }
        learnerViewHolder.itemView.setOnClickListener {
            studentClickListener.onStudentClicked(item)
        }
    }

    /**
     * Looks up its views once when the holder is created; isExpanded stays with the holder and is
     * not reset by binding.
     */
    inner class HeaderViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {
        val courseNameView = itemView.findViewById<TextView>(R.id.course_name)

        val closedContainer = itemView.findViewById<ConstraintLayout>(R.id.closed_container)
        val viewMoreButton = itemView.findViewById<TextView>(R.id.view_more)
        val displayDateView = itemView.findViewById<TextView>(R.id.display_date)
        val readyForEvaluationView = itemView.findViewById<TextView>(R.id.ready_for_instructor_evaluation)
        val completedLearnersText = itemView.findViewById<TextView>(R.id.completed_learners_text)
        val completedLearnersProgressBar = itemView.findViewById<ProgressBar>(R.id.completed_learners_progress_bar)
        val courseCodeView = itemView.findViewById<TextView>(R.id.course_code)
        val courseDescriptionView = itemView.findViewById<TextView>(R.id.course_description)
        var isExpanded = false
        val filterButton = itemView.findViewById<ImageView>(R.id.filter_button)
        val filterBadgeView = itemView.findViewById<TextView>(R.id.filter_badge)


    }
    /**
     * The loading layout needs no binding, so this holder has no fields.
     */
    inner class FooterViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    }

    /**
     * Holds the row views that onBindItemViewHolder fills, found once per holder instead of on
     * every bind.
     */
    inner class LearnerViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val studentNameView = itemView.findViewById<TextView>(R.id.student_name)
        val studentProgressTextView = itemView.findViewById<TextView>(R.id.student_progress_text)
        val studentProgressBar = itemView.findViewById<ProgressBar>(R.id.student_progress_bar)
        val moreButton = itemView.findViewById<ImageView>(R.id.more_button)

        val finalAssessmentScoreView = itemView.findViewById<TextView>(R.id.final_assessment_score_text)
    }

}
