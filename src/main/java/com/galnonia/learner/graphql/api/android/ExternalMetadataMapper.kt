/*
 * Implements ResponseFieldMapper for ExternalMetadata by passing the reader straight to
 * ExternalMetadata.invoke; no fields are read here.
 */
package com.galnonia.learner.graphql.api.android

import com.galnonia.learner.graphql.api.android.EnrollmentsForSelfPagingQuery.ExternalMetadata
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class ExternalMetadataMapper : ResponseFieldMapper<ExternalMetadata> {
  override fun map(responseReader: ResponseReader): ExternalMetadata {
    return ExternalMetadata.invoke(responseReader)
  }
}
