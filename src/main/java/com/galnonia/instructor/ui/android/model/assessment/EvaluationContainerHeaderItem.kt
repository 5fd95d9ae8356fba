/*
 * Shows the header row of the evaluation list: the class name, the student name, and how many
 * assessments are complete as text and a progress bar. The names come from the constructor, but
 * the completion text and percentage only exist after setAssessmentsCompleteInfo runs. That call
 * needs to happen before the adapter binds the row. Otherwise the label is empty and the bar reads
 * zero. Those two fields sit outside the constructor, so the data-class equals ignores them.
 */
package com.galnonia.instructor.ui.android.model.assessment

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galnonia.instructor.ui.android.R

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

import org.slf4j.LoggerFactory

data class EvaluationContainerHeaderItem (
    val className: String,
    val studentName: String
) : AbstractFlexibleItem<EvaluationContainerHeaderItem.HeaderViewHolder>() {
    companion object {
        private val logger = LoggerFactory.getLogger(EvaluationContainerHeaderItem::class.java)
    }

    private var assessmentsCompleteText: String? = null
    private var assessmentProgress: Int = 0

    override fun getLayoutRes(): Int {
        return R.layout.evaluation_container_header_item
    }

    /**
     * This computes the percentage with float division and cuts off the fraction: 3 of 8 gives
     * 0.375 × 100 = 37.5, which becomes 37. A total of zero sets the percentage to 0 instead of
     * dividing. The string resource receives the complete count, the total and the percentage, in
     * that order.
     */
    fun setAssessmentsCompleteInfo(context: Context, assessmentsComplete: Long, totalAssessments: Long) {
        if (totalAssessments != 0L) {
            assessmentProgress = ((assessmentsComplete.toFloat() / totalAssessments.toFloat()) * 100).toInt()
        } else {
            assessmentProgress = 0
        }
        assessmentsCompleteText = String.format(
            context.getString(R.string.evaluation_container_assessments_complete),
            assessmentsComplete,
            totalAssessments,
            assessmentProgress)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
        holder: HeaderViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        holder.classNameLabel.text = className
        holder.studentNameLabel.text = studentName
        // These values stay null and 0 until setAssessmentsCompleteInfo has been called on this
        // item.
        holder.assessmentsCompleteLabel.text = assessmentsCompleteText
        holder.assessmentProgress.progress = assessmentProgress
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>
    ): HeaderViewHolder {
        return HeaderViewHolder(view, adapter)
    }

    inner class HeaderViewHolder(view: View, adapter: FlexibleAdapter<*>) : FlexibleViewHolder(view, adapter) {
        val classNameLabel: TextView = itemView.findViewById<TextView>(R.id.class_name)
        val studentNameLabel: TextView = itemView.findViewById<TextView>(R.id.student_name)
        val assessmentsCompleteLabel: TextView = itemView.findViewById<TextView>(R.id.assessments_complete_label)
        val assessmentProgress: ProgressBar = itemView.findViewById<ProgressBar>(R.id.assessment_progress_bar)
    }
}
