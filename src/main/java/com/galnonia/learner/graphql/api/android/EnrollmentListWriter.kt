/*
 * Serializes an enrollments list: each element is written as an object through its own marshaller,
 * in list order, and a null list writes nothing.
 */
package com.galnonia.learner.graphql.api.android

import com.galnonia.learner.graphql.api.android.EnrollmentsForSelfPagingQuery.Enrollment
import com.apollographql.apollo.api.internal.ResponseWriter.ListItemWriter

object EnrollmentListWriter : (List<Enrollment>?, ListItemWriter) -> Unit {
  override fun invoke(list: List<Enrollment>?, listItemWriter: ListItemWriter) {
    list?.forEach { listItemWriter.writeObject(it.marshaller()) }
  }
}
