/*
 * Wraps Statistics.invoke as a function object that Student parsing passes to readObject for
 * statistics.
 */
package com.galnonia.instructor.ui.android

import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER")
object StatisticsReader : Function1<ResponseReader, LearnersByLearnerQuery.Statistics> {
  override fun invoke(reader: ResponseReader): LearnersByLearnerQuery.Statistics = LearnersByLearnerQuery.Statistics.invoke(reader)
}
