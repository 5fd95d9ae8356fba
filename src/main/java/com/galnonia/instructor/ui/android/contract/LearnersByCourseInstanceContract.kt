/*
 * Pairs a presenter for the learners of one course instance with a view that shows them, with
 * removal and completion actions. Each of the three presenter requests has a matching success
 * callback and failure callback on the view, and showLoadingViews covers the loading state. The
 * view gets this presenter through setPresenter.
 */
package com.galnonia.instructor.ui.android.contract

import com.galnonia.instructor.ui.android.LearnersByCourseInstanceQuery
import com.galnonia.instructor.ui.android.MarkLearnersCompleteForClassMutation
import com.galnonia.instructor.ui.android.RemoveLearnersFromClassMutation
import com.galnonia.instructor.ui.android.type.StudentState

interface LearnersByCourseInstanceContract {

    interface Presenter : BasePresenter {

        /**
         * studentStates uses the generated StudentState type; page and size choose which slice of
         * learners is requested.
         */
        fun loadLearnersByCourseInstance(courseInstanceId: String,
                                              studentStates: List<StudentState>,
                                              page: Int,
                                              size: Int)
        /**
         * Both actions take one course instance and one student.
         */
        fun removeLearnerFromClass(courseInstanceId: String, studentId: String)

        fun markLearnersCompleteForClass(courseInstanceId: String, studentId: String)
    }

    interface View : BaseView<Presenter> {
        fun showLoadingViews()

        /**
         * Receives the course instance object from the query rather than a bare list of learners.
         */
        fun showLearnersByCourseInstance(learnersByCourseInstance:
                                         LearnersByCourseInstanceQuery.CourseInstance)

        fun showLearnersByCourseInstanceFailure(throwable: Throwable)

        fun showLearnersRemoved(removedLearnersFromClass:
                                List<RemoveLearnersFromClassMutation.UnregisterStudent?>)

        fun showLearnersRemovedFailure(throwable: Throwable)

        /**
         * Entries may be null, as in the removal callback.
         */
        fun showLearnersMarkedComplete(markStudentsComplete:
                                       List<MarkLearnersCompleteForClassMutation.MarkStudentsComplete?>)

        fun showLearnersMarkedCompleteFailure(throwable: Throwable)
    }
}
