/*
 * Gives Apollo a ResponseFieldMapper for Enrollment; map forwards the reader unchanged to
 * Enrollment.invoke, which builds the result.
 */
package com.galnonia.learner.graphql.api.android

import com.galnonia.learner.graphql.api.android.EnrollmentsForSelfPagingQuery.Enrollment
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class EnrollmentMapper : ResponseFieldMapper<Enrollment> {
  override fun map(responseReader: ResponseReader): Enrollment {
    return Enrollment.invoke(responseReader)
  }
}
