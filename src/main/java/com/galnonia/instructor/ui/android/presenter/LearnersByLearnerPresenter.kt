/*
 * Drives a screen that lists the student records of a single learner, found by identity and
 * tenant. It loads one page of those records through InstructorViewService and lets the instructor
 * mark a record's class complete or remove the learner from that class. Every action is one
 * service call, whose anonymous callback sends success or failure to the matching view method. The
 * view is attached in init and set to null in destroy, and the callbacks' safe calls turn late
 * results into no-ops.
 */
package com.galnonia.instructor.ui.android.presenter

import com.galnonia.instructor.ui.android.LearnersByLearnerQuery
import com.galnonia.instructor.ui.android.MarkLearnersCompleteForClassMutation
import com.galnonia.instructor.ui.android.RemoveLearnersFromClassMutation
import com.galnonia.instructor.ui.android.contract.LearnersByLearnerContract
import com.galnonia.instructor.ui.android.service.InstructorViewService
import org.slf4j.LoggerFactory

class LearnersByLearnerPresenter(private val instructorViewService: InstructorViewService, learnersByLearnerView: LearnersByLearnerContract.View?) : LearnersByLearnerContract.Presenter {

    /**
     * Cleared by destroy; each callback reads the current value, so a result that arrives after
     * destroy reaches nothing.
     */
    private var learnersByLearnerView: LearnersByLearnerContract.View? = learnersByLearnerView

    init {
        this.learnersByLearnerView?.setPresenter(this)
    }

    /**
     * States arrive as plain strings rather than StudentState values and are passed to the service
     * as given, together with both ids and the paging values.
     */
    override fun loadLearnersByLearner(identityId: String, tenantId: String, states: List<String>, page: Int, size: Int) {

        // Puts the view into its loading state before the request; one of the two callback methods
        // then delivers the page or the error.
        this.learnersByLearnerView?.showLoadingViews()

        instructorViewService.getLearnersByLearner(
            identityId,
            tenantId,
            states,
            page,
            size, object :
                InstructorViewService.LearnersByLearnerCallback {

                override fun onLearnersByLearner(learnersByLearner: LearnersByLearnerQuery.StudentsByIdentityIdAndTenantIdPaging) {

                    this@LearnersByLearnerPresenter.learnersByLearnerView?.showLearnersByLearner(learnersByLearner)
                }

                override fun onLearnersByLearnerFailure(throwable: Throwable) {

                    this@LearnersByLearnerPresenter.learnersByLearnerView?.showLearnersByLearnerFailure(throwable)
                }
            }
        )
    }

    override fun markLearnersCompleteForClass(courseInstanceId: String, studentId: String) {

        // The service takes a list, so one student is sent as listOf(studentId); this action shows
        // no loading views.
        instructorViewService.markLearnersCompleteForClass(
            courseInstanceId,
            listOf(studentId),
            object :
                InstructorViewService.MarkLearnersCompleteForClassCallback {

                override fun onMarkedLearnersCompleteForClass(markStudentsComplete: List<MarkLearnersCompleteForClassMutation.MarkStudentsComplete?>) {

                    this@LearnersByLearnerPresenter.learnersByLearnerView?.showLearnersMarkedComplete(markStudentsComplete)
                }

                // The Throwable overload of the success method name; it reports the failure of the
                // mark-complete call.
                override fun onMarkedLearnersCompleteForClass(throwable: Throwable) {

                    this@LearnersByLearnerPresenter.learnersByLearnerView?.showLearnersMarkedCompleteFailure(throwable)
                }
            }
        )
    }

    override fun removeLearnerFromClass(courseInstanceId: String, studentId: String) {

        // Sends one student to the batch removal endpoint and passes the returned nullable entries
        // to the view unchanged.
        instructorViewService.removeLearnersFromClass(
            courseInstanceId,
            listOf(studentId),
            object :
                InstructorViewService.RemoveLearnersFromClassCallback {

                override fun onRemovedLearnersFromClass(removedLearnersFromClass: List<RemoveLearnersFromClassMutation.UnregisterStudent?>) {

                    this@LearnersByLearnerPresenter.learnersByLearnerView?.showLearnersRemoved(removedLearnersFromClass)
                }

                override fun onRemovedLearnersFromClassFailure(throwable: Throwable) {

                    this@LearnersByLearnerPresenter.learnersByLearnerView?.showLearnersRemovedFailure(throwable)
                }
            }
        )
    }

    override fun destroy() {

        // Pending callbacks then find no view; the service request itself is not stopped.
        this.learnersByLearnerView = null
    }

    override fun start() {

        logger.debug("LearnersByLearnerPresenter started.")
    }

    companion object {

        private val logger = LoggerFactory.getLogger(LearnersByLearnerPresenter::class.java)
    }
}
