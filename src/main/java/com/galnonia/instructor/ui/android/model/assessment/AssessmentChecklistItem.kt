/*
 * Shows one assessment checklist as a row in a FlexibleAdapter list, with its label, its joined
 * notes and a state badge, and passes taps on the row to the assessment view contract. The adapter
 * calls createViewHolder to build a ChecklistViewHolder, which finds its child views once. It then
 * calls bindViewHolder to fill those views each time the row is shown. The badge's icon, text and
 * background depend on the attempt state: in progress, failed and passed each have their own look,
 * and a null state or any other value shows as not started.
 */
package com.galnonia.instructor.ui.android.model.assessment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.galnonia.instructor.ui.android.R
import com.galnonia.instructor.ui.android.contract.AssessmentContract
import com.galnonia.performance.assessment.api.android.model.AssessmentState
import com.galnonia.performance.assessment.api.android.model.Checklist
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Because this is a data class, equals and hashCode are built from all four constructor values,
 * including the listener.
 */
data class AssessmentChecklistItem(
    private val checklist: Checklist,
    private val attemptState: AssessmentState.AttemptStateEnum?,
    private val concatenatedNotes: String,
    private val checklistClickListener: AssessmentContract.View?
) : AbstractFlexibleItem<AssessmentChecklistItem.ChecklistViewHolder>()
{
    companion object
    {
        private val logger: Logger = LoggerFactory.getLogger(AssessmentChecklistItem::class.java)
    }

    override fun getLayoutRes(): Int
    {
        // The view ids that ChecklistViewHolder looks up must exist in this layout.
        return R.layout.assessment_checklist_item
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
        holder: ChecklistViewHolder,
        position: Int,
        payloads: MutableList<Any>
    )
    {
        // Holders are recycled, so each bind sets every view again and no value is left over from
        // an earlier row.
        holder.checklistLabel.text = checklist.label
        holder.notesLabel.text = concatenatedNotes

        // A null state leads to the same not-started look as the when's else branch below.
        if (attemptState != null)
        {
            when (attemptState)
            {
                AssessmentState.AttemptStateEnum.INPROGRESS ->
                {
                    // The icon is made visible in each scored branch because a recycled holder may
                    // have had it hidden by a not-started bind.
                    holder.stateIcon.visibility = View.VISIBLE
                    holder.stateIcon.setImageResource(R.drawable.ic_arrow_right_square_fill_regular)
                    holder.stateLabel.text = holder.stateLabel.context.getString(R.string.partially_scored)
                    holder.stateContainer.setBackgroundResource(R.drawable.assessment_state_in_progress_background)
                }

                AssessmentState.AttemptStateEnum.FAILED ->
                {
                    holder.stateIcon.visibility = View.VISIBLE
                    holder.stateIcon.setImageResource(R.drawable.ic_exclamation_square)
                    holder.stateLabel.text = holder.stateLabel.context.getString(R.string.failed)
                    holder.stateContainer.setBackgroundResource(R.drawable.assessment_state_failed_background)
                }

                AssessmentState.AttemptStateEnum.PASSED ->
                {
                    holder.stateIcon.visibility = View.VISIBLE
                    holder.stateIcon.setImageResource(R.drawable.ic_check_square)
                    holder.stateLabel.text = holder.stateLabel.context.getString(R.string.passed)
                    holder.stateContainer.setBackgroundResource(R.drawable.assessment_state_passed_background)
                }

                else ->
                {
                    // This branch covers every enum value other than INPROGRESS, FAILED and
                    // PASSED. The icon is hidden and no image is set for it.
                    holder.stateIcon.visibility = View.GONE
                    holder.stateLabel.text = holder.stateLabel.context.getString(R.string.not_started)
                    holder.stateContainer.setBackgroundResource(R.drawable.assessment_state_not_started_background)
                }
            }
        }
        else
        {
            holder.stateIcon.visibility = View.GONE
            holder.stateLabel.text = holder.stateLabel.context.getString(R.string.not_started)
            holder.stateContainer.setBackgroundResource(R.drawable.assessment_state_not_started_background)
        }

        // The listener is set again on each bind so that a tap reports this item's checklist and
        // not one from a row bound earlier. With a null listener the tap does nothing.
        holder.checklistContainer.setOnClickListener {
            checklistClickListener?.onChecklistClicked(checklist)
        }
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>
    ): ChecklistViewHolder
    {
        return ChecklistViewHolder(view, adapter)
    }

    /**
     * As an inner class, each holder keeps a reference to the item that created it.
     */
    inner class ChecklistViewHolder(view: View, adapter: FlexibleAdapter<*>) : FlexibleViewHolder(view, adapter)
    {
        val checklistContainer: ConstraintLayout
        val checklistLabel: TextView
        val stateContainer: ConstraintLayout
        val stateIcon: ImageView
        val stateLabel: TextView
        val notesLabel: TextView

        init
        {
            // These lookups run once for each holder, not on each bind.
            checklistContainer = itemView.findViewById(R.id.checklist_container)
            checklistLabel = itemView.findViewById(R.id.checklist_label)
            stateContainer = itemView.findViewById(R.id.state_container)
            stateIcon = itemView.findViewById(R.id.state_icon)
            stateLabel = itemView.findViewById(R.id.state_label)
            notesLabel = itemView.findViewById(R.id.notes_label)
        }
    }
}
