/*
 * Wraps the companion's invoke as a function that builds a Student from a reader.
 */
package graphql.response.readers

import com.galnonia.instructor.ui.android.StudentsForSelfQuery
import com.apollographql.apollo.api.internal.ResponseReader

object StudentsForSelfReader {
    val instance: (reader: ResponseReader) -> StudentsForSelfQuery.Student = StudentsForSelfQuery.Student.Companion::invoke
}
