/*
 * ResponseFieldMapper for the query's top-level Data: map forwards the reader to Data.invoke and
 * adds no logic of its own.
 */
package com.galnonia.learner.graphql.api.android

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class DataFieldMapper : ResponseFieldMapper<EnrollmentByClassroomForSelfQuery.Data> {
    override fun map(responseReader: ResponseReader): EnrollmentByClassroomForSelfQuery.Data =
        EnrollmentByClassroomForSelfQuery.Data.invoke(responseReader)
}
