/*
 * Wraps the companion's invoke as a function that reads a Student from a ResponseReader.
 */
package graphql.response.readers

import com.galnonia.instructor.ui.android.LearnersByCourseInstanceQuery
import com.apollographql.apollo.api.internal.ResponseReader

object LearnersByCourseInstanceStudentReader {
    val instance: (reader: ResponseReader) -> LearnersByCourseInstanceQuery.Student = LearnersByCourseInstanceQuery.Student.Companion::invoke
}
