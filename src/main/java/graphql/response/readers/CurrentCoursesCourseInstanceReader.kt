/*
 * Wraps the companion's invoke as a function that reads a CourseInstance from a ResponseReader.
 */
package graphql.response.readers

import com.galnonia.instructor.ui.android.CurrentCoursesForSelfQuery
import com.apollographql.apollo.api.internal.ResponseReader

object CurrentCoursesCourseInstanceReader {
    val instance: (reader: ResponseReader) -> CurrentCoursesForSelfQuery.CourseInstance = CurrentCoursesForSelfQuery.CourseInstance.Companion::invoke
}
