/*
 * Builds the pages of a tutorial pager about assessments. Each page inflates one layout, fills a
 * header and a description from the lists given at construction, and fills a sticky-header
 * FlexibleAdapter with hard-coded sample rows chosen by page position. Positions 0 to 4 show
 * sample assessments, checklists, steps, a highlighted step and a proficiency item in the list.
 * Position 5 hides the list and shows the submit container instead. One items list is shared by
 * every page and is cleared and refilled on each instantiateItem call, and the public view fields
 * are reassigned on each call too.
 */
package com.galnonia.instructor.ui.android.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

import com.galnonia.instructor.ui.android.R
import com.galnonia.instructor.ui.android.data.ChecklistResponseEntity
import com.galnonia.instructor.ui.android.model.assessment.AssessmentChecklistItem
import com.galnonia.instructor.ui.android.model.assessment.EvaluationChecklistItem
import com.galnonia.instructor.ui.android.model.assessment.EvaluationContainerAssessmentItem
import com.galnonia.instructor.ui.android.model.assessment.IndicatorChecklistItem
import com.galnonia.instructor.ui.android.model.assessment.StepChecklistItem
import com.galnonia.instructor.ui.android.util.InstructorUtil
import com.galnonia.performance.assessment.api.android.model.Assessment
import com.galnonia.performance.assessment.api.android.model.AssessmentState
import com.galnonia.performance.assessment.api.android.model.Checklist
import com.galnonia.performance.assessment.api.android.model.Step

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class AssessmentTutorialViewPagerAdapter(private val context: Context, private val headers: List<String>, private val descriptions: List<String>): PagerAdapter() {
    /**
     * Reassigned on every instantiateItem call, so together with flexibleAdapter and
     * submitContainer it refers to the page built most recently, which may be an off-screen
     * neighbour rather than the page shown.
     */
    var recyclerView: RecyclerView? = null
    var flexibleAdapter: FlexibleAdapter<AbstractFlexibleItem<*>>? = null
    /**
     * Working list shared by all pages; it holds only the rows of the last page built, since each
     * instantiateItem clears it before adding.
     */
    private val items = mutableListOf<AbstractFlexibleItem<*>>()
    var submitContainer: RelativeLayout? = null

    companion object {}

    /**
     * instantiateItem returns the inflated view itself as the page key, so a page matches only its
     * own view.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = obj == view

    /**
     * Makes two indicator rows with ids "1" and "2" and numbers 1 and 2, passing each flag through
     * unchanged, null included; for example (false, true) gives a first row with false and a
     * second with true.
     */
    fun createIndicators(passedAttempt1: Boolean?, passedAttempt2: Boolean?) : List<IndicatorChecklistItem> {
        val indicatorChecklistItem1 = IndicatorChecklistItem(1.toString(), 1, passedAttempt1)
        val indicatorChecklistItem2 = IndicatorChecklistItem(2.toString(), 2, passedAttempt2)
        return mutableListOf(indicatorChecklistItem1, indicatorChecklistItem2)
    }

    /**
     * Assumes headers has at least getCount() entries, since headers[position] is read for every
     * position that descriptions allows.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflated without a parent, so the view is attached only later by addView at the end of
        // this method.
        val view = LayoutInflater.from(context).inflate(R.layout.assessment_tutorial_container, null)

        view.findViewById<TextView>(R.id.assessment_header).text = headers[position]
        view.findViewById<TextView>(R.id.tutorial_description).text = descriptions[position]

        recyclerView = view.findViewById(R.id.assessment_tutorial_recycler_view)
        submitContainer = view.findViewById(R.id.submit_assessments_container)

        val flexibleItems = items
        // Rows are stacked vertically in normal order; the adapter shows its headers from the
        // start and keeps them sticky while scrolling.
        val horizontalLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        flexibleAdapter = FlexibleAdapter(flexibleItems).setDisplayHeadersAtStartUp(true)
            .setStickyHeaders(true)

        recyclerView?.layoutManager = horizontalLayoutManager
        recyclerView?.setHasFixedSize(true)
        recyclerView?.adapter = flexibleAdapter

        // Cleared after the adapter is set up and before the switch, so rows from a previously
        // built page never carry over into this one; positions outside 0 to 5 end up with an empty
        // list.
        items.clear()
        when(position) {
            0 -> {
                recyclerView?.visibility = View.VISIBLE
                submitContainer?.visibility = View.GONE
                // Three sample assessments, one per result state; the loop index is put into the
                // name string resource, so i = 2 gives the second sample name.
                for (i in 1..3) {
                    val assessment = Assessment()
                    //Sample Assessment i
                    val name = context.getString(R.string.sample_assessment_tutorial_name)
                    val assessmentName = String.format(name, i)
                    assessment.label = assessmentName
                    val assessmentState = AssessmentState()
                    when (i) {
                        1 -> {
                            assessmentState.attemptState = AssessmentState.AttemptStateEnum.INPROGRESS
                        }
                        2 -> {
                            assessmentState.attemptState = AssessmentState.AttemptStateEnum.PASSED
                            // Only the passed sample gets a submit time, so only its submission
                            // text is built from a real timestamp.
                            assessmentState.submitTimestamp = DateTime.now()
                        }
                        3 -> {
                            assessmentState.attemptState = AssessmentState.AttemptStateEnum.FAILED
                        }
                    }
                    val dtf = DateTimeFormat.shortDate()
                    val submission = InstructorUtil.getSubmitTimestampDisplayString(dtf, assessmentState)
                    val assessmentItem = EvaluationContainerAssessmentItem(assessment, assessmentState, submission, null)
                    items.add(assessmentItem)
                }
            }
            1 -> {
                recyclerView?.visibility = View.VISIBLE
                submitContainer?.visibility = View.GONE

                // Two sample checklists: the first is passed and carries the sample notes, and the
                // second keeps a null state and empty notes.
                for (i in 1..2) {
                    val checklist = Checklist()
                    val name = context.getString(R.string.sample_checklist_tutorial_name)
                    val checklistName = String.format(name, i)
                    checklist.label = checklistName
                    val sampleNotes = context.getString(R.string.sample_checklist_tutorial_notes)
                    var attemptState: AssessmentState.AttemptStateEnum? = null
                    var notes = sampleNotes
                    when (i) {
                        1 -> {
                            attemptState = AssessmentState.AttemptStateEnum.PASSED
                        }
                        2 -> {
                            notes = ""
                        }
                    }
                    val checklistItem = AssessmentChecklistItem(checklist, attemptState, notes, null)
                    items.add(checklistItem)
                }
            }
            2 -> {
                recyclerView?.visibility = View.VISIBLE
                submitContainer?.visibility = View.GONE

                // Two sample steps, numbered "1." and "2.", each given its own nested
                // FlexibleAdapter of two indicator rows.
                for(i in 1..2) {
                    val step = Step()
                    val stepId = i.toString()
                    step.id = stepId
                    val name = context.getString(R.string.sample_step_tutorial_name)
                    step.label = String.format(name, i)
                    val indicatorMap = mutableMapOf<String, Boolean>()
                    var indicators: List<IndicatorChecklistItem> = mutableListOf()
                    when(i) {
                        1 -> {
                            // Step 1 maps its own id to false and has a failed first attempt and a
                            // passed second one. Step 2 is critical, maps to true and has only a
                            // passed first attempt, with the second left null.
                            indicatorMap[stepId] = false
                            indicators = createIndicators(passedAttempt1 = false, passedAttempt2 = true)
                        }
                        2 -> {
                            step.setCritical(true)
                            indicatorMap[stepId] = true
                            indicators = createIndicators(passedAttempt1 = true, passedAttempt2 = null)
                        }
                    }
                    // The step id string fills all four id-like slots of the response entity and
                    // the loop index is the last argument, so step 2 uses "2" and 2.
                    val evaluationChecklistItem = ChecklistResponseEntity(stepId, stepId, null, null, indicatorMap, null, null, true, stepId, stepId, i)
                    val stepChecklistItem = StepChecklistItem(step,
                        String.format("%d.", i)
                        , false, i,
                        FlexibleAdapter(indicators), evaluationChecklistItem, null)
                    items.add(stepChecklistItem)
                }
            }
            // The same single step as the first sample, but mapped to true and with
            // highlightIndicators set, so this page differs from position 2 by that flag.
            3-> {
                recyclerView?.visibility = View.VISIBLE
                submitContainer?.visibility = View.GONE

                val step = Step()
                val stepId = 1.toString()
                step.id = stepId

                val name = context.getString(R.string.sample_step_tutorial_name)
                step.label = String.format(name, 1)
                val indicatorMap = mutableMapOf<String, Boolean>()
                indicatorMap[stepId] = true
                val indicators = createIndicators(passedAttempt1 = false, passedAttempt2 = true)
                val evaluationChecklistItem = ChecklistResponseEntity(stepId, stepId, null, null, indicatorMap, null, null, true, stepId, stepId, 1)
                val stepChecklistItem = StepChecklistItem(step,
                    String.format("%d.", 1)
                    , false, 1,
                    FlexibleAdapter(indicators), evaluationChecklistItem, null)
                stepChecklistItem.highlightIndicators = true
                items.add(stepChecklistItem)
            }
            4 -> {
                recyclerView?.visibility = View.VISIBLE
                submitContainer?.visibility = View.GONE
                val id = 1.toString()
                val label = context.getString(R.string.sample_proficiency_tutorial_name)
                // Unlike the step samples, the indicator map is empty and the seventh argument is
                // true instead of null.
                val evaluationChecklistItem = ChecklistResponseEntity(id, id, null, null, mutableMapOf(), null, true, true, id, id, 1)
                val indicator = createIndicators(passedAttempt1 = false, passedAttempt2 = true)
                val proficiencyItem = EvaluationChecklistItem(id, label, 1, FlexibleAdapter(indicator), evaluationChecklistItem, null)
                items.add(proficiencyItem)
            }
            5 -> {
                // The last page shows no list, only the submit container.
                recyclerView?.visibility = View.GONE
                submitContainer?.visibility = View.VISIBLE
            }
        }
        // Pushes the refilled list into the adapter without animation.
        flexibleAdapter?.updateDataSet(items, false)
        // Index 0 puts the page first among the container's children; destroyItem removes it
        // through the same view object.
        container.addView(view, 0)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * Page count comes from descriptions alone.
     */
    override fun getCount() = descriptions.size
}
