/*
 * Exposes the companion's invoke as a function value that builds an UnregisterStudent from a
 * ResponseReader.
 */
package graphql.response.readers

import com.galnonia.instructor.ui.android.RemoveLearnersFromClassMutation
import com.apollographql.apollo.api.internal.ResponseReader

object UnregisterStudentReader {
    val instance: (reader: ResponseReader) -> RemoveLearnersFromClassMutation.UnregisterStudent = RemoveLearnersFromClassMutation.UnregisterStudent.Companion::invoke
}
