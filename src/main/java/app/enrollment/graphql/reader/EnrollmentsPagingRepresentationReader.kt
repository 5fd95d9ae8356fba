/*
 * Function object that builds an EnrollmentsForSelfPagingQuery representation from a
 * ResponseReader, for use where a reader function is expected.
 */
package app.enrollment.graphql.reader

import com.galnonia.learner.graphql.api.android.EnrollmentsForSelfPagingQuery
import com.apollographql.apollo.api.internal.ResponseReader

object EnrollmentsPagingRepresentationReader : (ResponseReader) -> EnrollmentsForSelfPagingQuery.Representation? {
    
    override fun invoke(reader: ResponseReader): EnrollmentsForSelfPagingQuery.Representation? {
        return EnrollmentsForSelfPagingQuery.Representation(reader)
    }
}
