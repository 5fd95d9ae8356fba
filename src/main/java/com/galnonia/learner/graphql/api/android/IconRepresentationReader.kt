/*
 * Reads one list element as a Representation, with readObject running Representation.invoke as the
 * nested parser, and the result may be null.
 */
package com.galnonia.learner.graphql.api.android

import com.apollographql.apollo.api.internal.ResponseReader

object IconRepresentationReader : Function1<ResponseReader.ListItemReader, EnrollmentByClassroomForSelfQuery.Representation?> {
  override fun invoke(reader: ResponseReader.ListItemReader): EnrollmentByClassroomForSelfQuery.Representation? = reader.run {
      readObject<EnrollmentByClassroomForSelfQuery.Representation> { EnrollmentByClassroomForSelfQuery.Representation.invoke(it) }
  }
}
