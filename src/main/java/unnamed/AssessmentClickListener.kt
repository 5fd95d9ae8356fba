package unnamed

import android.content.DialogInterface
import com.galnonia.instructor.ui.android.contract.AssessmentContract
import com.galnonia.instructor.ui.android.fragment.AssessmentFragment
import java.lang.ref.WeakReference

/**
 * The fragment is typed Any, but kinds 0 and 1 cast it to AssessmentFragment on every click, so
 * any other object throws ClassCastException there.
 */
class AssessmentClickListener(val kind: Int, val fragment: Any) :
    DialogInterface.OnClickListener {
    /**
     * The dialog and the clicked button index i are not read, so the action depends only on kind.
     */
    override fun onClick(di: DialogInterface?, i: Int) {
        // Any kind other than 0 or 1 throws NullPointerException when the button is clicked.
        when (kind) {
            0 -> {
                // The presenter is held weakly, so a missing reference or an already cleared one
                // makes the click do nothing.
                val ref: WeakReference<AssessmentContract.Presenter>? =
                    (fragment as AssessmentFragment).presenterRef
                if (ref != null) {
                    val presenter: AssessmentContract.Presenter? = ref.get()
                    // The assessment id, enrollment id and checklists are read from the fragment
                    // when the button is clicked.
                    if (presenter != null) presenter.submitAssessment(
                        (fragment as AssessmentFragment).assessment.id,
                        (fragment as AssessmentFragment).enrollmentId,
                        (fragment as AssessmentFragment).checklists
                    )
                }
            }
            // Kind 1 runs the same submission as kind 0.
            1 -> {
                val ref: WeakReference<AssessmentContract.Presenter>? =
                    (fragment as AssessmentFragment).presenterRef
                if (ref != null) {
                    val presenter: AssessmentContract.Presenter? = ref.get()
                    if (presenter != null) presenter.submitAssessment(
                        (fragment as AssessmentFragment).assessment.id,
                        (fragment as AssessmentFragment).enrollmentId,
                        (fragment as AssessmentFragment).checklists
                    )
                }
            }
            else -> throw NullPointerException()
        }
    }
}
