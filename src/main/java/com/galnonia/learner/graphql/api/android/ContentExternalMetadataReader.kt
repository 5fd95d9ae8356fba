/*
 * A stateless shared function object that builds an ExternalMetadata from a ResponseReader by
 * forwarding the reader to ExternalMetadata.invoke.
 */
package com.galnonia.learner.graphql.api.android

import com.apollographql.apollo.api.internal.ResponseReader

object ContentExternalMetadataReader : Function1<ResponseReader, EnrollmentByClassroomForSelfQuery.ExternalMetadata> {
  override fun invoke(reader: ResponseReader): EnrollmentByClassroomForSelfQuery.ExternalMetadata =
      EnrollmentByClassroomForSelfQuery.ExternalMetadata.invoke(reader)
}
