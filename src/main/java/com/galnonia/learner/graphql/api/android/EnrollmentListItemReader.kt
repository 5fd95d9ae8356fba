/*
 * Parses one enrollments list element as a nested object and builds an Enrollment from it.
 */
package com.galnonia.learner.graphql.api.android

import com.galnonia.learner.graphql.api.android.EnrollmentsForSelfPagingQuery.Enrollment
import com.apollographql.apollo.api.internal.ResponseReader.ListItemReader

object EnrollmentListItemReader : (ListItemReader) -> Enrollment? {
  override fun invoke(reader: ListItemReader): Enrollment {
    // readObject supplies the element's own reader to Enrollment.invoke.
    return reader.readObject {
      Enrollment.invoke(it)
    }
  }
}
