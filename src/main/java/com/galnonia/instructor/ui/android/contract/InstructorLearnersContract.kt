/*
 * Pairs a presenter that loads students by page, removes learners and marks them complete with a
 * view that has a result callback and a failure callback for each of these three requests. The
 * view gets this presenter through setPresenter, and the presenter inherits start and destroy.
 */
package com.galnonia.instructor.ui.android.contract

import com.galnonia.instructor.ui.android.MarkLearnersCompleteForClassMutation
import com.galnonia.instructor.ui.android.RemoveLearnersFromClassMutation
import com.galnonia.instructor.ui.android.StudentsForSelfQuery
import com.galnonia.instructor.ui.android.type.StudentState

interface InstructorLearnersContract {

    interface Presenter : BasePresenter {

        /**
         * courseId may be null here, while the removal and completion calls require a non-null
         * courseInstanceId.
         */
        fun loadStudentsForSelf(courseId: String?, studentStates: List<StudentState>, page: Int, size: Int)

        fun removeLearnerFromClass(courseInstanceId: String, studentId: String)

        /**
         * Takes a single studentId, although the matching view callback receives a list.
         */
        fun markLearnersCompleteForClass(courseInstanceId: String, studentId: String)
    }

    interface View : BaseView<Presenter> {

        fun showLoadingViews()

        fun showStudentsForSelf(studentsForSelf: StudentsForSelfQuery.StudentsForSelf)

        fun showStudentsSelfFailure(throwable: Throwable)

        /**
         * Elements of the mutation result list are nullable, so each entry needs a null check.
         */
        fun showLearnersRemoved(removedLearnersFromClass:
                                List<RemoveLearnersFromClassMutation.UnregisterStudent?>)

        fun showLearnersRemovedFailure(throwable: Throwable)

        fun showLearnersMarkedComplete(markStudentsComplete:
                                       List<MarkLearnersCompleteForClassMutation.MarkStudentsComplete?>)

        fun showLearnersMarkedCompleteFailure(throwable: Throwable)
    }
}
