/*
 * Connects an assessment screen to PerformanceAssessmentService. Most load and submit calls first
 * tell the view to show a loading state. They then pass the request to the service with an
 * anonymous callback. On success or failure that callback hides the loading state and forwards the
 * result or throwable to the view. The view sits in a nullable field that destroy() clears, and
 * every callback reaches it through a safe call, so results that arrive after destroy are dropped.
 * Construction registers the presenter with the view at once.
 */
package com.galnonia.instructor.ui.android.presenter

import com.galnonia.instructor.ui.android.contract.AssessmentContract
import com.galnonia.instructor.ui.android.data.ChecklistResponseEntity
import com.galnonia.instructor.ui.android.model.assessment.AssessmentChecklistItem
import com.galnonia.instructor.ui.android.service.PerformanceAssessmentService
import com.galnonia.performance.assessment.api.android.model.Assessment
import com.galnonia.performance.assessment.api.android.model.AssessmentState
import com.galnonia.performance.assessment.api.android.model.Checklist
import com.galnonia.performance.assessment.api.android.model.ChecklistResponseContainer
import com.galnonia.performance.assessment.api.android.model.CreateChecklistResponse
import com.galnonia.performance.assessment.api.android.model.PostChecklistResponse
import org.slf4j.LoggerFactory

class AssessmentPresenter constructor(
    performanceAssessmentService: PerformanceAssessmentService,
    assessmentView: AssessmentContract.View?
) : AssessmentContract.Presenter {

    companion object {
        /**
         * Shared by all instances; only start() writes to it.
         */
        private val logger = LoggerFactory.getLogger(AssessmentPresenter::class.java)
    }

    private val assessmentService = performanceAssessmentService
    /**
     * Nullable and mutable so destroy() can drop the screen; every later ?. call on it becomes a
     * no-op.
     */
    private var assessmentView: AssessmentContract.View? = assessmentView

    init {
        // In this block the name refers to the constructor parameter, which holds the same object
        // as the field; a null view means no registration happens.
        assessmentView?.setPresenter(this)
    }

    override fun destroy() {
        // Pending service calls are not cancelled here; their callbacks simply find a null view.
        assessmentView = null
    }

    /**
     * Only the fetched assessment's checklists reach the view on success, not the whole
     * assessment.
     */
    override fun loadAssessment(assessment: Assessment) {
        assessmentView?.showLoadingViews()
        assessmentService.getPerformanceAssessment(assessment,
            object : PerformanceAssessmentService.PerformanceAssessmentCallback {
                override fun onPerformanceAssessment(assessment: Assessment) {
                    assessmentView?.hideLoadingViews()
                    assessmentView?.showChecklists(assessment.checklists)
                }

                override fun onPerformanceAssessmentFailure(throwable: Throwable) {
                    assessmentView?.hideLoadingViews()
                    assessmentView?.showChecklistsFailure(throwable)
                }
            })
    }

    override fun loadAChecklistResponseContainer(
        assessmentId: String,
        enrollmentId: String,
        checklists: List<Checklist>
    ) {
        assessmentView?.showLoadingViews()
        // The service also receives the view as it is at call time, so clearing the field in
        // destroy() does not affect the reference the service was given.
        assessmentService.getChecklistResponseContainer(assessmentId, enrollmentId, checklists, assessmentView,
            object: PerformanceAssessmentService.ChecklistResponseContainerCallback {
                override fun onChecklistResponseContainer(
                    checklistResponseContainer: ChecklistResponseContainer,
                    checklistItems: List<AssessmentChecklistItem>,
                    checklistResponseMap: Map<String, List<ChecklistResponseEntity>>
                ) {
                    assessmentView?.hideLoadingViews()
                    // All three results from the service go to the view in one call, after the
                    // loading state is hidden.
                    assessmentView?.showChecklistResponses(checklistResponseContainer, checklistItems, checklistResponseMap)
                }

                override fun onChecklistResponseContainerFailure(throwable: Throwable) {
                    assessmentView?.hideLoadingViews()
                    assessmentView?.showChecklistResponsesFailure(throwable)
                }
            })
    }

    /**
     * No loading state and no callback, so the view is never told whether the delete succeeded.
     */
    override fun deleteChecklistResponseEntity(checklistResponseEntityId: String) {
        assessmentService.deleteChecklistResponseEntity(checklistResponseEntityId)
    }

    override fun submitAssessment(
        assessmentId: String, enrollmentId: String, checklists: List<Checklist>
    ) {
        // Submission uses a separate overlay rather than the loading views used by the load
        // methods.
        assessmentView?.showSubmitLoadingOverlay()
        assessmentService.submitAssessment(assessmentId, enrollmentId, checklists,
            object : PerformanceAssessmentService.SubmitAssessmentCallback {
                override fun onPostChecklistResponses(postChecklistResponses: List<
                        PostChecklistResponse>) {
                    assessmentView?.hideSubmitLoadingOverlay()
                    assessmentView?.showSubmitAssessmentSuccess(postChecklistResponses)
                }

                // On failure the service also supplies the CreateChecklistResponse items that were
                // not posted, and they go to the view together with the error.
                override fun onPostChecklistResponseFailure(
                    throwable: Throwable,
                    failedChecklistResponses: List<CreateChecklistResponse>
                ) {
                    assessmentView?.hideSubmitLoadingOverlay()
                    assessmentView?.showSubmitAssessmentFailure(throwable, failedChecklistResponses)
                }
            })
    }

    /**
     * Shows no loading indicator in either direction; a null attemptState is passed through
     * unchanged.
     */
    override fun submitAssessmentState(assessment: Assessment, enrollmentId: String, attemptState: AssessmentState.AttemptStateEnum?) {
        assessmentService.submitAssessmentState(assessment, enrollmentId, attemptState,
            object : PerformanceAssessmentService.SubmitAssessmentStateCallback {
                override fun onSubmitAssessmentStateSuccess(assessmentId: String) {
                    assessmentView?.showSubmitAssessmentStateSuccess(assessmentId)
                }

                override fun onSubmitAssessmentStateFailure(throwable: Throwable) {
                    assessmentView?.showSubmitAssessmentStateFailure(throwable)
                }
            })
    }

    /**
     * Only logs; nothing is loaded here, so the view must call the load methods itself.
     */
    override fun start() {
        logger.debug("AssessmentPresenter started.")
    }
}
