/*
 * Serializes a representations list in order; a null element passes a null marshaller to
 * writeObject, and a null list writes nothing.
 */
package com.galnonia.learner.graphql.api.android

import com.galnonia.learner.graphql.api.android.EnrollmentsForSelfPagingQuery.Representation
import com.apollographql.apollo.api.internal.ResponseWriter.ListItemWriter

object RepresentationListWriter : (List<Representation?>?, ListItemWriter) -> Unit {
  override fun invoke(list: List<Representation?>?, listItemWriter: ListItemWriter) {
    list?.forEach { listItemWriter.writeObject(it?.marshaller()) }
  }
}
