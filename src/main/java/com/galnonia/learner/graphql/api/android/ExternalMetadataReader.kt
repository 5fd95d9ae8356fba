/*
 * Function-object form of ExternalMetadata parsing, forwarding to ExternalMetadata.invoke and
 * narrowing the nullable function result to non-null.
 */
package com.galnonia.learner.graphql.api.android

import com.galnonia.learner.graphql.api.android.EnrollmentsForSelfPagingQuery.ExternalMetadata
import com.apollographql.apollo.api.internal.ResponseReader

object ExternalMetadataReader : (ResponseReader) -> ExternalMetadata? {
  override fun invoke(reader: ResponseReader): ExternalMetadata {
    return ExternalMetadata.invoke(reader)
  }
}
