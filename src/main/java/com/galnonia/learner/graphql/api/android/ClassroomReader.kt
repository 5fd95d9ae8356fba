/*
 * Exposes Classroom parsing as a plain function value; the override narrows the declared nullable
 * result to a non-null Classroom.
 */
package com.galnonia.learner.graphql.api.android

import com.galnonia.learner.graphql.api.android.EnrollmentsForSelfPagingQuery.Classroom
import com.apollographql.apollo.api.internal.ResponseReader

object ClassroomReader : (ResponseReader) -> Classroom? {
  override fun invoke(reader: ResponseReader): Classroom {
    return Classroom.invoke(reader)
  }
}
