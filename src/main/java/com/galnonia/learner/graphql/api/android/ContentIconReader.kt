/*
 * A shared function object that converts a ResponseReader into an Icon by passing it to
 * Icon.invoke.
 */
package com.galnonia.learner.graphql.api.android

import com.apollographql.apollo.api.internal.ResponseReader

object ContentIconReader : Function1<ResponseReader, EnrollmentByClassroomForSelfQuery.Icon> {
  override fun invoke(reader: ResponseReader): EnrollmentByClassroomForSelfQuery.Icon =
      EnrollmentByClassroomForSelfQuery.Icon.invoke(reader)
}
