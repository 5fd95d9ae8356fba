/*
 * Shows one evaluation container for a single enrollment as a paged list, with a header item
 * followed by one item per assessment. onCreateView reads the arguments, builds the list and asks
 * the presenter for attempt states. Either state callback then requests page currentPage with 25
 * items per page. Each page that arrives goes through showEvaluationContainer, which appends the
 * items and advances the page. A scroll listener requests later pages, and a result of RESULT_OK
 * from AssessmentActivity resets the paging state and starts the chain again.
 */
package com.galnonia.instructor.ui.android.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galnonia.instructor.ui.android.R
import com.galnonia.instructor.ui.android.activity.AssessmentActivity
import com.galnonia.instructor.ui.android.contract.EvaluationContainerContract
import com.galnonia.instructor.ui.android.data.InstructorSharedPrefs
import com.galnonia.instructor.ui.android.dialog.InstructorAssessmentTutorialDialog
import com.galnonia.instructor.ui.android.model.assessment.EvaluationContainerAssessmentItem
import com.galnonia.instructor.ui.android.model.assessment.EvaluationContainerHeaderItem
import com.galnonia.performance.assessment.api.android.model.Assessment
import com.galnonia.performance.assessment.api.android.model.AssessmentPage
import com.galnonia.performance.assessment.api.android.model.AssessmentState
import com.galnonia.performance.assessment.api.android.model.AssessmentStateContainer

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.lang.ref.WeakReference

import jp.wasabeef.recyclerview.animators.LandingAnimator

import org.slf4j.LoggerFactory

class EvaluationContainerFragment : Fragment(), EvaluationContainerContract.View {
    companion object {
        /**
         * Request code used by onAssessmentClicked and matched in onActivityResult to decide
         * whether to reload the list.
         */
        const val RELOAD_CONTAINER = 9876
        private val logger = LoggerFactory.getLogger(EvaluationContainerFragment::class.java)

        @JvmStatic
        fun newInstance(
                evaluationContainerId: String,
                evaluationContainerVersion: Int,
                enrollmentId: String,
                className: String,
                studentName: String,
                classId: String
        ): EvaluationContainerFragment {
            // The keys written here must match the ones read in onCreateView, where each missing
            // string fails its !! check; a missing version falls back to -1.
            val fragment = EvaluationContainerFragment()
            val arguments = Bundle()
            arguments.putString("com.galnonia.instructor.ui.android.activity.EvaluationContainerActivity.ARG_EVALUATION_CONTAINER_ID",
                    evaluationContainerId)
            arguments.putInt("com.galnonia.instructor.ui.android.activity.EvaluationContainerActivity.ARG_EVALUATION_CONTAINER_VERSION",
                    evaluationContainerVersion)
            arguments.putString("com.galnonia.instructor.ui.android.activity.EvaluationContainerActivity.ARG_ENROLLMENT_ID",
                    enrollmentId)
            arguments.putString("com.galnonia.instructor.ui.android.activity.EvaluationContainerActivity.ARG_CLASS_NAME",
                    className)
            arguments.putString("com.galnonia.instructor.ui.android.activity.EvaluationContainerActivity.ARG_STUDENT_NAME",
                    studentName)
            arguments.putString("com.galnonia.instructor.ui.android.activity.EvaluationContainerActivity.ARG_CLASS_ID",
                    classId)
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * The presenter is held weakly, so every call goes through get() and is skipped silently when
     * no presenter was set or it has been collected.
     */
    private var weakPresenter: WeakReference<EvaluationContainerContract.Presenter>? = null
    private var recyclerView: RecyclerView? = null
    private var layoutManager: LinearLayoutManager? = null
    private var loadingBar: ContentLoadingProgressBar? = null
    private var adapter: FlexibleAdapter<AbstractFlexibleItem<*>>? = null
    private var scrollListener: RecyclerView.OnScrollListener? = null
    /**
     * Starts as true so the scroll listener cannot request a page before the first page has
     * arrived.
     */
    private var isLoading = true
    private var allAssessmentsLoaded = false

    /**
     * Backing list handed to the adapter: the header stays at index 0 and the assessment items
     * follow in load order.
     */
    private val items = mutableListOf<AbstractFlexibleItem<*>>()

    // Tracks attempt status for all assessments to determine completion state
    private var assessmentStates: MutableList<AssessmentState> = mutableListOf()
    /**
     * Set from the attempt states and shown in the header together with totalCount, which is the
     * page's totalElements.
     */
    private var completedCount: Long = 0
    private var totalCount: Long = 0
    private lateinit var headerItem: EvaluationContainerHeaderItem

    // Assessments loaded so far for the evaluation container
    private val assessments = mutableListOf<Assessment>()

    // Arguments
    private lateinit var evaluationContainerId: String
    private var evaluationContainerVersion: Int = -1
    /**
     * One-based number of the next page to request; it advances only after a page loads
     * successfully.
     */
    private var currentPage = 1
    private lateinit var enrollmentId: String
    private lateinit var className: String
    private lateinit var studentName: String
    private lateinit var classId: String

    override fun hideLoadingViews() {
        loadingBar?.hide()
    }

    /**
     * A reset to page 1 with completedCount at 0 makes the state callbacks request the first page
     * again, and the header's completion info is recomputed from the new states.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RELOAD_CONTAINER && resultCode == Activity.RESULT_OK) {
            // Reset the tracking variables
            currentPage = 1
            isLoading = true
            assessmentStates.clear()
            assessments.clear()
            completedCount = 0

            // Remove the loaded assessment items, keeping the header
            items.removeIf { it is EvaluationContainerAssessmentItem }

            // Reload the container
            weakPresenter?.get()?.loadAssessmentStatesByEvaluationContainer(
                    evaluationContainerId,
                    enrollmentId
            )
        }
    }

    /**
     * Opens the assessment for result so that a RESULT_OK return triggers the reload in
     * onActivityResult.
     */
    override fun onAssessmentClicked(assessment: Assessment, assessmentState: AssessmentState?) {
        startActivityForResult(
                AssessmentActivity.createIntent(
                        requireContext(),
                        assessment,
                        assessmentState,
                        enrollmentId,
                        studentName,
                        classId
                ), RELOAD_CONTAINER
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        val prefs = InstructorSharedPrefs.getInstance(context)
        // The tutorial is shown only while the preference says it has not been viewed, and only
        // when a fragment manager is available.
        if (!prefs.assessmentTutorialViewed) {
            val tutorialDialog = InstructorAssessmentTutorialDialog()
            fragmentManager?.let {
                tutorialDialog.show(it, "InstructorAssessmentTutorialDialog")
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_evaluation_container, container, false)

        // Each string argument uses !!, so a missing argument throws a NullPointerException here
        // before any view is set up.
        arguments!!.let { bundle ->
            evaluationContainerId = bundle.getString("com.galnonia.instructor.ui.android.activity.EvaluationContainerActivity.ARG_EVALUATION_CONTAINER_ID")!!
            evaluationContainerVersion = bundle.getInt("com.galnonia.instructor.ui.android.activity.EvaluationContainerActivity.ARG_EVALUATION_CONTAINER_VERSION", -1)
            enrollmentId = bundle.getString("com.galnonia.instructor.ui.android.activity.EvaluationContainerActivity.ARG_ENROLLMENT_ID")!!
            className = bundle.getString("com.galnonia.instructor.ui.android.activity.EvaluationContainerActivity.ARG_CLASS_NAME")!!
            studentName = bundle.getString("com.galnonia.instructor.ui.android.activity.EvaluationContainerActivity.ARG_STUDENT_NAME")!!
            classId = bundle.getString("com.galnonia.instructor.ui.android.activity.EvaluationContainerActivity.ARG_CLASS_ID")!!
        }

        recyclerView = view.findViewById(R.id.evaluation_container_recycler_view)
        recyclerView?.itemAnimator = LandingAnimator()

        loadingBar = view.findViewById(R.id.loading_bar)

        // headerItem is lateinit, and showEvaluationContainer relies on it having been created
        // here first.
        headerItem = EvaluationContainerHeaderItem(className, studentName)
        items.clear()
        items.add(headerItem)

        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        adapter = FlexibleAdapter<AbstractFlexibleItem<*>>(items).setDisplayHeadersAtStartUp(true).setNotifyMoveOfFilteredItems(true)

        recyclerView?.layoutManager = layoutManager
        recyclerView?.setHasFixedSize(true)
        recyclerView?.adapter = adapter

        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Check for when we hit the end of the list and load more
                val totalItemCount = adapter?.itemCount?.minus(1)
                val isAtEndOfList = layoutManager?.findLastVisibleItemPosition() == totalItemCount

                // Scroll state changes fire repeatedly at the end of the list. isLoading stops
                // duplicate requests for the same page until showEvaluationContainer or
                // showEvaluationContainerFailure clears it.
                if (!isLoading && isAtEndOfList && !allAssessmentsLoaded) {
                    isLoading = true

                    // Grab the next page of items
                    weakPresenter?.get()?.loadEvaluationContainer(
                            evaluationContainerId,
                            evaluationContainerVersion,
                            enrollmentId,
                            currentPage,
                            25
                    )
                }
            }
        }
        recyclerView?.addOnScrollListener(scrollListener!!)

        // If setPresenter has not been called by this point, weakPresenter is null and the initial
        // load is skipped.
        assessments.clear()
        currentPage = 1
        allAssessmentsLoaded = false
        isLoading = true

        // States are loaded before page 1 so that completedCount is known when the header is first
        // filled in.
        weakPresenter?.get()?.loadAssessmentStatesByEvaluationContainer(
                evaluationContainerId,
                enrollmentId
        )

        return view
    }

    override fun onDestroyView() {
        // Release presenter
        weakPresenter?.get()?.destroy()

        // Remove the incremental loading listener
        if (scrollListener != null) {
            recyclerView?.removeOnScrollListener(scrollListener!!)
        }

        recyclerView = null
        layoutManager = null
        adapter = null
        loadingBar = null
        super.onDestroyView()
    }

    /**
     * Counts an assessment as complete when its attempt state is FAILED or PASSED. For example, 3
     * passed, 2 failed and 5 other states give a completedCount of 5.
     */
    override fun showAssessmentStates(assessmentStateContainer: AssessmentStateContainer) {

        assessmentStates = assessmentStateContainer.assessmentStates
        completedCount = assessmentStates.count {
            it.attemptState == AssessmentState.AttemptStateEnum.FAILED ||
                    it.attemptState == AssessmentState.AttemptStateEnum.PASSED
        }.toLong()

        // Page 1 is normally requested here, because only showEvaluationContainer advances
        // currentPage.
        weakPresenter?.get()?.loadEvaluationContainer(
                evaluationContainerId,
                evaluationContainerVersion,
                enrollmentId,
                currentPage,
                25
        )

        isLoading = true
    }

    /**
     * The page is still requested after a failure, so the list appears. completedCount keeps its
     * last value, which is 0 after a reset or on first load.
     */
    override fun showAssessmentStatesFailure(throwable: Throwable) {
        logger.error("showAssessmentStatesFailure error: ", throwable)
        weakPresenter?.get()?.loadEvaluationContainer(
                evaluationContainerId,
                evaluationContainerVersion,
                enrollmentId,
                currentPage,
                25
        )

        isLoading = true
    }

    override fun showEvaluationContainer(assessmentPage: AssessmentPage, assessmentItems: List<EvaluationContainerAssessmentItem>) {
        // A worked trace: with 60 total and 25 per page, the first three pages bring the count to
        // 25, 50 and then 60. The third page sets allAssessmentsLoaded, and currentPage ends at 4.
        totalCount = assessmentPage.page.totalElements

        assessments.addAll(assessmentPage.assessments)

        // Update the container completion status
        if(currentPage == 1 && context != null) {
            headerItem.setAssessmentsCompleteInfo(requireContext(), completedCount, totalCount)
            adapter?.updateItem(headerItem)
        }

        items.addAll(assessmentItems)
        // The whole accumulated list, with the header and every page so far, is passed back to the
        // adapter.
        adapter?.updateDataSet(items, true)

        // Check if we have loaded all assessments or not
        allAssessmentsLoaded = assessments.size.toLong() == assessmentPage.page.totalElements

        currentPage += 1
        isLoading = false
    }

    /**
     * Since currentPage is not advanced, clearing isLoading lets the next end-of-list scroll retry
     * the same page.
     */
    override fun showEvaluationContainerFailure(throwable: Throwable) {
        logger.error("showEvaluationContainerFailure error: ", throwable)
        isLoading = false
    }

    override fun showLoadingViews() {
        if (loadingBar != null) {
            // The bar is shown only when it is not already shown and is enabled.
            if (!loadingBar!!.isShown && loadingBar!!.isEnabled) {
                loadingBar?.show()
            }
        }
    }

    override fun setPresenter(presenter: EvaluationContainerContract.Presenter) {
        // The presenter is wrapped in a WeakReference, so this fragment does not keep it alive.
        this.weakPresenter = WeakReference(presenter)
    }
}
