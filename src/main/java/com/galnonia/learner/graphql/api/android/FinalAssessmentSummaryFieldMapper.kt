/*
 * ResponseFieldMapper for FinalAssessmentSummary: map forwards the reader to
 * FinalAssessmentSummary.invoke, so this class and EnrollmentFinalAssessmentSummaryReader give the
 * same result for the same reader.
 */
package com.galnonia.learner.graphql.api.android

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class FinalAssessmentSummaryFieldMapper : ResponseFieldMapper<EnrollmentByClassroomForSelfQuery.FinalAssessmentSummary> {
    override fun map(responseReader: ResponseReader): EnrollmentByClassroomForSelfQuery.FinalAssessmentSummary =
        EnrollmentByClassroomForSelfQuery.FinalAssessmentSummary.invoke(responseReader)
}
