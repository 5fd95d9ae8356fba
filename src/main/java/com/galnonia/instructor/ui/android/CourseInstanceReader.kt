/*
 * Wraps CourseInstance.invoke as a function object, so Student parsing can pass it to readObject
 * for courseInstance.
 */
package com.galnonia.instructor.ui.android

import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER")
object CourseInstanceReader : Function1<ResponseReader, LearnersByLearnerQuery.CourseInstance> {
  override fun invoke(reader: ResponseReader): LearnersByLearnerQuery.CourseInstance = LearnersByLearnerQuery.CourseInstance.invoke(reader)
}
