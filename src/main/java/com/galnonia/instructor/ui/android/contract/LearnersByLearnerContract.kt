/*
 * Pairs a presenter for the learners that share one identity and tenant with a view that shows
 * them, with removal and completion actions. Every presenter request has a success callback and a
 * failure callback on the view, and the view gets this presenter through setPresenter.
 */
package com.galnonia.instructor.ui.android.contract

import com.galnonia.instructor.ui.android.LearnersByLearnerQuery
import com.galnonia.instructor.ui.android.MarkLearnersCompleteForClassMutation
import com.galnonia.instructor.ui.android.RemoveLearnersFromClassMutation

interface LearnersByLearnerContract {

    interface Presenter : BasePresenter {

        /**
         * states is a plain list of strings here, not the StudentState type the other learner
         * contracts use.
         */
        fun loadLearnersByLearner(identityId: String,
                                  tenantId: String,
                                  states: List<String>,
                                  page: Int,
                                  size: Int)
        fun removeLearnerFromClass(courseInstanceId: String, studentId: String)

        fun markLearnersCompleteForClass(courseInstanceId: String, studentId: String)
    }

    interface View : BaseView<Presenter> {
        fun showLoadingViews()

        /**
         * The result is the query's paging wrapper.
         */
        fun showLearnersByLearner(learnersByLearner:
                                  LearnersByLearnerQuery.StudentsByIdentityIdAndTenantIdPaging)

        fun showLearnersByLearnerFailure(throwable: Throwable)

        /**
         * Entries of the mutation result list may be null.
         */
        fun showLearnersRemoved(removedLearnersFromClass:
                                List<RemoveLearnersFromClassMutation.UnregisterStudent?>)

        fun showLearnersRemovedFailure(throwable: Throwable)

        fun showLearnersMarkedComplete(markStudentsComplete:
                                       List<MarkLearnersCompleteForClassMutation.MarkStudentsComplete?>)

        fun showLearnersMarkedCompleteFailure(throwable: Throwable)
    }
}
