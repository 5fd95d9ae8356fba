package com.galnonia.instructor.ui.android.model

import android.content.Context
import com.galnonia.instructor.ui.android.CurrentCoursesForSelfQuery
import com.galnonia.instructor.ui.android.type.StudentState
import com.galnonia.instructor.ui.android.util.InstructorUtil

/**
 * This is the data model class that represents the view data of a
 * course instance item.
 */
data class CourseInstanceRecyclerItem(val context: Context,
                                      val courseInstance: CurrentCoursesForSelfQuery.CourseInstance) : BaseCourseInstanceItem(RecyclerItemType.COURSE_INSTANCE) {

    /**
     * Equality and hashing come only from context and courseInstance; these derived values are not
     * compared.
     */
    val courseTitle: String
    val displayDate: String
    val progress: Int
    val progressInfo: String
    val readyForEvaluation: String

    /**
     * Builds the display properties from the course instance.
     */
    init {
        // Create the course title info.
        val defaultValue = "Course " + courseInstance.id
        // Without a name, the title falls back to "Course " plus the id, and the student count is
        // dropped.
        val courseName = courseInstance.name
        val totalStudents = courseInstance.totalStudents

        /**
         * Function to handle the different course instance cases:
         *
         *  # Case 1  : Total Students: Shown
         *      Course Name = Course Name (Total Students).
         *
         *  # Case 2  : Total Students: Hidden
         *      Course Name = Course Name.
         */
        courseTitle = when {

            /**
             * # Case 1  : Total Students: Shown
             */
            (courseName != null && totalStudents != null) -> courseName + " (" + totalStudents + ")"

            /**
             * # Case 2  : Total Students: Hidden
             */
            courseName != null -> courseName
            else -> defaultValue

        }

        // Create the display date info.
        val formatStartDate = InstructorUtil.convertIsoDateStringToCustomDateFormat(courseInstance.startDate, context)
        val formatEndDate = InstructorUtil.convertIsoDateStringToCustomDateFormat(courseInstance.endDate, context)

        /**
         * Function to handle the different display date cases:
         *
         *  # Case 1  : No Date Given
         *      "".
         *
         *  # Case 2  : Single Start Date
         *      Display Date = Start Date - No End Date.
         *
         *  # Case 3  : (Start Date) - (End Date)
         *      Display Date = Start Date - End Date.
         */
        displayDate = when {

            /**
             * # Case 1  : No Date Given
             */
            formatStartDate == null && formatEndDate == null -> ""

            /**
             * # Case 2  : Single Start Date
             */
            formatStartDate != null && formatEndDate == null -> formatStartDate + " - No End Date"
            formatStartDate == null -> "No Start Date - " + formatEndDate

            /**
             * # Case 3  : (Start Date) - (End Date)
             */
            else -> formatStartDate + " - " + formatEndDate

        }

        // Create the student state info.
        var completedProgress = 0
        var completedCount = 0
        var passCount = 0
        // Null summaries are skipped. If several summaries share a state, the last one wins.
        if (!courseInstance.stateSummaries.isNullOrEmpty()) {
            for (summary in courseInstance.stateSummaries) {
                when {
                    summary != null && summary.state === StudentState.COMPLETED -> {
                        // percentageOfTotal is a fraction, truncated after scaling: 0.456 gives
                        // 45.
                        completedProgress = if (summary.percentageOfTotal != null) (summary.percentageOfTotal.times(100)).toInt() else 0
                        completedCount = summary.numberOfStudents ?: 0
                    }
                    summary != null && summary.state === StudentState.PASSED -> passCount = summary.numberOfStudents ?: 0
                }
            }
        }

        // Assign the percent progress to a user accessible property.
        progress = completedProgress

        // Set the progress completion count.
        progressInfo = if (totalStudents != null) "$completedProgress% Learners Complete ($completedCount/$totalStudents)" else "$completedProgress% Learners Complete"
        // Only a count of exactly 1 is singular, so 0 reads "0 Learners". progressInfo reads like
        // "45% Learners Complete (9/20)", and the count part is dropped when totalStudents is
        // null.
        readyForEvaluation = if (passCount == 1) "$passCount Learner Ready for Evaluation" else "$passCount Learners Ready for Evaluation"

    }

}
