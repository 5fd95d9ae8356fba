/*
 * Function object that builds one EnrollmentsForSelfPagingQuery enrollment from a ResponseReader,
 * for use where a reader function is expected.
 */
package app.enrollment.graphql.reader

import com.galnonia.learner.graphql.api.android.EnrollmentsForSelfPagingQuery
import com.apollographql.apollo.api.internal.ResponseReader

object EnrollmentsPagingEnrollmentReader : (ResponseReader) -> EnrollmentsForSelfPagingQuery.Enrollment? {
    
    override fun invoke(reader: ResponseReader): EnrollmentsForSelfPagingQuery.Enrollment? {
        return EnrollmentsForSelfPagingQuery.Enrollment(reader)
    }
}
