/*
 * Adapts Apollo's ResponseFieldMapper interface to Classroom by handing the whole reader to
 * Classroom.invoke, which builds the object.
 */
package com.galnonia.learner.graphql.api.android

import com.galnonia.learner.graphql.api.android.EnrollmentsForSelfPagingQuery.Classroom
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class ClassroomMapper : ResponseFieldMapper<Classroom> {
  override fun map(responseReader: ResponseReader): Classroom {
    return Classroom.invoke(responseReader)
  }
}
