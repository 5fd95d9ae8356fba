/*
 * ResponseFieldMapper for EnrollmentByClassroomForSelf that forwards the reader to that type's
 * invoke.
 */
package com.galnonia.learner.graphql.api.android

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class EnrollmentByClassroomForSelfFieldMapper : ResponseFieldMapper<EnrollmentByClassroomForSelfQuery.EnrollmentByClassroomForSelf> {
    override fun map(responseReader: ResponseReader): EnrollmentByClassroomForSelfQuery.EnrollmentByClassroomForSelf {
        // The local value is returned unchanged, so this behaves the same as the single-expression
        // mappers.
        val enrollment = EnrollmentByClassroomForSelfQuery.EnrollmentByClassroomForSelf.invoke(responseReader)
        return enrollment
    }
}
