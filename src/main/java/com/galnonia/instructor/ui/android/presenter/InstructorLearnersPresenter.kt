/*
 * Connects a screen that lists an instructor's own students to InstructorViewService. Each
 * presenter action passes its arguments to one service call and hands the success or failure
 * result back to the view through an anonymous callback. The view sits in a nullable field: the
 * constructor registers with it through setPresenter, and destroy clears it, so any result that
 * arrives after destroy is dropped by the safe calls. Only the list load shows loading views
 * first.
 */
package com.galnonia.instructor.ui.android.presenter

import com.galnonia.instructor.ui.android.MarkLearnersCompleteForClassMutation
import com.galnonia.instructor.ui.android.RemoveLearnersFromClassMutation
import com.galnonia.instructor.ui.android.StudentsForSelfQuery
import com.galnonia.instructor.ui.android.contract.InstructorLearnersContract
import com.galnonia.instructor.ui.android.service.InstructorViewService
import com.galnonia.instructor.ui.android.type.StudentState
import org.slf4j.LoggerFactory

class InstructorLearnersPresenter(private val instructorViewService: InstructorViewService, instructorLearnersView: InstructorLearnersContract.View?): InstructorLearnersContract.Presenter {

    /**
     * Mutable so destroy can drop the reference; each callback reads it when the result arrives,
     * not when the request was sent.
     */
    private var instructorLearnersView: InstructorLearnersContract.View? = instructorLearnersView

    init {
        // Runs during construction, so the view has its presenter before any load is asked for; a
        // null view skips this and every later view update.
        this.instructorLearnersView?.setPresenter(this)
    }

    override fun loadStudentsForSelf(courseId: String?, studentStates: List<StudentState>, page: Int, size: Int) {

        // Shown before the request, so the view is already loading when either callback fires; a
        // null courseId is passed to the service unchanged.
        this.instructorLearnersView?.showLoadingViews()

        instructorViewService.getStudentsForSelf(
            courseId, studentStates, page, size,
            object : InstructorViewService.StudentsForSelfCallback {

                override fun onStudentsForSelf(studentsForSelf: StudentsForSelfQuery.StudentsForSelf) {

                    this@InstructorLearnersPresenter.instructorLearnersView?.showStudentsForSelf(studentsForSelf)
                }

                override fun onStudentsForSelfFailure(throwable: Throwable) {

                    this@InstructorLearnersPresenter.instructorLearnersView?.showStudentsSelfFailure(throwable)
                }

            })
    }

    override fun markLearnersCompleteForClass(courseInstanceId: String, studentId: String) {

        // The service takes a batch, so the single student is wrapped in a one-element list; for
        // example, "s1" becomes listOf("s1").
        instructorViewService.markLearnersCompleteForClass(
            courseInstanceId, listOf(studentId),
            object : InstructorViewService.MarkLearnersCompleteForClassCallback {

                override fun onMarkedLearnersCompleteForClass(markStudentsComplete: List<MarkLearnersCompleteForClassMutation.MarkStudentsComplete?>) {

                    this@InstructorLearnersPresenter.instructorLearnersView?.showLearnersMarkedComplete(markStudentsComplete)
                }

                // Same name as the success method but takes a Throwable, so this overload is the
                // failure path of the mark-complete request.
                override fun onMarkedLearnersCompleteForClass(throwable: Throwable) {

                    this@InstructorLearnersPresenter.instructorLearnersView?.showLearnersMarkedCompleteFailure(throwable)
                }
            })
    }

    override fun removeLearnerFromClass(courseInstanceId: String, studentId: String) {

        instructorViewService.removeLearnersFromClass(
            courseInstanceId, listOf(studentId),
            object : InstructorViewService.RemoveLearnersFromClassCallback {

                override fun onRemovedLearnersFromClass(removedLearnersFromClass: List<RemoveLearnersFromClassMutation.UnregisterStudent?>) {

                    this@InstructorLearnersPresenter.instructorLearnersView?.showLearnersRemoved(removedLearnersFromClass)
                }

                override fun onRemovedLearnersFromClassFailure(throwable: Throwable) {

                    this@InstructorLearnersPresenter.instructorLearnersView?.showLearnersRemovedFailure(throwable)
                }
            }
        )
    }

    override fun destroy() {

        // Pending callbacks then find a null view and change nothing; no request is cancelled
        // here.
        this.instructorLearnersView = null
    }

    override fun start() {

        logger.debug("InstructorStudentsPresenter started.")
    }

    companion object {

        private val logger = LoggerFactory.getLogger(InstructorLearnersPresenter::class.java)
    }
}
