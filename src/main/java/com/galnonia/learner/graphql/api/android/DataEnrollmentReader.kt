/*
 * A function object that produces an EnrollmentByClassroomForSelf from a ResponseReader.
 */
package com.galnonia.learner.graphql.api.android

import com.apollographql.apollo.api.internal.ResponseReader

object DataEnrollmentReader : Function1<ResponseReader, EnrollmentByClassroomForSelfQuery.EnrollmentByClassroomForSelf> {
  /**
   * run only binds the reader as this, so the result is exactly what invoke returns for that
   * reader.
   */
  override fun invoke(reader: ResponseReader): EnrollmentByClassroomForSelfQuery.EnrollmentByClassroomForSelf = reader.run {
    EnrollmentByClassroomForSelfQuery.EnrollmentByClassroomForSelf.invoke(this)
  }
}
