/*
 * Wraps PageInfo.invoke as a function object that the paging parser passes to readObject for
 * pageInfo.
 */
package com.galnonia.instructor.ui.android

import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER")
object PageInfoReader : Function1<ResponseReader, LearnersByLearnerQuery.PageInfo> {
  override fun invoke(reader: ResponseReader): LearnersByLearnerQuery.PageInfo = LearnersByLearnerQuery.PageInfo.invoke(reader)
}
