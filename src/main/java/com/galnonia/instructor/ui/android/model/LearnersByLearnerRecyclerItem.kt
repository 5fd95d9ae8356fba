/*
 * Flattens one LearnersByLearnerQuery.Student into a row model for a recycler list. fromLearner
 * reads the student, its course instance and its statistics, turns missing strings into empty text
 * and missing states into UNKNOWN__, and scales fractional progress and score to whole
 * percentages. It builds display strings through the Context and InstructorUtil helpers. The
 * caller's row position is stored unchanged as index.
 */
package com.galnonia.instructor.ui.android.model

import android.content.Context
import com.galnonia.instructor.ui.android.LearnersByLearnerQuery
import com.galnonia.instructor.ui.android.R
import com.galnonia.instructor.ui.android.type.CourseState
import com.galnonia.instructor.ui.android.type.StudentState
import com.galnonia.instructor.ui.android.util.InstructorUtil

/**
 * Row data for one learner in one course; studentState and studentStateText are the only var
 * fields, so they can change after construction without copying the item.
 */
data class LearnersByLearnerRecyclerItem(
    val learnerId: String,
    val courseId: String,
    val displayName: String,
    val courseTitle: String,
    val familyName: String,
    var studentState: StudentState,
    var studentStateText: String,
    val finalAssessmentScore: Int?,
    val finalAssessmentText: String?,
    val progress: Int,
    val progressText: String,
    val identityId: String,
    val tenantId: String,
    val emailAddress: String,
    val displayDate: String,
    val evaluationContainerId: String?,
    val evaluationContainerVersion: Int?,
    val lastThenFirstName: String,
    val courseState: CourseState,
    val index: Int
) {
    companion object {
        @JvmStatic
        fun fromLearner(
            learner: LearnersByLearnerQuery.Student,
            context: Context,
            index: Int
        ): LearnersByLearnerRecyclerItem {
            // Missing identifiers and names become empty strings, so these text fields never hold
            // null.
            val learnerId = learner.id ?: ""
            val courseId = learner.courseId ?: ""
            val displayName = learner.displayName ?: ""
            val courseTitle = learner.courseInstance?.name ?: ""
            val familyName = learner.familyName ?: ""
            // Built from the raw name parts, so family name Ng with no given name yields "Ng, ".
            val lastThenFirstName = String.format(
                "%s, %s",
                learner.familyName ?: "",
                learner.givenName ?: ""
            )

            // When statistics is null these defaults stay: state UNKNOWN__, zero progress, empty
            // texts and no score.
            var studentState: StudentState = StudentState.UNKNOWN__
            var finalAssessmentScore: Int? = null
            var finalAssessmentText = ""
            var progress = 0
            var progressText = ""
            learner.statistics?.let {
                // percentageCompleted is a fraction scaled to a whole percent and truncated by
                // toInt, so 0.456 gives 45, and a null fraction gives 0.
                progress = ((it.percentageCompleted?.toDouble() ?: 0.0) * 100.0).toInt()
                progressText = it.percentageCompletedDisplay ?: ""
                // The score is scaled the same way but stays null when absent, so 0.8 gives 80,
                // while a missing score leaves the final assessment text empty.
                finalAssessmentScore = if (it.finalAssessmentScore != null) ((it.finalAssessmentScore?.toDouble() ?: 0.0) * 100.0).toInt() else null
                finalAssessmentText = if (finalAssessmentScore != null) String.format(context.getString(R.string.final_assessment_score_text), finalAssessmentScore.let { finalAssessmentScore } ) else ""
                studentState = it.state
            }

            val identityId = learner.identityId ?: ""
            val tenantId = learner.courseInstance?.tenantId ?: ""
            val emailAddress = learner.emailAddress ?: ""
            // Either converted date may be null, and the when below picks a range label from
            // whichever ones are present.
            val startDateText =
                InstructorUtil.convertIsoDateStringToCustomDateFormat(learner.courseInstance?.startDate, context)
            val endDateText =
                InstructorUtil.convertIsoDateStringToCustomDateFormat(learner.courseInstance?.endDate, context)
            var displayDate = ""
            // With both null, displayDate stays empty; start only gives "S - No End Date", end
            // only gives "No Start Date - E", and both give "S - E".
            when {
                startDateText != null || endDateText != null -> {
                    displayDate = when {
                        startDateText != null && endDateText == null -> startDateText + " - No End Date"
                        startDateText == null -> "No Start Date - " + endDateText
                        else -> startDateText + " - " + endDateText
                    }
                }
            }
            val evaluationContainerId = learner.courseInstance?.evaluationContainerId
            val evaluationContainerVersion = learner.courseInstance?.evaluationContainerVersion
            val courseState = learner.courseInstance?.state ?: CourseState.UNKNOWN__
            return LearnersByLearnerRecyclerItem(
                learnerId = learnerId,
                courseId = courseId,
                displayName = displayName,
                courseTitle = courseTitle,
                familyName = familyName,
                studentState = studentState,
                studentStateText = InstructorUtil.studentStateToString(
                    studentState,
                    progressText
                ),
                finalAssessmentScore = finalAssessmentScore,
                finalAssessmentText = finalAssessmentText,
                progress = progress,
                progressText = progressText,
                identityId = identityId,
                tenantId = tenantId,
                emailAddress = emailAddress,
                displayDate = displayDate,
                evaluationContainerId = evaluationContainerId,
                evaluationContainerVersion = evaluationContainerVersion,
                lastThenFirstName = lastThenFirstName,
                courseState = courseState,
                index = index
            )
        }
    }
}
