/*
 * Reads one representations list element: readObject opens the nested object, and its reader goes
 * to Representation.invoke.
 */
package com.galnonia.learner.graphql.api.android

import com.galnonia.learner.graphql.api.android.EnrollmentsForSelfPagingQuery.Representation
import com.apollographql.apollo.api.internal.ResponseReader.ListItemReader

object RepresentationListItemReader : (ListItemReader) -> Representation? {
  override fun invoke(reader: ListItemReader): Representation {
    return reader.readObject {
      Representation.invoke(it)
    }
  }
}
