/*
 * Builds a selectable class entry for the filter list from a current-course query result. Every
 * missing field gets a fallback, so the entry can always be built.
 */
package com.galnonia.instructor.ui.android.model.filter

import android.content.Context
import com.galnonia.instructor.ui.android.CurrentCoursesForSelfQuery
import com.galnonia.instructor.ui.android.type.CourseState
import com.galnonia.instructor.ui.android.util.InstructorUtil

data class CourseFilterItem(val courseId: String,
                            val courseTitle: String,
                            val displayDate: String,
                            val courseState: CourseState,
                            var isSelected: Boolean) : BaseFilterItem(ItemType.CLASS) {

    companion object {
        @JvmStatic
        fun fromCourse(context: Context, courseInstance: CurrentCoursesForSelfQuery.CourseInstance, isSelected: Boolean): CourseFilterItem {
            // A missing id becomes an empty string.
            val courseId: String = courseInstance.id ?: ""
            val courseTitleDefault = "Course ${courseInstance.id}"
            // A name "Intro" with 12 students gives "Intro (12)". A name without a count gives
            // just "Intro". With no name, the "Course <id>" default is used.
            val courseTitle = courseInstance.name?.let { courseInstanceName ->
                courseInstance.totalStudents?.let{ courseInstanceStudentTotal ->
                    "$courseInstanceName ($courseInstanceStudentTotal)"
                } ?: courseInstanceName
            } ?: courseTitleDefault

            val displayStartDate = InstructorUtil.convertIsoDateStringToCustomDateFormat(courseInstance.startDate, context)
            val displayEndDate = InstructorUtil.convertIsoDateStringToCustomDateFormat(courseInstance.endDate, context)

            // With both dates missing this gives "". Start only gives "<start> - No End Date". End
            // only gives "No Start Date - <end>". Both give "<start> - <end>".
            val displayDate = if (displayStartDate != null || displayEndDate != null) {
                if (displayStartDate != null && displayEndDate == null) {
                    "$displayStartDate - No End Date"
                } else {
                    "${displayStartDate ?: "No Start Date"} - $displayEndDate"
                }
            } else {
                ""
            }

            return CourseFilterItem(
                    courseId = courseId,
                    courseTitle = courseTitle,
                    displayDate = displayDate,
                    courseState = courseInstance.state ?: CourseState.UNKNOWN__,
                    isSelected = isSelected
            )
        }
    }
}
