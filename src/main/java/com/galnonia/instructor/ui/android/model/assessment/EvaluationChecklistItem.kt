/*
 * Renders one evaluation step of a checklist: a label, a horizontal strip of indicators served by
 * an adapter passed in, and a pass/fail radio pair. bindViewHolder restores the selection from
 * checklistResponseEntity.passed. It then either locks the pair or attaches a listener that
 * reports each change to checklistView as showChecklistStepUpdated(id, passed, entity). The holder
 * looks up its views and fixes the strip's layout and button texts only once, at creation, leaving
 * all per-item state to binding.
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

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

import org.slf4j.Logger
import org.slf4j.LoggerFactory

data class EvaluationChecklistItem(
        val id: String,
        val evaluationLabel: String,
        val attemptNumber: Int,
        val indicatorAdapter: FlexibleAdapter<*>,
        val checklistResponseEntity: ChecklistResponseEntity?,
        val checklistView: ChecklistContract.View?
): AbstractFlexibleItem<EvaluationChecklistItem.EvaluationViewHolder>() {

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(EvaluationChecklistItem::class.java)
    }

    override fun getLayoutRes() = R.layout.checklist_item_evaluation

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
                                holder: EvaluationViewHolder,
                                position: Int,
                                payloads: MutableList<Any>) {

        // Each bind swaps in this item's indicator adapter, so a recycled holder never shows the
        // previous item's indicators.
        holder.indicatorRecyclerView.adapter = indicatorAdapter
        holder.evaluationLabel.text = evaluationLabel

        // A holder bound before still carries its listener, which would report the check below
        // with the entity it was bound to, so it is detached first.
        holder.passFailToggle.setOnCheckedChangeListener(null)
        // -1 clears the selection when no result has been recorded yet
        when (checklistResponseEntity?.passed) {
            null -> holder.passFailToggle.check(-1)
            true -> holder.passFailToggle.check(holder.passButton.id)
            else -> holder.passFailToggle.check(holder.failButton.id)
        }

        // With no recorded response, or one marked read-only, the pair and both buttons are
        // disabled and no listener is attached, so the restored selection can be neither changed
        // nor reported.
        if (checklistResponseEntity == null || checklistResponseEntity.readOnly) {
            holder.passFailToggle.isEnabled = false
            holder.passButton.isEnabled = false
            holder.failButton.isEnabled = false

        } else {
            holder.passFailToggle.isEnabled = true
            holder.passButton.isEnabled = true
            holder.failButton.isEnabled = true

            // The listener is attached only after the selection above is restored, so restoring it
            // is not reported as a change.
            holder.passFailToggle.setOnCheckedChangeListener { radioGroup, resId ->
                val passed: Boolean? = when (resId) {
                    holder.passButton.id -> true
                    holder.failButton.id -> false
                    else -> null
                }
                // The captured entity is passed exactly as it was at bind time; this item does not
                // write the new value into it.
                checklistView?.showChecklistStepUpdated(id, passed, checklistResponseEntity)
            }
        }
    }

    override fun createViewHolder(view: View,
                                  adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>): EvaluationViewHolder {
        return EvaluationViewHolder(view, adapter)
    }

    inner class EvaluationViewHolder(view: View,
                                     adapter: FlexibleAdapter<*>): FlexibleViewHolder(view, adapter) {

        val evaluationLabel: TextView = itemView.findViewById(R.id.evaluation_label)
        val passFailToggle: RadioGroup = itemView.findViewById(R.id.pass_fail_toggle)
        val passButton: ToggleableRadioButton = itemView.findViewById(R.id.pass_button)
        val failButton: ToggleableRadioButton = itemView.findViewById(R.id.fail_button)
        val indicatorRecyclerView: RecyclerView = itemView.findViewById(R.id.indicator_recycler_view)

        init {
            // A grid with a span count of 1, laid out horizontally, puts all the indicators in one
            // scrolling row.
            indicatorRecyclerView.layoutManager = GridLayoutManager(view.context, 1,
                    GridLayoutManager.HORIZONTAL, false)

            passButton.text = view.context.getString(R.string.evaluation_passed_button_text)
            failButton.text = view.context.getString(R.string.evaluation_failed_button_text)
        }
    }
}
