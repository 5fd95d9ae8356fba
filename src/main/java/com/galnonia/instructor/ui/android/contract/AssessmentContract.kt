package com.galnonia.instructor.ui.android.contract

import com.galnonia.instructor.ui.android.data.ChecklistResponseEntity
import com.galnonia.instructor.ui.android.model.assessment.AssessmentChecklistItem
import com.galnonia.performance.assessment.api.android.model.Assessment
import com.galnonia.performance.assessment.api.android.model.AssessmentState
import com.galnonia.performance.assessment.api.android.model.Checklist
import com.galnonia.performance.assessment.api.android.model.ChecklistResponseContainer
import com.galnonia.performance.assessment.api.android.model.CreateChecklistResponse
import com.galnonia.performance.assessment.api.android.model.PostChecklistResponse

/**
 * The contract for the AssessmentList.
 */
class AssessmentContract {

    /**
     * The [BasePresenter] for the AssessmentList.
     */
    interface Presenter : BasePresenter {

        /**
         * Used to get a [ChecklistResponseContainer] for the given checklists.
         *
         * @param assessmentId The assessment ID of the container.
         * @param enrollmentId The enrollment ID of the container.
         * @param checklists A list of checklists to retrieve the
         * ChecklistResponseContainers for.
         */
        fun loadAChecklistResponseContainer(
            assessmentId: String,
            enrollmentId: String,
            checklists: List<Checklist>
        )

        /**
         * Used to load an [Assessment].
         *
         * @param assessment An [Assessment] to load into the View.
         */
        fun loadAssessment(assessment: Assessment)

        /**
         * Used to submit the checklist responses of an assessment.
         *
         * @param assessmentId The ID of the assessment to submit.
         * @param enrollmentId The enrollment ID of the assessment to submit.
         * @param checklists The checklists of the assessment.
         */
        fun submitAssessment(assessmentId: String, enrollmentId: String, checklists: List<Checklist>)

        /**
         * Submits data for an attempt state.
         *
         * @param assessment The [Assessment] to use for submitting an
         * assessment state.
         * @param enrollmentId The enrollment ID to use for
         * submitting an assessment state.
         * @param attemptState The [AssessmentState.AttemptStateEnum] to use for
         * submitting an assessment state.
         */
        fun submitAssessmentState(
            assessment: Assessment,
            enrollmentId: String,
            attemptState: AssessmentState.AttemptStateEnum?
        )

        /**
         * Deletes a ChecklistResponseEntity.
         *
         * @param checklistResponseEntityId The ID of the ChecklistResponseEntity.
         */
        fun deleteChecklistResponseEntity(checklistResponseEntityId: String)
    }

    /**
     * The [BaseView] for the AssessmentList.
     */
    interface View : BaseView<Presenter> {

        /**
         * Called when the View needs to show that a checklist has been clicked by
         * the user.
         *
         * @param checklist The checklist that was clicked.
         */
        fun onChecklistClicked(checklist: Checklist)

        /**
         * Called when the View needs to show the [Checklist] List.
         *
         * @param checklists The list of [Checklist]s to show to the View.
         */
        fun showChecklists(checklists: List<Checklist>)

        /**
         * Called when the View needs to display the failure of retrieving the
         * checklists.
         *
         * @param throwable The error that occurred.
         */
        fun showChecklistsFailure(throwable: Throwable)

        /**
         * Called when the View needs to show the ChecklistResponseMap.
         *
         * @param checklistResponseContainer A wrapper of checklist response entities and
         * total number of checklist response entities.
         * @param checklistItems The [AssessmentChecklistItem]s to show.
         * @param checklistResponseMap The map of the checklist response entities keyed by
         * checklist ID for easier retrieval.
         */
        fun showChecklistResponses(
            checklistResponseContainer: ChecklistResponseContainer,
            checklistItems: List<AssessmentChecklistItem>,
            checklistResponseMap: Map<String, List<ChecklistResponseEntity>>
        )

        /**
         * Called when the View needs to display the failure of retrieving a list
         * of ChecklistResponseEntity objects.
         *
         * @param throwable The error that occurred.
         */
        fun showChecklistResponsesFailure(throwable: Throwable)

        /**
         * Called when the View needs to show the loading views.
         */
        fun showLoadingViews()

        /**
         * Called when the View needs to display a success message for submitting
         * an assessment.
         */
        fun showSubmitAssessmentSuccess(postChecklistResponses: List<PostChecklistResponse>)

        /**
         * Called when the View needs to display a failure message for submitting
         * an assessment.
         *
         * @param throwable The error that occurred.
         */
        fun showSubmitAssessmentFailure(throwable: Throwable, failedChecklistResponses: List<CreateChecklistResponse>)

        /**
         * Called when the View needs to display a success message for submitting
         * an assessment state.
         *
         * @param assessmentId The ID of the assessment to show successfully
         * submitted.
         */
        fun showSubmitAssessmentStateSuccess(assessmentId: String)

        /**
         * Called when the View needs to display a failure message for submitting
         * an assessment state.
         *
         * @param throwable The error that occurred.
         */
        fun showSubmitAssessmentStateFailure(throwable: Throwable)

        /**
         * Called when the View needs to show the loading overlay when submitting
         * an assessment.
         */
        fun showSubmitLoadingOverlay()

        /**
         * Called when the View needs to hide the loading views.
         */
        fun hideLoadingViews()

        /**
         * Called when the View needs to hide the loading overlay when submitting
         * an assessment.
         */
        fun hideSubmitLoadingOverlay()

    }
}
