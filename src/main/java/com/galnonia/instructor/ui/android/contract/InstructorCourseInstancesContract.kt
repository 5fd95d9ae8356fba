/*
 * Pairs a presenter that loads courses one page at a time with a view that shows loading, the
 * query result or an error, and setPresenter binds the two.
 */
package com.galnonia.instructor.ui.android.contract

import com.galnonia.instructor.ui.android.CurrentCoursesForSelfQuery

interface InstructorCourseInstancesContract {

    interface Presenter : BasePresenter {

        fun loadCurrentCoursesForSelf(page: Int, size: Int)
    }

    interface View : BaseView<Presenter> {

        fun showLoadingViews()

        /**
         * Takes the generated query's result type directly, with no mapping.
         */
        fun showCurrentCoursesForSelf(
            currentCoursesForSelf:
            CurrentCoursesForSelfQuery.CurrentCoursesForSelf
        )

        fun showCurrentCoursesForSelfFailure(throwable: Throwable)
    }
}
