package com.galnonia.instructor.ui.android.contract

import com.galnonia.instructor.ui.android.model.assessment.EvaluationContainerAssessmentItem
import com.galnonia.performance.assessment.api.android.model.Assessment
import com.galnonia.performance.assessment.api.android.model.AssessmentPage
import com.galnonia.performance.assessment.api.android.model.AssessmentState
import com.galnonia.performance.assessment.api.android.model.AssessmentStateContainer

/**
 * Pairs a Presenter and a View for one evaluation container. The Presenter fetches two things: the
 * assessment states for a container and enrollment, and one page of assessment pages, chosen by
 * container ID, container version, page number and page size. Each request reports back through
 * exactly one of two View callbacks, a show call with the result or a Failure call with the
 * Throwable. Loading views are shown and hidden separately from those results. When an assessment
 * is clicked, its state is passed as nullable, so the View must handle an assessment that has no
 * state.
 */
class EvaluationContainerContract {

    /**
     * The [BasePresenter] for the EvaluationContainer.
     */
    interface Presenter : BasePresenter {

        /**
         * Used to get a [AssessmentStateContainer] for an evaluation container.
         *
         * @param evaluationContainerId The ID of the evaluation container to
         * retrieve the [AssessmentStateContainer] for.
         * @param enrollmentId The enrollment ID of the
         * [AssessmentStateContainer] to retrieve.
         */
        fun loadAssessmentStatesByEvaluationContainer(
            evaluationContainerId: String,
            enrollmentId: String
        )

        /**
         * Used to load data for a particular evaluation container.
         *
         * @param evaluationContainerId The evaluation container ID to retrieve the
         * assessment pages for.
         * @param evaluationContainerVersion The version of the evaluation container.
         * @param enrollmentId The enrollment ID to retrieve the assessment
         * pages for.
         * @param page The page number to load.
         * @param size The size of the list to use for getting the page.
         */
        fun loadEvaluationContainer(
            evaluationContainerId: String,
            evaluationContainerVersion: Int,
            enrollmentId: String,
            page: Int,
            size: Int
        )
    }

    /**
     * The [BaseView] for the EvaluationContainer.
     */
    interface View : BaseView<Presenter> {

        /**
         * Called when the View needs to show that an assessment has been clicked by
         * the user.
         *
         * @param assessment The assessment that was clicked.
         */
        fun onAssessmentClicked(assessment: Assessment, assessmentState: AssessmentState?)

        /**
         * Called when the View needs to show loading views.
         */
        fun showLoadingViews()

        /**
         * Called when the View needs to show the [AssessmentStateContainer].
         *
         * @param assessmentStateContainer The [AssessmentStateContainer]
         * to show in the View.
         */
        fun showAssessmentStates(assessmentStateContainer: AssessmentStateContainer)

        /**
         * Called when the View needs to show a failure message for the
         * [AssessmentStateContainer].
         *
         * @param throwable The error that occurred.
         */
        fun showAssessmentStatesFailure(throwable: Throwable)

        /**
         * Called when the View needs to show an EvaluationContainer for the page.
         *
         * @param assessmentPage The [AssessmentPage] containing the assessment page data.
         * @param assessmentItems The [EvaluationContainerAssessmentItem]s to show.
         */
        fun showEvaluationContainer(
            assessmentPage: AssessmentPage,
            assessmentItems: List<EvaluationContainerAssessmentItem>
        )

        /**
         * Called when the View needs to display the failure of retrieving
         * an EvaluationContainer.
         *
         * @param throwable The error that occurred.
         */
        fun showEvaluationContainerFailure(throwable: Throwable)

        /**
         * Called when the View needs to hide the loading views.
         */
        fun hideLoadingViews()
    }
}
