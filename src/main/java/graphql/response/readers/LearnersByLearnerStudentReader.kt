/*
 * Wraps the companion's invoke as a function that builds a Student from a ResponseReader.
 */
package graphql.response.readers

import com.galnonia.instructor.ui.android.LearnersByLearnerQuery
import com.apollographql.apollo.api.internal.ResponseReader

object LearnersByLearnerStudentReader {
    val instance: (reader: ResponseReader) -> LearnersByLearnerQuery.Student = LearnersByLearnerQuery.Student.Companion::invoke
}
