/*
 * Exposes the companion's invoke as a function value that builds a StateSummary from a
 * ResponseReader.
 */
package graphql.response.readers

import com.galnonia.instructor.ui.android.CourseInstancesSummaryByTeamIdQuery
import com.apollographql.apollo.api.internal.ResponseReader

object CourseInstancesSummaryStateReader {
    val instance: (reader: ResponseReader) -> CourseInstancesSummaryByTeamIdQuery.StateSummary = CourseInstancesSummaryByTeamIdQuery.StateSummary.Companion::invoke
}
