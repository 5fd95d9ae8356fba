/*
 * Drives an evaluation-container screen through PerformanceAssessmentService. Loading a page shows
 * the loading views and calls the service with a callback. On either outcome the callback hides
 * the loading views and passes the page and its items, or the error, to the view. Assessment
 * states for a container load through a separate call that shows no loading indicator, and neither
 * call depends on the other having run. The nullable view field is cleared by destroy() and read
 * through safe calls, so late callbacks are dropped.
 */
package com.galnonia.instructor.ui.android.presenter

import com.galnonia.instructor.ui.android.contract.EvaluationContainerContract
import com.galnonia.instructor.ui.android.model.assessment.EvaluationContainerAssessmentItem
import com.galnonia.instructor.ui.android.service.PerformanceAssessmentService
import com.galnonia.performance.assessment.api.android.model.AssessmentPage
import com.galnonia.performance.assessment.api.android.model.AssessmentStateContainer
import org.slf4j.LoggerFactory

class EvaluationContainerPresenter constructor(
    performanceAssessmentService: PerformanceAssessmentService,
    evaluationContainerView: EvaluationContainerContract.View?
) : EvaluationContainerContract.Presenter {

    companion object {
        private val logger = LoggerFactory.getLogger(EvaluationContainerPresenter::class.java)
    }

    private val evaluationContainerService = performanceAssessmentService
    private var evaluationContainerView: EvaluationContainerContract.View? = evaluationContainerView

    init {
        evaluationContainerView?.setPresenter(this)
    }

    override fun destroy() {
        evaluationContainerView = null
    }

    /**
     * page and size are forwarded unchanged with the id, version and enrollment; no range check
     * happens here.
     */
    override fun loadEvaluationContainer(
        evaluationContainerId: String,
        evaluationContainerVersion: Int,
        enrollmentId: String,
        page: Int,
        size: Int
    ) {
        evaluationContainerView?.showLoadingViews()
        // The current view is passed to the service as well, so the service keeps its own
        // reference even after destroy() nulls the field.
        evaluationContainerService.getEvaluationContainer(evaluationContainerId,
            evaluationContainerVersion, enrollmentId, page, size, evaluationContainerView,
            object : PerformanceAssessmentService.EvaluationContainerCallback {
                override fun onEvaluationContainer(
                    assessmentPage: AssessmentPage,
                    assessmentItems: List<EvaluationContainerAssessmentItem>
                ) {
                    // Hiding comes before showing on both branches, so the loading state is never
                    // left on after a reply.
                    evaluationContainerView?.hideLoadingViews()
                    evaluationContainerView?.showEvaluationContainer(assessmentPage,
                        assessmentItems)
                }

                override fun onEvaluationContainerFailure(throwable: Throwable) {
                    evaluationContainerView?.hideLoadingViews()
                    evaluationContainerView?.showEvaluationContainerFailure(throwable)
                }
            })
    }

    override fun loadAssessmentStatesByEvaluationContainer(evaluationContainerId: String,
                                                           enrollmentId: String) {
        // No loading views here, so this can run alongside loadEvaluationContainer without
        // affecting its indicator.
        evaluationContainerService.getStatesByEvaluationContainer(
            evaluationContainerId, enrollmentId,
            object: PerformanceAssessmentService.AssessmentStatesByEvaluationContainerCallback {
                override fun onAssessmentStates(assessmentStateContainer: AssessmentStateContainer) {
                    evaluationContainerView?.showAssessmentStates(assessmentStateContainer)
                }

                override fun onAssessmentStatesFailure(throwable: Throwable) {
                    evaluationContainerView?.showAssessmentStatesFailure(throwable)
                }
            })
    }

    override fun start() {
        // Only logs; loading is started by the view through the methods above.
        logger.debug("EvaluationContainerPresenter started.")
    }
}
