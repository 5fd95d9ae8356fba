/*
 * Turns one student from the learners-by-course-instance query into a flat row item for a list.
 * fromLearner replaces missing strings with empty ones, scales fractional statistics to whole
 * percentages and formats the final assessment text. studentStateText is derived from the state
 * and progress text through InstructorUtil. studentState and studentStateText are var, so they can
 * be changed after the item is created.
 */
package com.galnonia.instructor.ui.android.model

import android.content.Context
import com.galnonia.instructor.ui.android.LearnersByCourseInstanceQuery
import com.galnonia.instructor.ui.android.R
import com.galnonia.instructor.ui.android.type.CourseState
import com.galnonia.instructor.ui.android.type.StudentState
import com.galnonia.instructor.ui.android.util.InstructorUtil
import kotlin.jvm.JvmStatic

data class LearnersByCourseRecyclerItem(
  val learnerId: String,
  val displayName: String,
  var studentState: StudentState,
  val progress: Int,
  val progressText: String,
  var studentStateText: String,
  val finalAssessmentScore: Int?,
  val finalAssessmentText: String?,
  val identityId: String,
  val tenantId: String,
  val emailAddress: String,
  val lastThenFirstName: String,
  val courseState: CourseState,
  val index: Int) {

  companion object {

    @JvmStatic
    fun fromLearner(
      learner: LearnersByCourseInstanceQuery.Student,
      index: Int, context: Context): LearnersByCourseRecyclerItem {

      // Missing ids and names become empty strings, so every non-nullable String field is filled
      // even for sparse records.
      val learnerId = learner.id ?: ""
      val displayName = learner.displayName ?: ""

      // These defaults remain when the learner has no statistics: state UNKNOWN__, progress 0 and
      // no score.
      var finalAssessmentScore: Int? = null
      val finalAssessmentText: String?
      var studentState: StudentState = StudentState.UNKNOWN__
      val progressText: String
      var progress = 0

      if (learner.statistics != null) {
        // The conversion truncates rather than rounds, so 0.456 becomes 45.6 and then 45.
        val percentageCompleted: Double? = learner.statistics.percentageCompleted?.toDouble()
        val tempFinalAssessmentScore = learner.statistics.finalAssessmentScore?.toDouble()

        // Fractions (0..1) are scaled to whole percentages
        progress = if (percentageCompleted != null) {
          (percentageCompleted * 100).toInt() } else 0
        progressText = learner.statistics.percentageCompletedDisplay ?: ""
        // The score is scaled the same way, so 0.876 gives 87. It stays null when no score is
        // reported.
        finalAssessmentScore =
          if (tempFinalAssessmentScore != null) {
            (tempFinalAssessmentScore * 100).toInt() } else null
        // When there is no score the text is an empty string, not null, even though the field
        // allows null.
        finalAssessmentText = if (finalAssessmentScore != null) context
          .getString(R.string.final_assessment_score_text).format(finalAssessmentScore) else ""
        studentState = learner.statistics.state }
      else {
        progressText = ""
        finalAssessmentText = "" }

      val identityId = learner.identityId ?: ""
      val tenantId = learner.courseInstance?.tenantId ?: ""
      val emailAddress = learner.emailAddress ?: ""
      // A missing name part is left blank, so a learner with only a given name "Ana" shows ",
      // Ana".
      val lastThenFirstName = "%s, %s".format(learner.familyName ?: "", learner.givenName ?: "")
      // Without a course instance, tenantId is empty and the course state is UNKNOWN__.
      val courseState: CourseState = learner.courseInstance?.state ?: CourseState.UNKNOWN__

      // studentStateText is computed from the final state and progressText, so learners without
      // statistics get it from UNKNOWN__ and an empty string.
      return LearnersByCourseRecyclerItem(
        learnerId = learnerId,
        displayName = displayName,
        studentState = studentState,
        progress = progress,
        progressText = progressText,
        studentStateText = InstructorUtil.studentStateToString(studentState, progressText),
        finalAssessmentScore = finalAssessmentScore,
        finalAssessmentText = finalAssessmentText,
        identityId = identityId,
        tenantId = tenantId,
        emailAddress = emailAddress,
        lastThenFirstName = lastThenFirstName,
        courseState = courseState,
        index = index)
    } } }
