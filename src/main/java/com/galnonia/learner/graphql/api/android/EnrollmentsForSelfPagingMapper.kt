/*
 * Maps the paging query's EnrollmentsForSelfPaging field through Apollo's ResponseFieldMapper
 * interface, delegating all parsing to EnrollmentsForSelfPaging.invoke with the same reader.
 */
package com.galnonia.learner.graphql.api.android

import com.galnonia.learner.graphql.api.android.EnrollmentsForSelfPagingQuery.EnrollmentsForSelfPaging
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class EnrollmentsForSelfPagingMapper : ResponseFieldMapper<EnrollmentsForSelfPaging> {
  override fun map(responseReader: ResponseReader): EnrollmentsForSelfPaging {
    return EnrollmentsForSelfPaging.invoke(responseReader)
  }
}
