/*
 * Dialog click handler that asks the fragment's presenter to delete the stored entity of each
 * failed checklist response, whichever button was pressed.
 */
package app.assessment.ui

import android.content.DialogInterface
import com.galnonia.instructor.ui.android.fragment.AssessmentFragment
import com.galnonia.performance.assessment.api.android.model.CreateChecklistResponse

class DeleteFailedChecklistResponsesListener(
    private val fragment: AssessmentFragment,
    private val failedResponses: List<CreateChecklistResponse>
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // When presenterRef or its get() result is null, that item is skipped without error.
        failedResponses.forEach { item ->
            fragment.presenterRef?.get()?.deleteChecklistResponseEntity(item.id)
        }
    }
}
