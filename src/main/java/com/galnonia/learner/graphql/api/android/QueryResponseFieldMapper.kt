/*
 * A second ResponseFieldMapper for Data that behaves the same as DataFieldMapper: map passes the
 * reader to Data.invoke.
 */
package com.galnonia.learner.graphql.api.android

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class QueryResponseFieldMapper : ResponseFieldMapper<EnrollmentByClassroomForSelfQuery.Data> {
    override fun map(responseReader: ResponseReader): EnrollmentByClassroomForSelfQuery.Data =
        EnrollmentByClassroomForSelfQuery.Data.invoke(responseReader)
}
