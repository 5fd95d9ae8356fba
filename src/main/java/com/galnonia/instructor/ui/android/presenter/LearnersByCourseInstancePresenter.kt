/*
 * Drives the learner list for one course instance. It asks InstructorViewService for a page of
 * learners filtered by student state, and lets the instructor mark one learner complete or remove
 * one learner from the class. Each action becomes a single service call with an anonymous
 * callback, whose success and failure methods forward the result to the matching view method. The
 * view is registered in init and cleared in destroy, and every callback reaches it through a safe
 * call, so results that come back after destroy are discarded.
 */
package com.galnonia.instructor.ui.android.presenter

import com.galnonia.instructor.ui.android.LearnersByCourseInstanceQuery
import com.galnonia.instructor.ui.android.MarkLearnersCompleteForClassMutation
import com.galnonia.instructor.ui.android.RemoveLearnersFromClassMutation
import com.galnonia.instructor.ui.android.contract.LearnersByCourseInstanceContract
import com.galnonia.instructor.ui.android.service.InstructorViewService
import com.galnonia.instructor.ui.android.type.StudentState
import org.slf4j.LoggerFactory

class LearnersByCourseInstancePresenter(private val instructorViewService: InstructorViewService, learnersByCourseInstanceView: LearnersByCourseInstanceContract.View?) : LearnersByCourseInstanceContract.Presenter {

    /**
     * Nullable and mutable so destroy can detach the view; the callbacks read this field rather
     * than a captured copy, so clearing it silences them.
     */
    private var learnersByCourseInstanceView: LearnersByCourseInstanceContract.View? = learnersByCourseInstanceView

    init {
        this.learnersByCourseInstanceView?.setPresenter(this)
    }

    override fun loadLearnersByCourseInstance(courseInstanceId: String, studentStates: List<StudentState>, page: Int, size: Int) {

        // Loading views go up before the request and stay until showLearnersByCourseInstance or
        // the failure method replaces them; page and size pass to the service unchanged.
        this.learnersByCourseInstanceView?.showLoadingViews()

        instructorViewService.getLearnersByCourseInstance(
            courseInstanceId,
            studentStates,
            page,
            size,
            object :
                InstructorViewService.LearnersByCourseInstanceCallback {

                override fun onLearnersByCourseInstance(learnersByCourseInstance: LearnersByCourseInstanceQuery.CourseInstance) {

                    this@LearnersByCourseInstancePresenter.learnersByCourseInstanceView?.showLearnersByCourseInstance(learnersByCourseInstance)
                }

                override fun onLearnersByCourseInstanceFailure(throwable: Throwable) {

                    this@LearnersByCourseInstancePresenter.learnersByCourseInstanceView?.showLearnersByCourseInstanceFailure(throwable)
                }
            }
        )
    }

    override fun markLearnersCompleteForClass(courseInstanceId: String, studentId: String) {

        // One studentId becomes a one-element list for the batch service call; mark and remove
        // show no loading views, so the view learns the outcome only from the callback.
        instructorViewService.markLearnersCompleteForClass(
            courseInstanceId,
            listOf(studentId),
            object :
                InstructorViewService.MarkLearnersCompleteForClassCallback {

                override fun onMarkedLearnersCompleteForClass(markStudentsComplete: List<MarkLearnersCompleteForClassMutation.MarkStudentsComplete?>) {

                    this@LearnersByCourseInstancePresenter.learnersByCourseInstanceView?.showLearnersMarkedComplete(markStudentsComplete)
                }

                // This overload takes a Throwable and carries the failure of the mark-complete
                // request, although its name matches the success method.
                override fun onMarkedLearnersCompleteForClass(throwable: Throwable) {

                    this@LearnersByCourseInstancePresenter.learnersByCourseInstanceView?.showLearnersMarkedCompleteFailure(throwable)
                }
            }
        )
    }

    override fun removeLearnerFromClass(courseInstanceId: String, studentId: String) {

        // Removes one learner through the batch endpoint by sending listOf(studentId); the result
        // list holds nullable UnregisterStudent entries and goes to the view as received.
        instructorViewService.removeLearnersFromClass(
            courseInstanceId,
            listOf(studentId),
            object :
                InstructorViewService.RemoveLearnersFromClassCallback {

                override fun onRemovedLearnersFromClass(removedLearnersFromClass: List<RemoveLearnersFromClassMutation.UnregisterStudent?>) {

                    this@LearnersByCourseInstancePresenter.learnersByCourseInstanceView?.showLearnersRemoved(removedLearnersFromClass)
                }

                override fun onRemovedLearnersFromClassFailure(throwable: Throwable) {

                    this@LearnersByCourseInstancePresenter.learnersByCourseInstanceView?.showLearnersRemovedFailure(throwable)
                }
            }
        )
    }

    override fun destroy() {

        // Any request still in flight then completes without reaching a view.
        this.learnersByCourseInstanceView = null
    }

    override fun start() {

        // Only logs; no data is loaded until loadLearnersByCourseInstance is called.
        logger.debug("LearnersByCourseInstancePresenter started.")
    }

    companion object {

        private val logger = LoggerFactory.getLogger(LearnersByCourseInstancePresenter::class.java)
    }
}
