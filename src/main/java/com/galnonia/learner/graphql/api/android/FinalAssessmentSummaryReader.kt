/*
 * Exposes FinalAssessmentSummary parsing as a nullable-result function, delegating to
 * FinalAssessmentSummary.invoke and returning its non-null result.
 */
package com.galnonia.learner.graphql.api.android

import com.galnonia.learner.graphql.api.android.EnrollmentsForSelfPagingQuery.FinalAssessmentSummary
import com.apollographql.apollo.api.internal.ResponseReader

object FinalAssessmentSummaryReader : (ResponseReader) -> FinalAssessmentSummary? {
  override fun invoke(reader: ResponseReader): FinalAssessmentSummary {
    return FinalAssessmentSummary.invoke(reader)
  }
}
