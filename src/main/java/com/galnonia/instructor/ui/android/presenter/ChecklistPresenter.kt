/*
 * Connects a checklist screen to PerformanceAssessmentService. Loads go to the service with
 * callbacks that hand checklist items or response entities to the view. Updates go straight
 * through with no callback. destroy() clears the view and also tells the service to discard its
 * checklist data. The service therefore holds state that should live only as long as this screen.
 * The view is reached through safe calls, so callbacks that arrive after destroy do nothing.
 */
package com.galnonia.instructor.ui.android.presenter

import android.content.Context
import com.galnonia.instructor.ui.android.contract.ChecklistContract
import com.galnonia.instructor.ui.android.data.ChecklistResponseEntity
import com.galnonia.instructor.ui.android.service.PerformanceAssessmentService
import com.galnonia.performance.assessment.api.android.model.Assessment
import com.galnonia.performance.assessment.api.android.model.Checklist
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import org.slf4j.LoggerFactory

class ChecklistPresenter constructor(
    performanceAssessmentService: PerformanceAssessmentService,
    checklistView: ChecklistContract.View?
) : ChecklistContract.Presenter {

    companion object {
        private val logger = LoggerFactory.getLogger(ChecklistPresenter::class.java)
    }

    private val checklistService = performanceAssessmentService
    private var checklistView: ChecklistContract.View? = checklistView

    init {
        checklistView?.setPresenter(this)
    }

    override fun destroy() {
        checklistView = null
        // Runs after the view is dropped, so any callback that still arrives finds a null view.
        checklistService.clearChecklistData()
    }

    override fun loadChecklistResponse(
        checklist: Checklist,
        attemptNumber: Int,
        assessment: Assessment,
        enrollmentId: String,
        context: Context
    ) {
        // The callback has no failure method and no loading state is shown, so errors do not reach
        // the view from here; the view is also handed to the service directly.
        checklistService.getChecklistItems(checklist, attemptNumber, assessment, enrollmentId, context, checklistView,
            object: PerformanceAssessmentService.ChecklistCallback {
                override fun onChecklistItems(items: List<AbstractFlexibleItem<*>>) {
                    checklistView?.showChecklistItems(items)
                }
            })
    }

    override fun getChecklistResponseEntities(checklist: Checklist, assessment: Assessment, enrollmentId: String) {
        // Delivers the entities to the view only on success; there is no failure path in this
        // callback.
        checklistService.getChecklistResponseEntities(checklist, assessment, enrollmentId,
            object: PerformanceAssessmentService.ChecklistResponseEntitiesCallback {
                override fun onChecklistResponseEntities(checklistResponseEntities: List<ChecklistResponseEntity>) {
                    checklistView?.showChecklistResponseEntities(checklistResponseEntities)
                }
            })
    }

    override fun updateChecklistResponseEntity(
        id: String, passed: Boolean?,
        checklistResponseEntity: ChecklistResponseEntity
    ) {
        // Fire-and-forget: the nullable passed flag goes to the service unchanged, and the view is
        // not notified.
        checklistService.updateChecklistResponseEntity(id, passed, checklistResponseEntity)
    }

    override fun updateEvaluationNoteForEntity(
        checklistResponseEntityId:String,
        evaluationNote: String?
    ) {
        // A null evaluationNote is forwarded as is; the result does not come back through this
        // presenter.
        checklistService.updateEvaluationNoteForEntity(checklistResponseEntityId, evaluationNote)
    }

    override fun start() {
        logger.debug("ChecklistPresenter started.")
    }
}
