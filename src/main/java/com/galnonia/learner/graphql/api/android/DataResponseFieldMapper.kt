/*
 * Behaves the same as DataMapper: map forwards the reader to Data.invoke, so either class yields
 * the same Data result.
 */
package com.galnonia.learner.graphql.api.android

import com.galnonia.learner.graphql.api.android.EnrollmentsForSelfPagingQuery.Data
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class DataResponseFieldMapper : ResponseFieldMapper<Data> {
  override fun map(responseReader: ResponseReader): Data {
    return Data.invoke(responseReader)
  }
}
