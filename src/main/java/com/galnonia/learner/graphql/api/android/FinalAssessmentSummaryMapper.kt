/*
 * ResponseFieldMapper for FinalAssessmentSummary: map hands the Apollo reader to
 * FinalAssessmentSummary.invoke and returns what it builds, adding no checks of its own.
 */
package com.galnonia.learner.graphql.api.android

import com.galnonia.learner.graphql.api.android.EnrollmentsForSelfPagingQuery.FinalAssessmentSummary
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class FinalAssessmentSummaryMapper : ResponseFieldMapper<FinalAssessmentSummary> {
  override fun map(responseReader: ResponseReader): FinalAssessmentSummary {
    return FinalAssessmentSummary.invoke(responseReader)
  }
}
