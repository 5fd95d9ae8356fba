/*
 * ResponseFieldMapper for Content: map does no reading of its own and returns whatever
 * Content.invoke builds from the given reader.
 */
package com.galnonia.learner.graphql.api.android

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class ContentFieldMapper : ResponseFieldMapper<EnrollmentByClassroomForSelfQuery.Content> {
    override fun map(responseReader: ResponseReader): EnrollmentByClassroomForSelfQuery.Content =
        EnrollmentByClassroomForSelfQuery.Content.invoke(responseReader)
}
