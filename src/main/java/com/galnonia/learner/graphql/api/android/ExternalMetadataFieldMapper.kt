/*
 * ResponseFieldMapper for ExternalMetadata: map passes its reader unchanged to
 * ExternalMetadata.invoke and returns the result, which keeps parsing in one place on the model
 * type.
 */
package com.galnonia.learner.graphql.api.android

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class ExternalMetadataFieldMapper : ResponseFieldMapper<EnrollmentByClassroomForSelfQuery.ExternalMetadata> {
    override fun map(responseReader: ResponseReader): EnrollmentByClassroomForSelfQuery.ExternalMetadata =
        EnrollmentByClassroomForSelfQuery.ExternalMetadata.invoke(responseReader)
}
