/*
 * Renders one assessment as a row in a FlexibleAdapter list and passes taps on that row to the
 * evaluation container view. The adapter calls createViewHolder to look up the row's child views
 * once, then calls bindViewHolder to fill them from this item's assessment, its optional state and
 * the preformatted submit time. Each branch sets the visibility of the views it controls, so a
 * recycled holder does not keep indicators left over from an earlier item. Tapping the row sends
 * back the same assessment and state that were used to draw it.
 */
package com.galnonia.instructor.ui.android.model.assessment

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.galnonia.instructor.ui.android.R
import com.galnonia.instructor.ui.android.contract.EvaluationContainerContract
import com.galnonia.performance.assessment.api.android.model.Assessment
import com.galnonia.performance.assessment.api.android.model.AssessmentState

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

import org.slf4j.LoggerFactory

/**
 * Because this is a data class, equals and hashCode are built from all four constructor values,
 * including the click listener, and the adapter uses them to compare items.
 */
data class EvaluationContainerAssessmentItem (
    val assessment: Assessment,
    val assessmentState: AssessmentState?,
    val submitTimestampDisplayString: String?,
    val assessmentClickListener: EvaluationContainerContract.View?
) : AbstractFlexibleItem<EvaluationContainerAssessmentItem.AssessmentViewHolder>() {
    companion object {
        private val logger = LoggerFactory.getLogger(EvaluationContainerAssessmentItem::class.java)
    }

    /**
     * AbstractFlexibleItem also uses this layout id as the view type by default, so every
     * assessment row shares one pool of recycled holders.
     */
    override fun getLayoutRes(): Int {
        return R.layout.evaluation_container_assessment_item
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
        holder: AssessmentViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // The timestamp text is assigned before the branches below decide whether the label shows,
        // so it may stay hidden, for example when there is no state.
        holder.assessmentLabel.text = assessment.label
        holder.submitTimestampLabel.text = submitTimestampDisplayString

        // Handle visibility, text and icon color for submit timestamp label.
        if (assessmentState?.submitTimestamp != null) {
            holder.submitTimestampLabel.visibility = View.VISIBLE
            holder.submitTimestampLabel.setTextColor(
                holder.itemView.context.getColor(R.color.not_started_assessment_color))

            holder.submitIconBackground.visibility = View.VISIBLE
            holder.submitIndicatorIcon.visibility = View.VISIBLE
            holder.submitIndicatorIcon.setImageResource(R.drawable.ic_check_submitted)
            holder.submitIndicator.visibility = View.VISIBLE
            holder.submitIndicator.setBackgroundResource(R.drawable.submitted_triangle_indicator)
        } else if (assessmentState?.attemptState == AssessmentState.AttemptStateEnum.PASSED ||
                   assessmentState?.attemptState == AssessmentState.AttemptStateEnum.FAILED) {
            holder.submitTimestampLabel.visibility = View.VISIBLE
            holder.submitTimestampLabel.setTextColor(
                holder.itemView.context.getColor(R.color.not_started_assessment_color))

            holder.submitIconBackground.visibility = View.VISIBLE
            holder.submitIndicatorIcon.visibility = View.VISIBLE
            holder.submitIndicatorIcon.setImageResource(R.drawable.ic_exclamation_ready_to_submit)
            holder.submitIndicator.visibility = View.VISIBLE
            holder.submitIndicator.setBackgroundResource(R.drawable.ready_to_submit_triangle_indicator)
        } else {
            holder.submitTimestampLabel.visibility = View.GONE
            holder.submitIconBackground.visibility = View.GONE
            holder.submitIndicatorIcon.visibility = View.GONE
            holder.submitIndicator.visibility = View.GONE
        }

        // A null state and any attempt state other than these three fall to the not-started look.
        // That branch hides the icon, while the other branches make it visible again.
        when (assessmentState?.attemptState) {
            AssessmentState.AttemptStateEnum.PASSED -> {
                holder.stateIcon.visibility = View.VISIBLE
                holder.stateIcon.setImageResource(R.drawable.ic_check_square)
                holder.stateLabel.text = holder.stateLabel.context.getString(R.string.passed)
                holder.stateContainer.setBackgroundResource(R.drawable.assessment_state_passed_background)
            }
            AssessmentState.AttemptStateEnum.FAILED -> {
                holder.stateIcon.visibility = View.VISIBLE
                holder.stateIcon.setImageResource(R.drawable.ic_exclamation_square)
                holder.stateLabel.text = holder.stateLabel.context.getString(R.string.failed)
                holder.stateContainer.setBackgroundResource(R.drawable.assessment_state_failed_background)
            }
            AssessmentState.AttemptStateEnum.INPROGRESS -> {
                holder.stateIcon.visibility = View.VISIBLE
                holder.stateIcon.setImageResource(R.drawable.ic_arrow_right_square_fill_regular)
                holder.stateLabel.text = holder.stateLabel.context.getString(R.string.partially_scored)
                holder.stateContainer.setBackgroundResource(R.drawable.assessment_state_in_progress_background)
            }
            else -> {
                holder.stateIcon.visibility = View.GONE
                holder.stateLabel.text = holder.stateLabel.context.getString(R.string.not_started)
                holder.stateContainer.setBackgroundResource(R.drawable.assessment_state_not_started_background)
            }
        }

        // The listener is replaced on every bind, so a recycled row reports the item it currently
        // shows. With a null listener, a tap does nothing.
        holder.assessmentContainer.setOnClickListener {
            assessmentClickListener?.onAssessmentClicked(assessment, assessmentState)
        }
    }

    /**
     * This builds a holder from the view the adapter inflated from getLayoutRes. A holder made
     * here may later be bound by other assessment items.
     */
    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>
    ): AssessmentViewHolder {
        return AssessmentViewHolder(view, adapter)
    }

    /**
     * The child views are looked up once when the holder is built. bindViewHolder then reuses them
     * on every bind and does not search the view tree again.
     */
    inner class AssessmentViewHolder(view: View, adapter: FlexibleAdapter<*>) : FlexibleViewHolder(view, adapter) {
        val assessmentContainer: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.evaluation_assessment_container)
        val assessmentLabel: TextView = itemView.findViewById<TextView>(R.id.assessment_label)
        val stateContainer: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.state_container)
        val stateIcon: ImageView = itemView.findViewById<ImageView>(R.id.state_icon)
        val stateLabel: TextView = itemView.findViewById<TextView>(R.id.state_label)
        val submitTimestampLabel: TextView = itemView.findViewById<TextView>(R.id.submit_timestamp_label)
        val submitIndicator: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.submit_indicator)
        val submitIndicatorIcon: ImageView = itemView.findViewById<ImageView>(R.id.submit_indicator_icon)
        val submitIconBackground: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.submit_icon_background)
    }
}
