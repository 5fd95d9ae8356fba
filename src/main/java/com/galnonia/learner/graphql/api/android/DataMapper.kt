/*
 * Wraps Data.invoke as a ResponseFieldMapper so Apollo can turn a response reader into the query's
 * Data object.
 */
package com.galnonia.learner.graphql.api.android

import com.galnonia.learner.graphql.api.android.EnrollmentsForSelfPagingQuery.Data
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class DataMapper : ResponseFieldMapper<Data> {
  override fun map(responseReader: ResponseReader): Data {
    return Data.invoke(responseReader)
  }
}
