/*
 * Binds a checklist header row that shows a header text and left and right arrows for moving
 * between attempts. bindViewHolder hides the left arrow on the first attempt and the right arrow
 * on the last one. Both arrows pass their clicks to checklistView, which may be null.
 */
package com.galnonia.instructor.ui.android.model.assessment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galnonia.instructor.ui.android.R
import com.galnonia.instructor.ui.android.contract.ChecklistContract
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractHeaderItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

data class AttemptChecklistItem(
    private val checklistView: ChecklistContract.View?,
    private val headerText: String,
    private val attemptNumber: Int,
    private val maxChecklistAttempts: Int
): AbstractHeaderItem<AttemptChecklistItem.HeaderViewHolder>() {

    override fun getLayoutRes(): Int {
        return R.layout.checklist_item_attempt
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
        holder: HeaderViewHolder,
        position: Int,
        payloads: MutableList<Any>?
    ) {
        holder.header.text = headerText
        // For attempt 1 of 3 only the right arrow shows, and for attempt 3 of 3 only the left
        // arrow shows; with maxChecklistAttempts of 1, both arrows are hidden.
        if (attemptNumber == 1) {
            holder.leftNavigation.visibility = View.GONE
        }
        else {
            holder.leftNavigation.visibility = View.VISIBLE
        }

        if (attemptNumber == maxChecklistAttempts) {
            holder.rightNavigation.visibility = View.GONE
        }
        else {
            holder.rightNavigation.visibility = View.VISIBLE
        }

        // The listeners are set again on every bind; when checklistView is null, the safe calls
        // make the clicks do nothing.
        holder.leftNavigation.setOnClickListener { checklistView?.leftNavigationClicked() }
        holder.rightNavigation.setOnClickListener { checklistView?.rightNavigationClicked() }
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>
    ): HeaderViewHolder {
        return HeaderViewHolder(view, adapter)
    }

    /**
     * The third argument, true, marks this holder as a sticky header for FlexibleAdapter.
     */
    class HeaderViewHolder(view: View, adapter: FlexibleAdapter<*>): FlexibleViewHolder(view, adapter, true) {
        val header: TextView = itemView.findViewById(R.id.header)
        val leftNavigation: ImageView = itemView.findViewById(R.id.left_navigation)
        val rightNavigation: ImageView = itemView.findViewById(R.id.right_navigation)
    }
}
