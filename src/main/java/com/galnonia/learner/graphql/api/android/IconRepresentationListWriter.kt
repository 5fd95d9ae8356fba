/*
 * Writes a nullable list of Representation entries one item at a time through a ListItemWriter.
 */
package com.galnonia.learner.graphql.api.android

import com.apollographql.apollo.api.internal.ResponseWriter

object IconRepresentationListWriter : Function2<List<EnrollmentByClassroomForSelfQuery.Representation?>?, ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(value: List<EnrollmentByClassroomForSelfQuery.Representation?>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // A null list writes no items at all.
    if (value != null) {
      listItemWriter.run { value.forEach {
          // A null entry is passed on as a null marshaller, and each non-null entry supplies its
          // own marshaller.
          writeObject(it?.marshaller())
      } }
    }
  }
}
