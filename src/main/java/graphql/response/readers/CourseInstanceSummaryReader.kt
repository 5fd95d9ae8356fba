/*
 * Exposes the companion's invoke as a function value that builds a CourseInstance from a
 * ResponseReader.
 */
package graphql.response.readers

import com.galnonia.instructor.ui.android.CourseInstancesSummaryByTeamIdQuery
import com.apollographql.apollo.api.internal.ResponseReader

object CourseInstanceSummaryReader {
    val instance: (reader: ResponseReader) -> CourseInstancesSummaryByTeamIdQuery.CourseInstance = CourseInstancesSummaryByTeamIdQuery.CourseInstance.Companion::invoke
}
