/*
 * Function-object wrapper around Icon.invoke; its override returns non-null despite the nullable
 * declared type.
 */
package com.galnonia.learner.graphql.api.android

import com.galnonia.learner.graphql.api.android.EnrollmentsForSelfPagingQuery.Icon
import com.apollographql.apollo.api.internal.ResponseReader

object IconReader : (ResponseReader) -> Icon? {
  override fun invoke(reader: ResponseReader): Icon {
    return Icon.invoke(reader)
  }
}
