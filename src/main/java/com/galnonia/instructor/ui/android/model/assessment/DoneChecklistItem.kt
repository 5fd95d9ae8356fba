/*
 * Renders a header row holding a done button and passes taps on it to the checklist view.
 * bindViewHolder hooks the button to checklistView each time the row is bound. With a null view
 * the button stays clickable, but taps do nothing.
 */
package com.galnonia.instructor.ui.android.model.assessment

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galnonia.instructor.ui.android.R
import com.galnonia.instructor.ui.android.contract.ChecklistContract

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractHeaderItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

data class DoneChecklistItem(
        val checklistView: ChecklistContract.View?
): AbstractHeaderItem<DoneChecklistItem.DoneViewHolder>() {

    override fun getLayoutRes() = R.layout.checklist_item_done

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
                                holder: DoneViewHolder,
                                position: Int,
                                payloads: MutableList<Any>?) {

        // Setting the listener on every bind replaces the one left by an earlier item, so a reused
        // holder reports to this item's view.
        holder.doneButton.setOnClickListener {
            checklistView?.doneButtonClicked()
        }
    }

    override fun createViewHolder(view: View,
                                  adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>): DoneViewHolder {
        return DoneViewHolder(view, adapter)
    }

    class DoneViewHolder(view: View,
                         adapter: FlexibleAdapter<*>): FlexibleViewHolder(view, adapter, true) {
        val doneButton: TextView = itemView.findViewById(R.id.done_button)
    }
}
