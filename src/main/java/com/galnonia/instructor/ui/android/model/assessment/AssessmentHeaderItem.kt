/*
 * Fills one header row of a FlexibleAdapter list for an assessment: the assessment label, the
 * student name, an optional submit time, a state badge chosen from attemptState, and an HTML
 * description that can fold to three lines. createViewHolder builds a HeaderViewHolder that looks
 * up every child view once. bindViewHolder then writes into those views each time the row is
 * bound. Whether the description is folded is kept in showMoreState on the item, not on the
 * holder. The layout listener and the click listener set up in bindViewHolder both use that state,
 * so a rebound row comes back in the same folded or open form.
 */
package com.galnonia.instructor.ui.android.model.assessment

import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.galnonia.android.html.HtmlTextView
import com.galnonia.instructor.ui.android.R
import com.galnonia.performance.assessment.api.android.model.Assessment
import com.galnonia.performance.assessment.api.android.model.AssessmentState
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * As a data class, equality and hashing use only the constructor properties, so showMoreState does
 * not affect whether two items are equal; context is used to look up the show more and show less
 * strings.
 */
data class AssessmentHeaderItem(private val context: Context, private val assessment: Assessment, private val displaySubmitTimestamp: String?, var attemptState: AssessmentState.AttemptStateEnum?, private val studentName: String) : AbstractFlexibleItem<AssessmentHeaderItem.HeaderViewHolder>() {

    /**
     * SHOW_MORE means the button offers to expand, so the description is held at three lines; the
     * item starts folded.
     */
    private var showMoreState = ShowMoreShowLess.SHOW_MORE

    override fun getLayoutRes(): Int {
        return R.layout.assessment_header_item
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>, holder: HeaderViewHolder, position: Int, payloads: MutableList<Any>) {
        holder.assessmentName.text = assessment.label
        holder.studentNameLabel.text = studentName

        // Null and empty strings are treated the same way, so a timestamp of "" hides the whole
        // container.
        if (displaySubmitTimestamp == null || displaySubmitTimestamp.isEmpty()) {
            holder.submitTimestampContainer.visibility = View.GONE
        }
        else {
            holder.submitTimestampContainer.visibility = View.VISIBLE
            holder.submitTimestampLabel.text = displaySubmitTimestamp
        }

        // PASSED, FAILED and INPROGRESS each set an icon, a label and a background together;
        // INPROGRESS is shown with the partially scored text.
        if (attemptState == AssessmentState.AttemptStateEnum.PASSED) {
            holder.stateIcon.visibility = View.VISIBLE
            holder.stateIcon.setImageResource(R.drawable.ic_check_square)
            holder.stateLabel.text = holder.stateLabel.context.getString(R.string.passed)
            holder.stateContainer.setBackgroundResource(R.drawable.assessment_state_passed_background)
        }
        else if (attemptState == AssessmentState.AttemptStateEnum.FAILED) {
            holder.stateIcon.visibility = View.VISIBLE
            holder.stateIcon.setImageResource(R.drawable.ic_exclamation_square)
            holder.stateLabel.text = holder.stateLabel.context.getString(R.string.failed)
            holder.stateContainer.setBackgroundResource(R.drawable.assessment_state_failed_background)
        }
        else if (attemptState == AssessmentState.AttemptStateEnum.INPROGRESS) {
            holder.stateIcon.visibility = View.VISIBLE
            holder.stateIcon.setImageResource(R.drawable.ic_arrow_right_square_fill_regular)
            holder.stateLabel.text = holder.stateLabel.context.getString(R.string.partially_scored)
            holder.stateContainer.setBackgroundResource(R.drawable.assessment_state_in_progress_background)
        }
        else {
            // Reached for null and for any other enum value, which all show as not started with no
            // icon.
            holder.stateIcon.visibility = View.GONE
            holder.stateLabel.text = holder.stateLabel.context.getString(R.string.not_started)
            holder.stateContainer.setBackgroundResource(R.drawable.assessment_state_not_started_background)
        }

        // Only null is checked here, so an empty description still shows the instruction label and
        // the description view.
        if (assessment.description != null) {
            holder.instructionLabel.visibility = View.VISIBLE
            holder.assessmentDescription.visibility = View.VISIBLE
            holder.assessmentDescription.setHtml(assessment.description)
            // Reapplied on every bind so that a recycled view matches this item's saved state, for
            // example SHOW_LESS gives Int.MAX_VALUE lines.
            holder.assessmentDescription.maxLines = if (showMoreState == ShowMoreShowLess.SHOW_MORE) 3 else Int.MAX_VALUE
            holder.showMoreButton.text = context.getString(if (showMoreState == ShowMoreShowLess.SHOW_MORE) R.string.show_more else R.string.show_less)

            // Check if there are more than 3 lines in the description, if  there are then show the "Show more" button
            holder.assessmentDescription.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // lineCount is only known once layout has run, which is why the check sits in
                    // a global layout listener rather than running straight after setHtml.
                    if (holder.assessmentDescription.lineCount > 3) {
                        holder.showMoreButton.visibility = View.VISIBLE
                    }
                    else {
                        holder.showMoreButton.visibility = View.GONE
                    }
                    // Removing the listener after its first call stops it from running again on
                    // later layout passes.
                    holder.assessmentDescription.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })

            holder.showMoreButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (showMoreState == ShowMoreShowLess.SHOW_MORE) {
                        showMoreState = ShowMoreShowLess.SHOW_LESS
                        holder.showMoreButton.text = context.getString(R.string.show_less)

                        // The "maxLines" property name makes ObjectAnimator call setMaxLines; it
                        // steps from the current value up to lineCount over 200 ms, for example
                        // from 3 to 8, rather than up to Int.MAX_VALUE.
                        ObjectAnimator.ofInt(holder.assessmentDescription, "maxLines", holder.assessmentDescription.lineCount).setDuration(200).start()
                    }
                    else {
                        showMoreState = ShowMoreShowLess.SHOW_MORE
                        holder.showMoreButton.text = context.getString(R.string.show_more)

                        // Folds back to the same three-line limit that bind uses for SHOW_MORE.
                        ObjectAnimator.ofInt(holder.assessmentDescription, "maxLines", 3).setDuration(200).start()
                    }
                }
            })
        }
        else {
            holder.instructionLabel.visibility = View.GONE
            holder.assessmentDescription.visibility = View.GONE
            holder.showMoreButton.visibility = View.GONE
        }
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>): HeaderViewHolder {
        return HeaderViewHolder(view, adapter)
    }

    enum class ShowMoreShowLess {
        SHOW_MORE, SHOW_LESS
    }

    /**
     * Looks up each child view once when the holder is created, so binds do not search the view
     * tree again.
     */
    inner class HeaderViewHolder(view: View, adapter: FlexibleAdapter<*>) : FlexibleViewHolder(view, adapter) {

        val submitTimestampContainer: RelativeLayout = itemView.findViewById(R.id.submit_timestamp_container)
        val submitTimestampLabel: TextView = itemView.findViewById(R.id.submit_timestamp_label)

        val assessmentName: TextView = itemView.findViewById(R.id.assessment_name)

        val studentNameLabel: TextView = itemView.findViewById(R.id.student_name)

        val stateContainer: ConstraintLayout = itemView.findViewById(R.id.state_container)
        val stateIcon: ImageView = itemView.findViewById(R.id.state_icon)
        val stateLabel: TextView = itemView.findViewById(R.id.state_label)

        val instructionLabel: TextView = itemView.findViewById(R.id.instruction_label)
        val assessmentDescription: HtmlTextView = itemView.findViewById(R.id.assessment_description)
        val showMoreButton: TextView = itemView.findViewById(R.id.show_more_button)
    }

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(AssessmentHeaderItem::class.java)
    }
}
