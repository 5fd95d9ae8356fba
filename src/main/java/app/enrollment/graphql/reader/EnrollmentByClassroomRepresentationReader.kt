/*
 * Function object that builds an EnrollmentByClassroomForSelfQuery representation from a
 * ResponseReader, for use wherever a reader-to-representation function is needed.
 */
package app.enrollment.graphql.reader

import com.galnonia.learner.graphql.api.android.EnrollmentByClassroomForSelfQuery
import com.apollographql.apollo.api.internal.ResponseReader

object EnrollmentByClassroomRepresentationReader : (ResponseReader) -> EnrollmentByClassroomForSelfQuery.Representation? {

    override fun invoke(reader: ResponseReader): EnrollmentByClassroomForSelfQuery.Representation? {
        return EnrollmentByClassroomForSelfQuery.Representation(reader)
    }
}
