/*
 * Requests one page of CurrentCoursesForSelf data through InstructorViewService and forwards the
 * result or error to a nullable view. Registration happens in init, and destroy() clears the field
 * so later callbacks are dropped.
 */
package com.galnonia.instructor.ui.android.presenter

import com.galnonia.instructor.ui.android.CurrentCoursesForSelfQuery
import com.galnonia.instructor.ui.android.contract.InstructorCourseInstancesContract
import com.galnonia.instructor.ui.android.service.InstructorViewService
import org.slf4j.LoggerFactory

class InstructorCourseInstancesPresenter constructor(
    instructorViewService: InstructorViewService,
    instructorCourseInstancesView: InstructorCourseInstancesContract.View?
) : InstructorCourseInstancesContract.Presenter {

    companion object {
        private val logger = LoggerFactory.getLogger(InstructorCourseInstancesPresenter::class.java)
    }

    /**
     * Stores the constructor parameter under the same name; inside init the bare name means the
     * parameter, not this property.
     */
    private val instructorViewService = instructorViewService
    private var instructorCourseInstancesView: InstructorCourseInstancesContract.View? = instructorCourseInstancesView

    init {
        instructorCourseInstancesView?.setPresenter(this)
    }

    override fun destroy() {
        // Does not cancel an outstanding request; its callback simply finds a null view.
        instructorCourseInstancesView = null
    }

    override fun loadCurrentCoursesForSelf(page: Int, size: Int) {
        // Shows loading before the request; page and size go to the service unchanged.
        instructorCourseInstancesView?.showLoadingViews()
        instructorViewService.getCurrentCoursesForSelf(page, size,
            object : InstructorViewService.CurrentCoursesForSelfCallback {
                override fun onCurrentCoursesForSelf(currentCoursesForSelf: CurrentCoursesForSelfQuery.CurrentCoursesForSelf) {
                    // The whole CurrentCoursesForSelf result is passed on untouched, with no
                    // filtering or mapping here.
                    instructorCourseInstancesView?.showCurrentCoursesForSelf(currentCoursesForSelf)
                }

                override fun onCurrentCoursesForSelfFailure(throwable: Throwable) {
                    instructorCourseInstancesView?.showCurrentCoursesForSelfFailure(throwable)
                }
            })
    }

    override fun start() {
        // Only logs; the view must call loadCurrentCoursesForSelf itself to fetch data.
        logger.debug("InstructorCourseInstancesPresenter started.")
    }
}
