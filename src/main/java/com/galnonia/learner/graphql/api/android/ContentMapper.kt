/*
 * Lets Apollo map a Content field through the ResponseFieldMapper interface; map adds no logic and
 * only forwards the reader to Content.invoke.
 */
package com.galnonia.learner.graphql.api.android

import com.galnonia.learner.graphql.api.android.EnrollmentsForSelfPagingQuery.Content
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class ContentMapper : ResponseFieldMapper<Content> {
  override fun map(responseReader: ResponseReader): Content {
    return Content.invoke(responseReader)
  }
}
