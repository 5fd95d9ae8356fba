/*
 * Holds the display data for one learner row and builds it from a StudentsForSelfQuery.Student
 * through the companion's fromLearner. The factory replaces missing strings with "", scales
 * fractional statistics to whole percentages, and derives the state text with InstructorUtil. Only
 * studentState and studentStateText are var, so only those two can be reassigned after
 * construction. The index argument is stored unchanged.
 */
package com.galnonia.instructor.ui.android.model

import android.content.Context
import com.galnonia.instructor.ui.android.R
import com.galnonia.instructor.ui.android.StudentsForSelfQuery
import com.galnonia.instructor.ui.android.type.StudentState
import com.galnonia.instructor.ui.android.util.InstructorUtil

/**
 * This is the data model class that represents the view data of a
 * learner item.
 */
data class LearnerRecyclerItem(val learnerId: String,
                               val courseId: String,
                               val displayName: String,
                               val courseTitle: String,
                               val familyName: String,
                               val lastThenFirstName: String,
                               var studentState: StudentState,
                               var studentStateText: String,
                               val finalAssessmentScore: Int?,
                               val finalAssessmentText: String?,
                               val progress: Int,
                               val progressText: String,
                               val identityId: String,
                               val tenantId: String,
                               val emailAddress: String,
                               val evaluationContainerId: String?,
                               val evaluationContainerVersion: Int?,
                               val index: Int) {

    companion object {

        /**
         * Helper function to convert individual [StudentsForSelfQuery.Student] objects
         * into [LearnerRecyclerItem] objects.  This is a stateless method.
         *
         * @return [LearnerRecyclerItem]
         */
        @JvmStatic
        fun fromLearner(learner: StudentsForSelfQuery.Student, index: Int, context: Context): LearnerRecyclerItem {
            // Stays 0 when statistics is null; when statistics exist it is recomputed below and
            // becomes null if no score is reported.
            var finalAssessment: Int? = 0
            // Kept as UNKNOWN__ when the learner has no statistics.
            var studentState = StudentState.UNKNOWN__
            val displayName = learner.displayName ?: ""
            val learnerId = learner.id ?: ""
            val courseId = learner.courseId ?: ""
            val progressText: String
            val finalAssessmentText: String
            val percentCompleteProgress: Int
            // Gives "" both when courseInstance is null and when its name is null.
            val courseTitle = if (learner.courseInstance != null) learner.courseInstance.name ?: "" else ""
            val familyName = learner.familyName ?: ""
            // Formats as "family, given", with missing names as "".
            val lastThenFirstName = String.format("%s, %s", learner.familyName ?: "", learner.givenName ?: "")
            val identityId = learner.identityId ?: ""
            // Gives "" when either courseInstance or its tenantId is null.
            val tenantId = if (learner.courseInstance?.tenantId != null) learner.courseInstance.tenantId ?: "" else ""
            val emailAddress = learner.emailAddress ?: ""

            // Copied into a local val so the null check below lets the compiler smart-cast it.
            val statistics = learner.statistics
            if (statistics != null) {
                // Grab the finalAssessment and percentCompleted values from statistics.
                val percentage = statistics.percentageCompleted?.toDouble()
                // Like percentage, this is read as a fraction and scaled by 100 below.
                val finalAssessmenetScore = statistics.finalAssessmentScore?.toDouble()

                // Create a percent progress value and/or final assessment score.
                percentCompleteProgress = if (percentage != null) (100 * percentage).toInt() else 0
                // Taken as given from the server's display string, not built from percentage, so
                // the two can differ.
                progressText = statistics.percentageCompletedDisplay ?: ""
                // The result is truncated, not rounded. For example, 0.876 gives 87.6, and toInt
                // makes that 87.
                finalAssessment = if (finalAssessmenetScore != null) (100 * finalAssessmenetScore).toInt() else null
                // The integer score is inserted into the final_assessment_score_text resource with
                // String.format. The result is "" when no score exists.
                finalAssessmentText = if (finalAssessment != null) String.format(context.getString(R.string.final_assessment_score_text), finalAssessment) else ""

                // Grab the person's current learning state and enum representation value.
                studentState = statistics.state

            } else {
                // These vals must be assigned on both branches because they are declared without
                // initial values.
                progressText = ""
                percentCompleteProgress = 0
                finalAssessmentText = ""
            }

            // studentStateText is derived from the state together with progressText. The
            // evaluation container fields stay nullable, with no "" default.
            return LearnerRecyclerItem(learnerId,
                                       courseId,
                                       displayName,
                                       courseTitle,
                                       familyName,
                                       lastThenFirstName,
                                       studentState,
                                       InstructorUtil.studentStateToString(studentState, progressText),
                                       finalAssessment,
                                       finalAssessmentText,
                                       percentCompleteProgress,
                                       progressText,
                                       identityId,
                                       tenantId,
                                       emailAddress,
                                       learner.courseInstance?.evaluationContainerId,
                                       learner.courseInstance?.evaluationContainerVersion,
                                       index)
        }

    }

}
