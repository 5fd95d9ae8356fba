/*
 * Shows one checklist step as a list row with its code, label, critical marker, a pass/fail radio
 * group and a nested indicator list. bindViewHolder looks up the saved answer in the response
 * entity's data map by step id and checks the matching button. Only when the entity is explicitly
 * not read-only does it attach a listener that reports changes to the checklist view. The view
 * holder looks up its child views once, and the item picks the step or sub-step layout.
 */
package com.galnonia.instructor.ui.android.model.assessment

import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galnonia.instructor.ui.android.R
import com.galnonia.instructor.ui.android.contract.ChecklistContract
import com.galnonia.instructor.ui.android.data.ChecklistResponseEntity
import com.galnonia.instructor.ui.android.ui.ToggleableRadioButton
import com.galnonia.performance.assessment.api.android.model.Step
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import org.slf4j.Logger
import org.slf4j.LoggerFactory

data class StepChecklistItem(val checklistStep: Step,
                             val alphaNumericValue: String,
                             val isSubStep: Boolean,
                             val attemptNumber: Int,
                             val indicatorAdapter: FlexibleAdapter<IndicatorChecklistItem>,
                             val checklistResponseEntity: ChecklistResponseEntity?,
                             val checklistView: ChecklistContract.View?): AbstractFlexibleItem<StepChecklistItem.StepViewHolder>() {

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(StepChecklistItem::class.java)
    }

    /**
     * Because this is declared in the body, it is left out of the data class's equals, hashCode
     * and copy, so a copied item starts unhighlighted. A change shows only on the next bind.
     */
    var highlightIndicators: Boolean = false
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
                                holder: StepViewHolder,
                                position: Int,
                                payloads: MutableList<Any>) {

        // The item owns the nested adapter, so each bind puts it into whichever recycled holder
        // this row gets.
        holder.indicatorRecyclerView.adapter = indicatorAdapter

        if (highlightIndicators) {
            holder.indicatorRecyclerView.setBackgroundResource(R.drawable.pink_border_drawable_with_padding)
        } else {
            // This must be cleared explicitly, or a recycled holder would keep the pink border of
            // a highlighted step it showed before.
            holder.indicatorRecyclerView.background = null
        }

        holder.alphaNumericLabel.text = alphaNumericValue
        holder.stepLabel.text = checklistStep.label


        // A null isCritical counts as not critical. INVISIBLE keeps the label's space, so rows
        // stay aligned.
        if (checklistStep.isCritical == true) {
            holder.criticalLabel.visibility = View.VISIBLE
        } else {
            holder.criticalLabel.visibility = View.INVISIBLE
        }

        // A recycled holder still carries the listener of the step it showed before; checking a
        // button below would report to that step, so it is detached first.
        holder.passFailToggle.setOnCheckedChangeListener(null)
        // This is null when there is no entity or no answer for this step, and check(-1) then
        // clears the group. These programmatic checks run while no listener is attached, so none
        // of them is reported.
        val passFail = checklistResponseEntity?.data?.get(checklistStep.id)
        if (passFail == null) {
            holder.passFailToggle.check(-1)
        } else if (passFail) {
            holder.passFailToggle.check(holder.passButton.id)
        } else {
            holder.passFailToggle.check(holder.failButton.id)
        }

        // A null entity makes this null rather than false, so the row stays disabled. Both
        // branches set enabled state because recycled views keep the previous row's state.
        if (checklistResponseEntity?.readOnly == false) {
            holder.passFailToggle.isEnabled = true
            holder.passButton.isEnabled = true
            holder.failButton.isEnabled = true
            // The listener captures this row's step and entity, so a change is reported against
            // the step being shown.
            holder.passFailToggle.setOnCheckedChangeListener { radioGroup, id ->
                val newValue = when (id) {
                    holder.passButton.id -> true
                    holder.failButton.id -> false
                    else -> null
                }
                checklistView?.showChecklistStepUpdated(checklistStep.id, newValue, checklistResponseEntity)
            }
        } else {
            holder.passFailToggle.isEnabled = false
            holder.passButton.isEnabled = false
            holder.failButton.isEnabled = false
        }
    }

    /**
     * Sub-steps and top-level steps use separate layouts, chosen by isSubStep.
     */
    override fun getLayoutRes(): Int = if(isSubStep) R.layout.checklist_item_sub_step else R.layout.checklist_item_step

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>): StepViewHolder {
        return StepViewHolder(view, adapter)
    }

    inner class StepViewHolder(view: View, adapter: FlexibleAdapter<*>) : FlexibleViewHolder(view, adapter) {
        val alphaNumericLabel: TextView = itemView.findViewById(R.id.alpha_numeric_label)
        val stepLabel: TextView = itemView.findViewById(R.id.step_label)
        val passFailToggle: RadioGroup = itemView.findViewById(R.id.pass_fail_toggle)
        val passButton: ToggleableRadioButton = itemView.findViewById(R.id.pass_button)
        val failButton: ToggleableRadioButton = itemView.findViewById(R.id.fail_button)
        val criticalLabel: TextView = itemView.findViewById(R.id.critical_label)
        val indicatorRecyclerView: RecyclerView = itemView.findViewById(R.id.indicator_recycler_view)

        init {
            // Span count 1 with HORIZONTAL orientation lays the indicators out in a single row
            // that scrolls sideways.
            indicatorRecyclerView.layoutManager = GridLayoutManager(view.context, 1, RecyclerView.HORIZONTAL, false)
        }
    }

}
