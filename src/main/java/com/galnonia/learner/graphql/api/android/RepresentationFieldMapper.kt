/*
 * ResponseFieldMapper for Representation: map delegates to Representation.invoke, the same parser
 * that IconRepresentationReader applies to each list element.
 */
package com.galnonia.learner.graphql.api.android

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class RepresentationFieldMapper : ResponseFieldMapper<EnrollmentByClassroomForSelfQuery.Representation> {
    override fun map(responseReader: ResponseReader): EnrollmentByClassroomForSelfQuery.Representation =
        EnrollmentByClassroomForSelfQuery.Representation.invoke(responseReader)
}
