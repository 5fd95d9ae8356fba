/*
 * Shows one student's performance assessment as a list, with a header item followed by one item
 * per checklist, and lets the instructor submit the attempt. onCreateView reads the fragment
 * arguments, builds the header and asks the presenter to load the assessment. The presenter
 * answers through showChecklists, which requests the response container, and then
 * showChecklistResponses recomputes the attempt state and rebuilds the list. The submit action in
 * the options menu opens a confirmation dialog; a successful submit leads to submitAssessmentState
 * and then a reload of the responses. setPresenter must run before onCreateView, or the initial
 * load is skipped.
 */
package com.galnonia.instructor.ui.android.fragment

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.assessment.ui.DeleteFailedChecklistResponsesListener

import com.galnonia.identity.android.IdentityAnalytics
import com.galnonia.instructor.ui.android.R
import com.galnonia.instructor.ui.android.activity.ChecklistActivity
import com.galnonia.instructor.ui.android.contract.AssessmentContract
import com.galnonia.instructor.ui.android.data.ChecklistResponseEntity
import com.galnonia.instructor.ui.android.model.assessment.AssessmentChecklistItem
import com.galnonia.instructor.ui.android.model.assessment.AssessmentHeaderItem
import com.galnonia.instructor.ui.android.util.InstructorUtil
import com.galnonia.performance.assessment.api.android.model.Assessment
import com.galnonia.performance.assessment.api.android.model.AssessmentState
import com.galnonia.performance.assessment.api.android.model.AssessmentState.AttemptStateEnum.FAILED
import com.galnonia.performance.assessment.api.android.model.AssessmentState.AttemptStateEnum.INPROGRESS
import com.galnonia.performance.assessment.api.android.model.AssessmentState.AttemptStateEnum.PASSED
import com.galnonia.performance.assessment.api.android.model.Checklist
import com.galnonia.performance.assessment.api.android.model.ChecklistResponseContainer
import com.galnonia.performance.assessment.api.android.model.CreateChecklistResponse
import com.galnonia.performance.assessment.api.android.model.PostChecklistResponse

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.lang.ref.WeakReference

import jp.wasabeef.recyclerview.animators.LandingAnimator

import org.joda.time.format.DateTimeFormat
import org.slf4j.Logger
import org.slf4j.LoggerFactory

import retrofit.RetrofitError

import unnamed.AssessmentClickListener

/**
 * Implements the View side of AssessmentContract. The presenter is reached only through a weak
 * reference, so every call into it does nothing once that reference is cleared or was never set.
 */
class AssessmentFragment : Fragment(), AssessmentContract.View {

    companion object {
        @JvmField
        val logger: Logger = LoggerFactory.getLogger(AssessmentFragment::class.java)
        /**
         * Request code used when starting ChecklistActivity. onActivityResult reloads only when
         * both this code and RESULT_OK come back.
         */
        const val RELOAD_CHECKLISTS = 6789

        @JvmStatic
        fun newInstance(assessment: Assessment, assessmentState: AssessmentState?, enrollmentId: String, studentName: String, classId: String): AssessmentFragment {
            val fragment = AssessmentFragment()
            val args = Bundle()
            args.putSerializable("com.galnonia.instructor.ui.android.activity.AssessmentActivity.ARG_ASSESSMENT", assessment)
            args.putSerializable("com.galnonia.instructor.ui.android.activity.AssessmentActivity.ARG_ASSESSMENT_STATE", assessmentState)
            args.putString("com.galnonia.instructor.ui.android.activity.AssessmentActivity.ARG_ENROLLMENT_ID", enrollmentId)
            args.putString("com.galnonia.instructor.ui.android.activity.AssessmentActivity.ARG_STUDENT_NAME", studentName)
            args.putString("com.galnonia.instructor.ui.android.activity.AssessmentActivity.ARG_CLASS_ID", classId)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Null until setPresenter runs. Being weak, it does not keep the presenter alive.
     */
    var presenterRef: WeakReference<AssessmentContract.Presenter>? = null
    private var recyclerView: RecyclerView? = null
    private var layoutManager: LinearLayoutManager? = null
    private var loadingBar: ContentLoadingProgressBar? = null
    private var adapter: FlexibleAdapter<AbstractFlexibleItem<*>>? = null
    private var submitOverlay: FrameLayout? = null
    private var showOverlayAnimation: AlphaAnimation? = null
    private var hideOverlayAnimation: AlphaAnimation? = null
    /**
     * Set true when the passed-in state has a submit timestamp and a PASSED or FAILED result, or
     * after a successful submit. While true, the submit menu action is hidden.
     */
    private var attemptFinished = false
    /**
     * Assigned only in showChecklists. showSubmitAssessmentStateSuccess and onActivityResult read
     * it, so they require the first checklist load to have happened.
     */
    lateinit var checklists: List<Checklist>
    /**
     * Backing list for the adapter. Index 0 is the header, followed by the current checklist
     * items.
     */
    private val items = mutableListOf<AbstractFlexibleItem<*>>()
    private lateinit var headerItem: AssessmentHeaderItem
    lateinit var assessment: Assessment
    /**
     * Starts from the passed-in state and is replaced in showChecklistResponses by the value
     * computed from the responses. It drives the submit button background and the submit dialog.
     */
    private var attemptState: AssessmentState.AttemptStateEnum? = null
    private var assessmentState: AssessmentState? = null
    lateinit var enrollmentId: String
    private lateinit var studentName: String
    private lateinit var classId: String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_assessment, container, false)

        val arguments = arguments
        // A null arguments bundle or a missing assessment throws here. That lets the following
        // reads use arguments without a null check.
        assessment = arguments?.getSerializable("com.galnonia.instructor.ui.android.activity.AssessmentActivity.ARG_ASSESSMENT")!! as Assessment
        // Optional: an absent value or a value of another type yields null, which means no
        // recorded attempt.
        assessmentState = arguments.getSerializable("com.galnonia.instructor.ui.android.activity.AssessmentActivity.ARG_ASSESSMENT_STATE") as? AssessmentState
        attemptState = assessmentState?.let { it.attemptState }
        enrollmentId = arguments.getString("com.galnonia.instructor.ui.android.activity.AssessmentActivity.ARG_ENROLLMENT_ID")!!
        studentName = arguments.getString("com.galnonia.instructor.ui.android.activity.AssessmentActivity.ARG_STUDENT_NAME")!!
        classId = arguments.getString("com.galnonia.instructor.ui.android.activity.AssessmentActivity.ARG_CLASS_ID")!!
        // Example: a submit timestamp with PASSED gives true. INPROGRESS with a timestamp gives
        // false, and so does PASSED without a timestamp.
        attemptFinished = assessmentState?.submitTimestamp != null && (attemptState == PASSED || attemptState == FAILED)

        // Required for onCreateOptionsMenu to be called, which builds the submit action.
        setHasOptionsMenu(true)

        recyclerView = view.findViewById(R.id.assessment_recycler_view)
        recyclerView?.itemAnimator = LandingAnimator()
        loadingBar = view.findViewById(R.id.loading_bar)
        submitOverlay = view.findViewById(R.id.progress_bar_holder)
        // isEnabled serves as a flag. showLoadingViews shows the bar only while it is true, and
        // onActivityResult turns it off until the view is recreated.
        loadingBar?.isEnabled = true

        // After the initial header is created, the attached checklist responses will add/update statuses
        val formatter = DateTimeFormat.shortDateTime()
        // The header starts from the argument state; showChecklistResponses later overwrites its
        // attempt state.
        val submitTimestampDisplayString = InstructorUtil.getSubmitTimestampDisplayString(formatter, assessmentState)
        headerItem = AssessmentHeaderItem(requireContext(), assessment, submitTimestampDisplayString, attemptState, studentName)
        // Cleared because onCreateView can run again for a recreated view while this fragment
        // instance, and therefore this list, survives.
        items.clear()
        items += headerItem

        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The adapter wraps the same items list that showChecklistResponses edits before calling
        // updateDataSet.
        adapter = FlexibleAdapter<AbstractFlexibleItem<*>>(items)
                .setDisplayHeadersAtStartUp(true)
                .setNotifyMoveOfFilteredItems(true)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.setHasFixedSize(true)
        recyclerView?.adapter = adapter

        // Get the assessment form and checklists
        presenterRef?.get()?.loadAssessment(assessment)

        return view
    }

    override fun onDestroyView() {
        // Calls destroy on the presenter before the view references are dropped. After that, every
        // view call in the callbacks goes through ?. and does nothing.
        presenterRef?.get()?.destroy()
        recyclerView = null
        layoutManager = null
        adapter = null
        loadingBar = null
        submitOverlay = null
        showOverlayAnimation = null
        hideOverlayAnimation = null
        super.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_assessment, menu)
        val item = menu.findItem(R.id.action_submit_button)
        // A finished attempt cannot be submitted again, so the action is hidden and menu setup
        // stops early.
        if (attemptFinished) {
            item?.setVisible(false)
            return
        } else {
            item?.setVisible(true)
            val actionView = item?.actionView
            val button = actionView?.findViewById<TextView>(R.id.submit_button)
            // The background follows the current attempt state. A null state, or any value not
            // listed here, uses the not-started style.
            when (attemptState) {
                PASSED -> button?.setBackgroundResource(R.drawable.submit_button_passed_background)
                FAILED -> button?.setBackgroundResource(R.drawable.submit_button_failed_background)
                INPROGRESS -> button?.setBackgroundResource(R.drawable.submit_button_in_progress_background)
                else -> button?.setBackgroundResource(R.drawable.submit_button_not_started_background)
            }
            // attemptState is read when the button is clicked, not when the menu was built.
            button?.setOnClickListener {
                showSubmitAssessmentAlert(attemptState)
            }
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Records the close action with the class and enrollment ids, then finishes the
                // host activity. Other item ids go to the superclass.
                IdentityAnalytics.EventPerformanceAssessment().setUserAction("Closed performance assessment via button")
                        .setClassId(classId)
                        .setEnrollmentId(enrollmentId)
                        .buildAndSendEvent()
                activity?.finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun setPresenter(presenter: AssessmentContract.Presenter) {
        presenterRef = WeakReference<AssessmentContract.Presenter>(presenter)
    }

    override fun showLoadingViews() {
        // Does nothing when the bar is already shown or has been disabled by onActivityResult.
        if (loadingBar?.isEnabled == true && loadingBar?.isShown == false)
            loadingBar?.show()
    }

    override fun hideLoadingViews() {
        loadingBar?.hide()
    }

    override fun showChecklists(checklists: List<Checklist>) {
        // Keeps the checklists for later reloads, then passes them on to fetch this enrollment's
        // responses for the assessment.
        this.checklists = checklists
        presenterRef?.get()?.loadAChecklistResponseContainer(assessment.id, enrollmentId, this.checklists)
    }

    override fun showChecklistsFailure(throwable: Throwable) {
        logger.error("showChecklistsFailure error: ", throwable)
        if (context != null)
            Toast.makeText(context, getString(R.string.assessment_checklist_loading_error), Toast.LENGTH_LONG).show()
    }

    override fun showChecklistResponses(checklistResponseContainer: ChecklistResponseContainer, checklistItems: List<AssessmentChecklistItem>,
                                        checklistResponseMap: Map<String, List<ChecklistResponseEntity>>) {
        // Recomputed from the responses grouped in checklistResponseMap, so the result can differ
        // from the state passed in the arguments.
        attemptState = InstructorUtil.getAssessmentAttemptState(checklistResponseMap)
        headerItem.attemptState = attemptState
        adapter?.updateItem(headerItem)

        // On the first load only the header is present, so the checklist items are appended. On a
        // reload the old checklist items are removed first and the header kept. Both cases end as
        // header plus the new checklist items.
        if (items.size == 1)
            items += checklistItems
        else {
            items.removeIf { it is AssessmentChecklistItem }
            items += checklistItems
        }
        adapter?.updateDataSet(items, true)
        // Rebuilds the options menu so the submit button background matches the newly computed
        // attempt state.
        activity?.invalidateOptionsMenu()
    }

    override fun showChecklistResponsesFailure(throwable: Throwable) {
        logger.error("showChecklistsFailure error: ", throwable)
        if (context != null)
            Toast.makeText(context, getString(R.string.assessment_checklist_loading_error), Toast.LENGTH_LONG).show()
    }

    override fun showSubmitAssessmentSuccess(postChecklistResponses: List<PostChecklistResponse>) {
        // The attempt is marked finished and the menu rebuilt before the state is sent, so the
        // submit action is already hidden.
        attemptFinished = true
        activity?.invalidateOptionsMenu()
        // Sends the attempt state computed from the responses. Its outcome comes back through
        // showSubmitAssessmentStateSuccess or showSubmitAssessmentStateFailure.
        presenterRef?.get()?.submitAssessmentState(assessment, enrollmentId, attemptState)
        IdentityAnalytics.EventPerformanceAssessment().setUserAction("Submitted performance assessment")
                .setClassId(classId)
                .setEnrollmentId(enrollmentId)
                .buildAndSendEvent()
    }

    override fun showSubmitAssessmentFailure(throwable: Throwable, failedChecklistResponses: List<CreateChecklistResponse>) {
        logger.error("showSubmitAssessmentFailure error: ", throwable)
        // Only a Retrofit error that carries an HTTP 409 response gets the conflict dialog. Its
        // Yes button hands this fragment and the failed responses to
        // DeleteFailedChecklistResponsesListener. Any other error, or a Retrofit error with no
        // response, shows the generic dialog.
        if (throwable is RetrofitError) {
            if (throwable.response != null && throwable.response.status == 409) {
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(getString(R.string.submit_assessment_error_title))
                builder.setMessage(getString(R.string.submit_assessment_error_conflict_message))
                builder.setPositiveButton(getString(R.string.yes_caps), DeleteFailedChecklistResponsesListener(
                        this, failedChecklistResponses))
                builder.setNegativeButton(getString(R.string.no_caps), null)
                builder.create().show()
            } else
                showSubmitErrorDialog()
        } else
            showSubmitErrorDialog()
    }

    override fun showSubmitAssessmentStateSuccess(assessmentId: String) {
        // Reloads the responses so the header and list show the submitted state. RESULT_OK tells
        // the host activity's caller that the assessment changed.
        presenterRef?.get()?.loadAChecklistResponseContainer(assessmentId, enrollmentId, checklists)
        activity?.setResult(Activity.RESULT_OK)
    }

    override fun showSubmitAssessmentStateFailure(throwable: Throwable) {
        logger.error("showSubmitAssessmentStateFailure error: ", throwable)
        // Unlike the success path, no reload follows; the host activity's result is still
        // RESULT_OK.
        activity?.setResult(Activity.RESULT_OK)
    }

    override fun showSubmitLoadingOverlay() {
        // Fades from transparent to opaque over 200 ms and is attached as the overlay becomes
        // visible. A new animation replaces the one attached last.
        showOverlayAnimation = AlphaAnimation(0.0f, 1.0f)
        showOverlayAnimation?.duration = 200
        submitOverlay?.animation = showOverlayAnimation
        submitOverlay?.visibility = View.VISIBLE
    }

    override fun hideSubmitLoadingOverlay() {
        // Mirror of the show step: fades from opaque to transparent over 200 ms as visibility goes
        // to GONE.
        hideOverlayAnimation = AlphaAnimation(1.0f, 0.0f)
        hideOverlayAnimation?.duration = 200
        submitOverlay?.animation = hideOverlayAnimation
        submitOverlay?.visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs when ChecklistActivity returns RESULT_OK. The loading bar is disabled first, so
        // showLoadingViews stays silent for this and later reloads until the view is recreated.
        if (requestCode == RELOAD_CHECKLISTS && resultCode == Activity.RESULT_OK) {
            loadingBar?.isEnabled = false
            presenterRef?.get()?.loadAChecklistResponseContainer(assessment.id, enrollmentId, checklists)
            // Passes the change up, so the host activity's caller also receives RESULT_OK.
            activity?.setResult(Activity.RESULT_OK)
        }
    }

    override fun onChecklistClicked(checklist: Checklist) {
        // Opens the checklist screen with the assessment, student and enrollment. The request code
        // routes its result back to onActivityResult.
        val intent = ChecklistActivity.createIntent(requireContext(), assessment.label, checklist, studentName, assessment, enrollmentId)
        startActivityForResult(intent, RELOAD_CHECKLISTS)
    }

    /**
     * Fallback used by showSubmitAssessmentFailure for every error other than a Retrofit 409 with
     * a response.
     */
    private fun showSubmitErrorDialog() {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(getString(R.string.submit_assessment_error_title))
        builder.setMessage(getString(R.string.submit_assessment_error_generic_message))
        builder.setPositiveButton(android.R.string.ok, null)
        builder.create().show()
    }

    private fun showSubmitAssessmentAlert(ase: AssessmentState.AttemptStateEnum?) {
        val builder = AlertDialog.Builder(activity)
        // PASSED and FAILED ask for confirmation and give AssessmentClickListener 1 or 0
        // respectively, plus this fragment. INPROGRESS only shows an incomplete notice with OK. A
        // null state or any other value returns without a dialog.
        when (ase) {
            PASSED -> {
                builder.setTitle(getString(R.string.submit_passed_assessment_title))
                // The student name is formatted into the message resource; the FAILED branch does
                // the same.
                builder.setMessage(String.format(getString(R.string.submit_passed_assessment_message), studentName))
                builder.setPositiveButton(getString(R.string.yes_caps), AssessmentClickListener(1, this))
                builder.setNegativeButton(getString(R.string.no_caps), null)

            }
            INPROGRESS -> {
                builder.setTitle(getString(R.string.incomplete_assessment_title))
                builder.setMessage(getString(R.string.incomplete_assessment_message))
                builder.setPositiveButton(android.R.string.ok, null)
            }

            FAILED -> {
                builder.setTitle(getString(R.string.submit_failed_assessment_title))
                builder.setMessage(String.format(getString(R.string.submit_failed_assessment_message), studentName))
                builder.setPositiveButton(getString(R.string.yes_caps), AssessmentClickListener(0, this))
                builder.setNegativeButton(getString(R.string.no_caps), null)
            }
            else -> return
        }
        builder.create().show()
    }
}
