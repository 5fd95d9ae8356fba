package com.galnonia.instructor.ui.android.contract

import android.content.Context

import com.galnonia.instructor.ui.android.data.ChecklistResponseEntity
import com.galnonia.performance.assessment.api.android.model.Assessment
import com.galnonia.performance.assessment.api.android.model.Checklist

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

/**
 * The contract for checklists.
 */
interface ChecklistContract {

    /**
     * The [BasePresenter] for checklists.
     */
    interface Presenter : BasePresenter {

        /**
         * Used to get the [ChecklistResponseEntity]s for an assessment.
         *
         * @param checklist The associated [Checklist].
         * @param assessment The associated [Assessment].
         * @param enrollmentId The associated enrollment ID.
         */
        fun getChecklistResponseEntities(
            checklist: Checklist,
            assessment: Assessment,
            enrollmentId: String
        )

        /**
         * Used to retrieve a checklist response.
         *
         * @param checklist The corresponding [Checklist].
         * @param attemptNumber The attempt number.
         * @param assessment The associated [Assessment].
         * @param enrollmentId The associated enrollment ID.
         * @param context A context.
         */
        fun loadChecklistResponse(
            checklist: Checklist,
            attemptNumber: Int,
            assessment: Assessment,
            enrollmentId: String,
            context: Context
        )

        /**
         * Used to update a checklist response entity value in the Room database.
         *
         * @param id The ID of the checklist response entity
         * to update.
         * @param passed The passed value to update.
         * @param checklistResponseEntity The checklistResponseEntity to update.
         */
        fun updateChecklistResponseEntity(
            id: String,
            passed: Boolean?,
            checklistResponseEntity: ChecklistResponseEntity
        )

        /**
         * Used to update the evaluation note for a [ChecklistResponseEntity].
         *
         * @param checklistResponseEntityId The ID of the [ChecklistResponseEntity].
         * @param evaluationNote The evaluation note.
         */
        fun updateEvaluationNoteForEntity(checklistResponseEntityId: String, evaluationNote: String?)
    }

    /**
     * The [BaseView] for checklists.
     */
    interface View : BaseView<Presenter> {

        /**
         * Called when the View needs to show the checklist items.
         *
         * @param items The checklist items to show.
         */
        fun showChecklistItems(items: List<AbstractFlexibleItem<*>>)

        /**
         * Called when the View needs to show a boolean value for whether a view
         * has been focused.
         *
         * @param hasFocus True if the view has been focused, false if not.
         */
        fun showEditTextFocusChange(hasFocus: Boolean)

        /**
         * Called when the View needs to show the updated checklist response
         * entity value.
         *
         * @param id The ID of the checklist response
         * entity that was updated.
         * @param passed The new passed value of the checklist response
         * entity that was updated.
         * @param checklistResponseEntity The updated checklist response entity.
         */
        fun showChecklistStepUpdated(
            id: String,
            passed: Boolean?,
            checklistResponseEntity: ChecklistResponseEntity
        )

        /**
         * Called when the View needs to update the evaluation note for a [ChecklistResponseEntity].
         *
         * @param checklistResponseEntityId The ID of the [ChecklistResponseEntity].
         */
        fun showChecklistNotesUpdated(checklistResponseEntityId: String, evaluationNote: String?)

        /**
         * Called when the View needs to display the checklistResponseEntities.
         *
         * @param checklistResponseEntities The list of checklistResponseEntities
         * retrieved from the database.
         */
        fun showChecklistResponseEntities(checklistResponseEntities: List<ChecklistResponseEntity>)

        /**
         * Called when the View needs to show the view when the Done button on
         * the Activity has been clicked.
         */
        fun doneButtonClicked()

        /**
         * Called when the View needs to show the view when the Next button on
         * the Activity footer view has been clicked.
         */
        fun rightNavigationClicked()

        /**
         * Called when the View needs to show the view when the Previous button
         * on the Activity footer view has been clicked.
         */
        fun leftNavigationClicked()
    }
}
