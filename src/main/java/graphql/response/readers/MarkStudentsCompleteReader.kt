/*
 * Exposes the companion's invoke as a function value that builds a MarkStudentsComplete from a
 * ResponseReader.
 */
package graphql.response.readers

import com.galnonia.instructor.ui.android.MarkLearnersCompleteForClassMutation
import com.apollographql.apollo.api.internal.ResponseReader

object MarkStudentsCompleteReader {
    val instance: (reader: ResponseReader) -> MarkLearnersCompleteForClassMutation.MarkStudentsComplete =
        MarkLearnersCompleteForClassMutation.MarkStudentsComplete.Companion::invoke
}
