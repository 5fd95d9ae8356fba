/*
 * ResponseFieldMapper for the paging PageInfo object; map delegates the whole read to
 * PageInfo.invoke with the given reader.
 */
package com.galnonia.learner.graphql.api.android

import com.galnonia.learner.graphql.api.android.EnrollmentsForSelfPagingQuery.PageInfo
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class PageInfoMapper : ResponseFieldMapper<PageInfo> {
  override fun map(responseReader: ResponseReader): PageInfo {
    return PageInfo.invoke(responseReader)
  }
}
