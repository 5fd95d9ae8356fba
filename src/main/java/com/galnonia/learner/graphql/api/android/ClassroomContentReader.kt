/*
 * A shared function object that turns a ResponseReader into a Content by forwarding it to
 * Content.invoke.
 */
package com.galnonia.learner.graphql.api.android

import com.apollographql.apollo.api.internal.ResponseReader

object ClassroomContentReader : Function1<ResponseReader, EnrollmentByClassroomForSelfQuery.Content> {
  override fun invoke(reader: ResponseReader): EnrollmentByClassroomForSelfQuery.Content =
      EnrollmentByClassroomForSelfQuery.Content.invoke(reader)
}
