/*
 * A shared function object that maps a ResponseReader to a Classroom through Classroom.invoke, for
 * use wherever that function type is expected.
 */
package com.galnonia.learner.graphql.api.android

import com.apollographql.apollo.api.internal.ResponseReader

object EnrollmentClassroomReader : Function1<ResponseReader, EnrollmentByClassroomForSelfQuery.Classroom> {
  override fun invoke(reader: ResponseReader): EnrollmentByClassroomForSelfQuery.Classroom =
      EnrollmentByClassroomForSelfQuery.Classroom.invoke(reader)
}
