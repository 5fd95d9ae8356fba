/*
 * ResponseFieldMapper for Icon whose map delegates to Icon.invoke, giving the same result as the
 * ContentIconReader function object.
 */
package com.galnonia.learner.graphql.api.android

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class IconFieldMapper : ResponseFieldMapper<EnrollmentByClassroomForSelfQuery.Icon> {
    override fun map(responseReader: ResponseReader): EnrollmentByClassroomForSelfQuery.Icon =
        EnrollmentByClassroomForSelfQuery.Icon.invoke(responseReader)
}
