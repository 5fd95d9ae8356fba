/*
 * Drives a RecyclerView of filter choices. The constructor builds a status header plus one
 * checkable row per student state, and addCourses later appends a class header and course rows.
 * Each holder's bindItem draws the check mark from the item's isSelected flag. Its click handler
 * flips that flag, updates the view in place and reports the change through FilterClickListener.
 * States are multi-select and mirrored into the caller's selectedStates list, while courses are
 * single-select, tracked by selectedCourseId and enforced by unselectCourse.
 */
package com.galnonia.instructor.ui.android.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.galnonia.instructor.ui.android.CurrentCoursesForSelfQuery
import com.galnonia.instructor.ui.android.R
import com.galnonia.instructor.ui.android.model.filter.BaseFilterItem
import com.galnonia.instructor.ui.android.model.filter.CourseFilterItem
import com.galnonia.instructor.ui.android.model.filter.HeaderFilterItem
import com.galnonia.instructor.ui.android.model.filter.StateFilterItem
import com.galnonia.instructor.ui.android.type.CourseState
import com.galnonia.instructor.ui.android.type.StudentState

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * selectedStates is the caller's own list, added to and removed from in place on each state click,
 * so the caller holding it sees the current selection.
 */
class InstructorFilterAdapter(
    context: Context,
    allStates: List<StudentState>,
    private val selectedStates: MutableList<StudentState>,
    private var selectedCourseId: String?,
    private val filterClickListener: FilterClickListener
) : RecyclerView.Adapter<InstructorFilterAdapter.ViewHolder>() {

    companion object {
        private val logger = LoggerFactory.getLogger(InstructorFilterAdapter::class.java)
    }

    /**
     * Built once at construction: position 0 is the status header, then one StateFilterItem per
     * allStates entry in order, checked if selectedStates contains it. With three states the rows
     * fill 0..3, so a later class header lands at 4.
     */
    private val items = mutableListOf<BaseFilterItem>().apply {
        // States
        add(HeaderFilterItem(context.getString(R.string.by_status_caps)))
        allStates.forEach {
            this.add(StateFilterItem(it).also { item ->
                item.isSelected = selectedStates.contains(it)
            })
        }

    }
    private val inflater = LayoutInflater.from(context)

    /**
     * Clears the first course item whose courseId equals the argument and redraws only that row.
     * The return stops the scan after that match; if no row matches, nothing changes.
     */
    private fun unselectCourse(courseId: String?) {
        items.forEachIndexed { index, item ->
            if (item is CourseFilterItem && courseId == item.courseId) {
                item.isSelected = false
                notifyItemChanged(index)
                return
            }
        }
    }

    fun addCourses(context: Context, allCourses: List<CurrentCoursesForSelfQuery.CourseInstance?>?) {
        // A null list adds nothing, not even the header, while an empty list still adds the class
        // header alone. Each call appends, so calling twice gives a second header and repeated
        // courses.
        if (allCourses == null) {
            return
        }
        // New rows go after all existing ones, so the old size is the first inserted position.
        // With 4 rows and 2 non-null courses, 3 rows (header included) are inserted at 4..6.
        val insertedPosition = items.size
        items.add(HeaderFilterItem(context.getString(R.string.by_class_caps)))
        for (course in allCourses) {
            if (course == null) {
                continue
            }
            // A course row starts checked only if its id equals selectedCourseId at the time of
            // this call.
            items.add(CourseFilterItem.fromCourse(
                context,
                course,
                selectedCourseId == course.id
            ))
        }
        this.notifyItemRangeInserted(insertedPosition, items.size - insertedPosition)
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        // The enum ordinal is the view type, so the numeric cases in onCreateViewHolder depend on
        // the declaration order of that type's constants.
        return items[position].type.ordinal
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItem(items[position], position)
    }

    // View types are the item type ordinals returned by getItemViewType
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Each holder casts its item to one class in bindItem, so every ordinal mapped here must
        // belong to that holder's item class. Any ordinal other than 0 or 1 gets the header
        // holder.
        return when (viewType) {
            0 -> {
                StateViewHolder(inflater.inflate(R.layout.filter_item_state, parent, false))
            }

            1 -> {
                CourseViewHolder(
                    inflater.inflate(
                        R.layout.filter_item_course_instance,
                        parent,
                        false
                    )
                )
            }

            else -> {
                HeaderViewHolder(inflater.inflate(R.layout.filter_item_header, parent, false))
            }
        }
    }

    abstract inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bindItem(item: BaseFilterItem, position: Int)
    }

    inner class StateViewHolder(itemView: View) : ViewHolder(itemView) {

        private val stateView: CheckedTextView =
            itemView.findViewById(R.id.state)

        override fun bindItem(item: BaseFilterItem, position: Int) {
            val stateItem = item as StateFilterItem

            stateView.text = stateItem.displayState
            if (stateItem.isSelected) {
                stateView.isChecked = true
                stateView.setCheckMarkDrawable(R.drawable.ic_check)
            } else {
                stateView.isChecked = false
                stateView.setCheckMarkDrawable(null)
            }
            // The listener is set again on every bind, so a recycled holder's click always acts on
            // the item it currently shows.
            itemView.setOnClickListener {
                if (stateItem.isSelected) {
                    stateItem.isSelected = false
                    stateView.isChecked = false
                    stateView.setCheckMarkDrawable(null)
                    // The contains checks keep selectedStates free of duplicates and skip removing
                    // a state it does not hold.
                    if (selectedStates.contains(stateItem.state)) {
                        selectedStates.remove(stateItem.state)
                    }
                } else {
                    stateItem.isSelected = true
                    stateView.isChecked = true
                    stateView.setCheckMarkDrawable(R.drawable.ic_check)
                    if (!selectedStates.contains(stateItem.state)) {
                        selectedStates.add(stateItem.state)
                    }
                }
                // Sends the state and its checked value after the toggle above.
                filterClickListener.onStateClicked(stateItem.state, stateView.isChecked)
            }
        }

    }

    inner class CourseViewHolder(itemView: View) : ViewHolder(itemView) {

        private val titleView: CheckedTextView = itemView.findViewById(R.id.course_title)
        private val closedContainer: ConstraintLayout = itemView.findViewById(R.id.closed_container)
        private val datesView: TextView = itemView.findViewById(R.id.course_dates)

        override fun bindItem(item: BaseFilterItem, position: Int) {
            val courseItem = item as CourseFilterItem
            titleView.text = courseItem.courseTitle
            datesView.text = courseItem.displayDate
            if (courseItem.isSelected) {
                titleView.isChecked = true
                titleView.setCheckMarkDrawable(R.drawable.ic_check)
            } else {
                titleView.isChecked = false
                titleView.setCheckMarkDrawable(null)
            }

            // The closed badge is shown only for CLOSED courses and hidden, not just invisible,
            // otherwise.
            if (courseItem.courseState == CourseState.CLOSED) {
                closedContainer.visibility = View.VISIBLE
            } else {
                closedContainer.visibility = View.GONE
            }

            itemView.setOnClickListener {
                if (courseItem.isSelected) {
                    courseItem.isSelected = false
                    titleView.isChecked = false
                    titleView.setCheckMarkDrawable(null)
                    // Deselect path: unselectCourse finds this same item, already false, and
                    // notifies its row, then no course is selected.
                    unselectCourse(courseItem.courseId)
                    selectedCourseId = null
                } else {
                    courseItem.isSelected = true
                    titleView.isChecked = true
                    titleView.setCheckMarkDrawable(R.drawable.ic_check)

                    // Only one course can be selected at a time
                    if (selectedCourseId != null) {
                        unselectCourse(selectedCourseId)
                    }
                    selectedCourseId = courseItem.courseId
                }

                // courseItem.isSelected is read after the toggle, so it is the new state.
                filterClickListener.onClassClicked(courseItem.courseId, courseItem.isSelected)
            }
        }
    }


    inner class HeaderViewHolder(itemView: View) : ViewHolder(itemView) {

        private val headerView: TextView = itemView.findViewById(R.id.header)

        override fun bindItem(item: BaseFilterItem, position: Int) {
            val headerItem = item as HeaderFilterItem
            headerView.text = headerItem.header
        }
    }

    /**
     * Callbacks fired after each row click with the item's new selection.
     */
    interface FilterClickListener {
        fun onStateClicked(state: StudentState, selected: Boolean)
        fun onClassClicked(course: String, selected: Boolean)
    }
}
