/*
 * A function object that reads a FinalAssessmentSummary from a ResponseReader and leaves all
 * parsing to FinalAssessmentSummary.invoke.
 */
package com.galnonia.learner.graphql.api.android

import com.apollographql.apollo.api.internal.ResponseReader

object EnrollmentFinalAssessmentSummaryReader : Function1<ResponseReader, EnrollmentByClassroomForSelfQuery.FinalAssessmentSummary> {
  override fun invoke(reader: ResponseReader): EnrollmentByClassroomForSelfQuery.FinalAssessmentSummary =
      EnrollmentByClassroomForSelfQuery.FinalAssessmentSummary.invoke(reader)
}
