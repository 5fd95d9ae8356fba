/*
 * Parses Content as a function value, repeating ContentMapper's delegation to Content.invoke
 * without the mapper interface.
 */
package com.galnonia.learner.graphql.api.android

import com.galnonia.learner.graphql.api.android.EnrollmentsForSelfPagingQuery.Content
import com.apollographql.apollo.api.internal.ResponseReader

object PagingClassroomContentReader : (ResponseReader) -> Content? {
  override fun invoke(reader: ResponseReader): Content {
    return Content.invoke(reader)
  }
}
