/*
 * Shows course instances in a RecyclerView, with header rows sorted to the top and a loading row
 * sorted to the bottom. Rows are held in a SortedList whose callback both orders them and sends
 * change notifications to this adapter, so addCourseInstances and addHeader only insert into it.
 * getItemViewType turns each row's type ordinal into a view-type number, and onCreateViewHolder
 * picks a header, course or loading holder from that number. Course rows pass clicks on to the
 * CourseInstanceClickListener given to the constructor.
 */
package com.galnonia.instructor.ui.android.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback
import com.galnonia.instructor.ui.android.CurrentCoursesForSelfQuery
import com.galnonia.instructor.ui.android.R
import com.galnonia.instructor.ui.android.model.BaseCourseInstanceItem
import com.galnonia.instructor.ui.android.model.CourseInstanceRecyclerItem
import com.galnonia.instructor.ui.android.model.HeaderRecyclerItem
import com.galnonia.instructor.ui.android.model.LoadingRecyclerItem
import com.galnonia.instructor.ui.android.type.CourseState
import org.slf4j.LoggerFactory

class InstructorCourseInstancesAdapter(private val context: Context, private val clickListener: CourseInstanceClickListener) : RecyclerView.Adapter<InstructorCourseInstancesAdapter.ViewHolder>() {
    private val inflater: LayoutInflater
    /**
     * Kept in order by the callback below; SortedListAdapterCallback calls this adapter's notify
     * methods whenever the list changes.
     */
    private val items: SortedList<BaseCourseInstanceItem>

    init {
        inflater = LayoutInflater.from(context)
        items = SortedList(BaseCourseInstanceItem::class.java, object : SortedListAdapterCallback<BaseCourseInstanceItem>(this) {
            override fun compare(o1: BaseCourseInstanceItem, o2: BaseCourseInstanceItem): Int {
                // Equal items compare as 0, and any header comes before every other row. A loading
                // row comes after every other row, so only two course rows reach the name
                // comparison.
                if (o1 == o2)
                    return 0
                if (o1.type == BaseCourseInstanceItem.RecyclerItemType.HEADER)
                    return -1
                else if (o2.type == BaseCourseInstanceItem.RecyclerItemType.HEADER)
                    return 1
                else if (o1.type == BaseCourseInstanceItem.RecyclerItemType.LOADING)
                    return 1
                else if (o2.type == BaseCourseInstanceItem.RecyclerItemType.LOADING)
                    return -1
                // Course names must be non-null, or the !! throws NullPointerException. Case is
                // ignored, so "biology" sorts before "Chemistry".
                val name1 = (o1 as CourseInstanceRecyclerItem).courseInstance.name!!
                val name2 = (o2 as CourseInstanceRecyclerItem).courseInstance.name!!

                return name1.compareTo(name2, ignoreCase = true)
            }

            override fun areContentsTheSame(oldItem: BaseCourseInstanceItem, newItem: BaseCourseInstanceItem): Boolean {
                // Depends on the equals of the item classes to decide whether a row needs
                // rebinding.
                return oldItem == newItem
            }

            override fun areItemsTheSame(item1: BaseCourseInstanceItem, item2: BaseCourseInstanceItem): Boolean {
                // Header rows match each other, and loading rows match each other, whenever their
                // types are equal. Course rows match only when their course instance ids are
                // equal.
                if (item1.type === item2.type) {
                    if (item1.type == BaseCourseInstanceItem.RecyclerItemType.HEADER || item1.type == BaseCourseInstanceItem.RecyclerItemType.LOADING) {
                        return true
                    } else {
                        val instance1 = (item1 as CourseInstanceRecyclerItem).courseInstance
                        val instance2 = (item2 as CourseInstanceRecyclerItem).courseInstance
                        return instance1.id == instance2.id
                    }
                } else
                    return false
            }
        })
    }

    fun addCourseInstances(courseInstances: List<CurrentCoursesForSelfQuery.CourseInstance?>, shouldAddLoadingView: Boolean) {
        // Batching holds back notifications until endBatchedUpdates, so the removal and all
        // inserts reach the adapter together. The two calls must stay paired.
        items.beginBatchedUpdates()
        val loadingRecyclerItem = LoadingRecyclerItem()
        // A new LoadingRecyclerItem is used to find the current loading row, so removal depends on
        // its equals matching the stored one. Removing it first means the list ends up with a
        // loading row only when shouldAddLoadingView is true.
        items.remove(loadingRecyclerItem)
        for (courseInstance in courseInstances) {
            // Null entries in the query result are skipped.
            if (courseInstance != null) {
                val item = CourseInstanceRecyclerItem(context, courseInstance)
                items.add(item)
            }
        }
        if (shouldAddLoadingView) {
            items.add(loadingRecyclerItem)
        }
        items.endBatchedUpdates()
    }

    fun addHeader(header: String) {
        val item = HeaderRecyclerItem(header)
        // Not batched, so each header is notified on its own; the comparator places it ahead of
        // the course rows.
        items.add(item)
    }

    override fun getItemCount(): Int {
        return items.size()
    }

    override fun getItemViewType(position: Int): Int {
        // Ordinal 0 maps to view type 0 and ordinal 1 maps to 1. Every other ordinal maps to 2, so
        // the declaration order of RecyclerItemType decides which holder each row gets.
        when (items.get(position).type.ordinal) {
            0 -> return 0
            1 -> return 1
            else -> return 2
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items.get(position)
        holder.bindItem(item, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val vh: ViewHolder

        // View type 0 inflates a header row and 1 inflates a course row. Any other value inflates
        // the loading row, which matches the numbers returned by getItemViewType.
        when (viewType) {
            0 -> {
                val headerItem = inflater.inflate(R.layout.header_item, parent, false)
                vh = HeaderViewHolder(headerItem)
            }
            1 -> {
                val courseInstance = inflater.inflate(R.layout.instructor_course_instance_item, parent, false)
                vh = CourseInstanceViewHolder(courseInstance)
            }
            else -> {
                val loadingItem = inflater.inflate(R.layout.loading_item, parent, false)
                vh = LoadingViewHolder(loadingItem)
            }
        }
        return vh
    }

    abstract inner class ViewHolder(
            itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each subclass casts the item to the row type it expects; an item of the wrong type
         * throws ClassCastException.
         */
        abstract fun bindItem(baseCourseInstanceItem: BaseCourseInstanceItem, position: Int)
    }

    inner class HeaderViewHolder(itemView: View) : InstructorCourseInstancesAdapter.ViewHolder(itemView) {
        private var headerText: TextView

        init {
            headerText = itemView.findViewById(R.id.header)
        }

        override fun bindItem(baseCourseInstanceItem: BaseCourseInstanceItem, position: Int) {
            val recyclerItem = baseCourseInstanceItem as HeaderRecyclerItem
            headerText.text = recyclerItem.header
        }
    }

    inner class CourseInstanceViewHolder(itemView: View) : InstructorCourseInstancesAdapter.ViewHolder(itemView) {
        private val titleText: TextView
        private val closedContainer: ConstraintLayout
        private val datesText: TextView
        private val readyForEvaluationText: TextView
        private val progressInfoText: TextView
        private val progressBar: ProgressBar

        init {
            titleText = itemView.findViewById(R.id.course_instance_title)
            closedContainer = itemView.findViewById(R.id.closed_container)
            datesText = itemView.findViewById(R.id.course_instance_dates)
            readyForEvaluationText = itemView.findViewById(R.id.course_instance_ready_for_evaluation)
            progressInfoText = itemView.findViewById(R.id.course_instance_progress_info)
            progressBar = itemView.findViewById(R.id.course_instance_progress_bar)
        }

        override fun bindItem(baseCourseInstanceItem: BaseCourseInstanceItem, position: Int) {
            val recyclerItem = baseCourseInstanceItem as CourseInstanceRecyclerItem
            titleText.text = recyclerItem.courseTitle
            datesText.text = recyclerItem.displayDate
            readyForEvaluationText.text = recyclerItem.readyForEvaluation
            progressBar.progress = recyclerItem.progress
            progressInfoText.text = recyclerItem.progressInfo

            // The closed banner is set explicitly in both branches because holders are recycled
            // and could still show a previous row's state.
            if (recyclerItem.courseInstance.state === CourseState.CLOSED) {
                closedContainer.visibility = View.VISIBLE
            } else {
                closedContainer.visibility = View.GONE
            }
            // The listener is replaced on every bind, so a recycled view reports the course
            // instance it currently shows.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val courseInstance = recyclerItem.courseInstance
                    clickListener.onCourseInstanceClicked(courseInstance)
                }
            })
        }
    }

    internal inner class LoadingViewHolder(itemView: View) : InstructorCourseInstancesAdapter.ViewHolder(itemView) {
        /**
         * The loading row has no data to bind.
         */
        override fun bindItem(baseCourseInstanceItem: BaseCourseInstanceItem, position: Int) {

        }
    }

    /**
     * Gets the course instance of the row the user tapped.
     */
    interface CourseInstanceClickListener {
        fun onCourseInstanceClicked(courseInstance: CurrentCoursesForSelfQuery.CourseInstance)
    }

    companion object {
        private val logger = LoggerFactory.getLogger(InstructorCourseInstancesAdapter::class.java)
    }
}
