/*
 * Offers EnrollmentsForSelfPaging parsing as a function object; the declared type allows null, but
 * this override's return type is non-null.
 */
package com.galnonia.learner.graphql.api.android

import com.galnonia.learner.graphql.api.android.EnrollmentsForSelfPagingQuery.EnrollmentsForSelfPaging
import com.apollographql.apollo.api.internal.ResponseReader

object EnrollmentsForSelfPagingReader : (ResponseReader) -> EnrollmentsForSelfPaging? {
  override fun invoke(reader: ResponseReader): EnrollmentsForSelfPaging {
    return EnrollmentsForSelfPaging.invoke(reader)
  }
}
