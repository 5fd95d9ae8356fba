/*
 * Displays a checklist as a RecyclerView list with sticky headers and serves as the View side of
 * ChecklistContract. newInstance packs the checklist, assessment, enrollment id and attempt number
 * into arguments, which onCreateView reads before asking the presenter to load responses. The
 * presenter calls back with items, step updates and note changes. Step updates are sent back to
 * the presenter, and a DoneChecklistItem is added or removed when the checklist's own id is
 * answered or cleared. Evaluation notes are kept locally and saved when focus leaves the edit text
 * or the view is destroyed. setPresenter must run before onCreateView, or nothing loads.
 */
package com.galnonia.instructor.ui.android.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galnonia.instructor.ui.android.R
import com.galnonia.instructor.ui.android.contract.ChecklistContract
import com.galnonia.instructor.ui.android.data.ChecklistResponseEntity
import com.galnonia.instructor.ui.android.model.assessment.DoneChecklistItem
import com.galnonia.performance.assessment.api.android.model.Assessment
import com.galnonia.performance.assessment.api.android.model.Checklist

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.lang.ref.WeakReference

import jp.wasabeef.recyclerview.animators.LandingAnimator

import org.slf4j.LoggerFactory

class ChecklistFragment : Fragment(), ChecklistContract.View {

    //--------------------------------
    // PROPERTIES
    //--------------------------------

    private lateinit var checklist: Checklist
    /**
     * Set to null in onDestroyView, so every use goes through ?. and is skipped once the view is
     * gone.
     */
    private var adapter: FlexibleAdapter<AbstractFlexibleItem<*>>? = null
    private lateinit var assessment: Assessment
    private lateinit var enrollmentId: String
    private var attemptNumber: Int = 1
    /**
     * Points at the DoneChecklistItem held in items, or null when there is none;
     * showChecklistStepUpdated uses it to decide between adding and removing.
     */
    private var doneItem: DoneChecklistItem? = null
    private var listener: ChecklistListener? = null
    /**
     * Backing list that is handed to the adapter. It is not cleared in onDestroyView, and
     * showChecklistItems appends to it.
     */
    private val items = mutableListOf<AbstractFlexibleItem<*>>()
    /**
     * Held weakly, so get() can return null, and then the presenter call is simply skipped.
     */
    private var presenterRef: WeakReference<ChecklistContract.Presenter>? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Together with evaluationNote, set by showChecklistNotesUpdated and saved later through
     * updateEvaluationNoteForEntity.
     */
    private var responseEntityId: String? = null
    private var evaluationNote: String? = null

    //--------------------------------
    // OVERRIDE METHODS
    //--------------------------------

    override fun doneButtonClicked() {
        // Sets the result before finish() so the calling activity receives RESULT_OK.
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    override fun leftNavigationClicked() {
        listener?.onLeftClick()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_checklist, container, false)
        // Throws if the fragment was built without arguments, for example not through newInstance.
        val arguments = arguments!!
        arguments.getString("com.galnonia.instructor.ui.android.activity.ChecklistActivity.ARG_PERFORMANCE_ASSESSMENT_NAME")!!
        // If this key is missing, checklist stays uninitialized, and reading it at the presenter
        // call throws UninitializedPropertyAccessException.
        arguments.getSerializable("com.galnonia.instructor.ui.android.activity.ChecklistActivity.ARG_CHECKLIST")?.let { checklistSerialized -> checklist = checklistSerialized as Checklist }
        arguments.getString("com.galnonia.instructor.ui.android.activity.ChecklistActivity.ARG_STUDENT_NAME")!!
        arguments.getSerializable("com.galnonia.instructor.ui.android.activity.ChecklistActivity.ARG_ASSESSMENT")?.let { assessmentSerialized -> assessment = assessmentSerialized as Assessment }
        enrollmentId = arguments.getString("com.galnonia.instructor.ui.android.activity.ChecklistActivity.ARG_ENROLLMENT_ID")!!
        // getInt returns 0 for a missing key, which overrides the default of 1.
        attemptNumber = arguments.getInt("com.galnonia.instructor.ui.android.fragment.ChecklistFragment.ARG_ATTEMPT_NUMBER")
        recyclerView = view.findViewById(R.id.checklist_recycler_view)
        recyclerView?.itemAnimator = LandingAnimator()
        val recycler = recyclerView
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = FlexibleAdapter<AbstractFlexibleItem<*>>(items)
            .setDisplayHeadersAtStartUp(true)
            .setStickyHeaders(true)
        recycler?.layoutManager = layoutManager
        recycler?.setHasFixedSize(true)
        recycler?.adapter = adapter
        // The checklist, attempt, assessment and enrollment must all be set before this call;
        // results come back through showChecklistItems.
        presenterRef?.get()?.loadChecklistResponse(checklist, attemptNumber, assessment, enrollmentId, requireContext())
        return view
    }

    override fun onDestroyView() {
        // The pending note is saved before the presenter is destroyed at the next step; after
        // destroy() it could not be saved.
        if (responseEntityId != null) {
            presenterRef?.get()?.updateEvaluationNoteForEntity(responseEntityId!!, evaluationNote)
            activity?.setResult(Activity.RESULT_OK)
        }
        presenterRef?.get()?.destroy()

        adapter = null
        recyclerView = null
        doneItem = null

        super.onDestroyView()
    }

    override fun rightNavigationClicked() {
        listener?.onRightClick()
    }

    override fun setPresenter(presenter: ChecklistContract.Presenter) {
        presenterRef = WeakReference(presenter)
    }

    /**
     * Appends to the existing items rather than replacing them, then remembers the first
     * DoneChecklistItem found in the new batch.
     */
    override fun showChecklistItems(items: List<AbstractFlexibleItem<*>>) {
        this.items.addAll(items)
        for (item in items) {
            if (item is DoneChecklistItem) {
                doneItem = item
                break
            }
        }
        adapter?.updateDataSet(this.items, true)
    }

    override fun showChecklistNotesUpdated(
        checklistResponseEntityId: String,
        evaluationNote: String?
    ) {
        // Only stores the values here; saving happens on focus loss or in onDestroyView.
        responseEntityId = checklistResponseEntityId
        this.evaluationNote = evaluationNote
    }

    override fun showChecklistResponseEntities(checklistResponseEntities: List<ChecklistResponseEntity>) {
        listener?.showLatestChecklistResponseEntities(checklistResponseEntities)
    }

    override fun showChecklistStepUpdated(
        id: String,
        passed: Boolean?,
        checklistResponseEntity: ChecklistResponseEntity
    ) {
        // Saves the step, then reloads the entities, which return through
        // showChecklistResponseEntities to the listener.
        presenterRef?.get()?.updateChecklistResponseEntity(id, passed, checklistResponseEntity)
        presenterRef?.get()?.getChecklistResponseEntities(checklist, assessment, enrollmentId)
        activity?.setResult(Activity.RESULT_OK)
        // Only an update for the checklist's own id matters here. For example, passed=true with no
        // done item appends one and scrolls to index items.size-1. passed=null with a done item
        // present removes it. Updates for other ids just save and reload.
        if (id == checklist.id && doneItem == null && passed != null) {
            doneItem = DoneChecklistItem(this)
            items.add(doneItem as DoneChecklistItem)
            adapter?.updateDataSet(items, true)
            adapter?.smoothScrollToPosition(items.size - 1)
        } else if (id == checklist.id && doneItem != null && passed == null) {
            // Removes every DoneChecklistItem, not only the one held in doneItem.
            items.removeIf { item -> item is DoneChecklistItem }
            adapter?.updateDataSet(items, true)
            doneItem = null
        }
    }

    override fun showEditTextFocusChange(hasFocus: Boolean) {
        listener?.onEditTextHasFocus(hasFocus)

        // Losing focus saves the latest stored note for the current entity.
        if (hasFocus == false && responseEntityId != null) {
            presenterRef?.get()?.updateEvaluationNoteForEntity(responseEntityId!!, evaluationNote)
            activity?.setResult(Activity.RESULT_OK)
        }
    }

    // Set listener for navigation clicks and checklist updates
    fun setAttemptListener(checklistListener: ChecklistListener) {
        listener = checklistListener
    }

    //--------------------------------
    // COMPANION OBJECT
    //--------------------------------
    companion object {

        private val logger = LoggerFactory.getLogger(ChecklistFragment::class.java)

        /**
         * The bundle keys must match the ones read in onCreateView; the attempt-number key uses
         * the fragment's own prefix.
         */
        @JvmStatic
        fun newInstance(
            performanceAssessmentName: String,
            checklist: Checklist,
            studentName: String,
            assessment: Assessment,
            enrollmentId: String ,
            attemptNumber: Int
            ): ChecklistFragment {

            val fragment = ChecklistFragment()
            val bundle = Bundle()
            bundle.putString("com.galnonia.instructor.ui.android.activity.ChecklistActivity.ARG_PERFORMANCE_ASSESSMENT_NAME", performanceAssessmentName)
            bundle.putSerializable("com.galnonia.instructor.ui.android.activity.ChecklistActivity.ARG_CHECKLIST", checklist)
            bundle.putString("com.galnonia.instructor.ui.android.activity.ChecklistActivity.ARG_STUDENT_NAME", studentName)
            bundle.putSerializable("com.galnonia.instructor.ui.android.activity.ChecklistActivity.ARG_ASSESSMENT", assessment)
            bundle.putString("com.galnonia.instructor.ui.android.activity.ChecklistActivity.ARG_ENROLLMENT_ID", enrollmentId)
            bundle.putInt("com.galnonia.instructor.ui.android.fragment.ChecklistFragment.ARG_ATTEMPT_NUMBER", attemptNumber)

            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Implemented by the host to receive the forwarded navigation clicks, edit-text focus changes
     * and reloaded response entities.
     */
    interface ChecklistListener {

        // Click listeners
        fun onLeftClick()
        fun onRightClick()
        fun onEditTextHasFocus(hasFocus: Boolean)

        // Shows the latest checklist response entities
        fun showLatestChecklistResponseEntities(checklistResponseEntities: List<ChecklistResponseEntity>)
    }
 }
