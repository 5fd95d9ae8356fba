/*
 * Wraps Representation.invoke as an Apollo ResponseFieldMapper, so one Representation is built
 * from the given reader with no extra handling.
 */
package com.galnonia.learner.graphql.api.android

import com.galnonia.learner.graphql.api.android.EnrollmentsForSelfPagingQuery.Representation
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class RepresentationMapper : ResponseFieldMapper<Representation> {
  override fun map(responseReader: ResponseReader): Representation {
    return Representation.invoke(responseReader)
  }
}
