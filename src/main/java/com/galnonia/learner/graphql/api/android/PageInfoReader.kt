/*
 * Function value that parses PageInfo by calling PageInfo.invoke; the override narrows its result
 * to non-null.
 */
package com.galnonia.learner.graphql.api.android

import com.galnonia.learner.graphql.api.android.EnrollmentsForSelfPagingQuery.PageInfo
import com.apollographql.apollo.api.internal.ResponseReader

object PageInfoReader : (ResponseReader) -> PageInfo? {
  override fun invoke(reader: ResponseReader): PageInfo {
    return PageInfo.invoke(reader)
  }
}
