/*
 * Predicate that keeps only evaluation container assessment items, subclasses included, and
 * rejects every other flexible-adapter item.
 */
package app.assessment.ui

import com.galnonia.instructor.ui.android.model.assessment.EvaluationContainerAssessmentItem
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import java.util.function.Predicate

object EvaluationContainerFilter : Predicate<AbstractFlexibleItem<*>> {

    override fun test(model: AbstractFlexibleItem<*>): Boolean {
        return model is EvaluationContainerAssessmentItem
    }
}
