/*
 * Implements the ResponseFieldMapper interface for Classroom: map passes the reader straight to
 * Classroom.invoke, so the parsing rules live there, not here.
 */
package com.galnonia.learner.graphql.api.android

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class ClassroomFieldMapper : ResponseFieldMapper<EnrollmentByClassroomForSelfQuery.Classroom> {
    override fun map(responseReader: ResponseReader): EnrollmentByClassroomForSelfQuery.Classroom =
        EnrollmentByClassroomForSelfQuery.Classroom.invoke(responseReader)
}
