/*
 * Lets Apollo read an Icon through ResponseFieldMapper; map only forwards the reader to
 * Icon.invoke.
 */
package com.galnonia.learner.graphql.api.android

import com.galnonia.learner.graphql.api.android.EnrollmentsForSelfPagingQuery.Icon
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class IconMapper : ResponseFieldMapper<Icon> {
  override fun map(responseReader: ResponseReader): Icon {
    return Icon.invoke(responseReader)
  }
}
