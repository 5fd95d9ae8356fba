/*
 * Builds the display strings for a course instance header from a parcelable course instance and an
 * Android context: the name with its student count, a date range, the number of learners ready for
 * instructor evaluation, a progress line and an optional course ID line. Every value is computed
 * once, at construction, from string resources and InstructorUtil date conversion, so the context
 * must be usable when the object is created.
 */
package com.galnonia.instructor.ui.android.model

import android.content.Context
import com.galnonia.instructor.ui.android.R
import com.galnonia.instructor.ui.android.util.InstructorUtil

data class LearnersByCourseInstanceHeader constructor(
  val context: Context,
  val courseInstance: ParcelableCourseInstance) {

  /**
   * For example, name "Algebra" with totalStudents 30 gives "Algebra (30)".
   */
  val displayName = "%s (%d)"
    .format(courseInstance.name, courseInstance.totalStudents)
  /**
   * Each date is converted separately and may come back null. When both are null the result is an
   * empty string, and when only the end date is null it is "start - No End Date".
   */
  val displayDate = context.let {

    val startDate: String? = InstructorUtil
      .convertIsoDateStringToCustomDateFormat(courseInstance.startDate, it)
    val endDate: String? = InstructorUtil
      .convertIsoDateStringToCustomDateFormat(courseInstance.endDate, it)


    ///////////////////// START FORMAT DATE /////////////////////
    when {
      startDate == null && endDate == null -> {
        "" }
      startDate != null && endDate == null -> {
        startDate + " - No End Date" }
      else -> {
        startDate + " - " + endDate
      } } }
  val readyForInstructorEvaluation =
    "(%d) %s".format(
      courseInstance.passedLearners,
      context.getString(R.string.ready_for_instructor_evaluation))
  /**
   * The progress resource is a format string filled with progressInt, completedLearners and
   * totalStudents, in that order, so its placeholders must follow that order.
   */
  val progressText = context
    .getString(R.string.learners_by_course_instance_progress)
    .format(
      courseInstance.progressInt,
      courseInstance.completedLearners,
      courseInstance.totalStudents)
  /**
   * This is null when the course code is missing or empty, which lets the view leave the course ID
   * line out.
   */
  val courseCodeText =
    if (
      courseInstance.courseCode != null &&
      courseInstance.courseCode.isNotEmpty()) {

      "%s: %s".format(context
        .getString(R.string.course_id), courseInstance.courseCode)
    } else {
      null }
}
