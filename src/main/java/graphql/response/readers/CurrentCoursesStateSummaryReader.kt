/*
 * Wraps the companion's invoke as a function that reads a StateSummary from a ResponseReader.
 */
package graphql.response.readers

import com.galnonia.instructor.ui.android.CurrentCoursesForSelfQuery
import com.apollographql.apollo.api.internal.ResponseReader

object CurrentCoursesStateSummaryReader {
    val instance: (reader: ResponseReader) -> CurrentCoursesForSelfQuery.StateSummary = CurrentCoursesForSelfQuery.StateSummary.Companion::invoke
}
