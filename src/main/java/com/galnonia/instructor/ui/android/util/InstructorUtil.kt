package com.galnonia.instructor.ui.android.util

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.PopupMenu
import com.galnonia.instructor.ui.android.R
import com.galnonia.instructor.ui.android.data.ChecklistResponseEntity
import com.galnonia.instructor.ui.android.type.StudentState
import com.galnonia.performance.assessment.api.android.model.AssessmentState
import com.galnonia.performance.assessment.api.android.model.AssessmentState.AttemptStateEnum
import com.galnonia.performance.assessment.api.android.model.PatchAssessmentAttemptRequest
import java.util.UUID
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import org.slf4j.LoggerFactory

class InstructorUtil {
    companion object {
        private val logger = LoggerFactory.getLogger(InstructorUtil::class.java)

        /**
         * Concatenate evaluation notes from a list of ChecklistResponseEntity into a single String for the UI.
         *
         * @param checklistResponseEntities The list of ChecklistResponseEntity to concatenate evaluation notes from.
         * @return The String representation of the combined evaluation notes.
         */
        @JvmStatic
        fun concatenateEvaluationNotes(checklistResponseEntities: List<ChecklistResponseEntity>?):String {
            // Guard against any null ChecklistResponseEntity lists.
            if (checklistResponseEntities.isNullOrEmpty()) {
                // Null and empty input both give an empty string, never null.
                return ""
            }

            // Concatenate the evaluation notes for the UI.
            val concatenatedEvaluationNotesStringBuilder = StringBuilder()
            checklistResponseEntities.forEach { checklistResponseEntity ->
                if (checklistResponseEntity.evaluationNote.isNullOrEmpty()) {
                    // Skip over any entities that have no evaluation note present.
                    return@forEach
                }

                // Skipped notes never reach the builder, so it is empty only before the first real
                // note. For example, ["a", null, "", "b"] gives "a\nb".
                if (concatenatedEvaluationNotesStringBuilder.isEmpty()) {
                    concatenatedEvaluationNotesStringBuilder.append(checklistResponseEntity.evaluationNote)
                } else {
                    // Do not apply new line on the first evaluation note to avoid a leading new line.
                    concatenatedEvaluationNotesStringBuilder.append("\n")
                    concatenatedEvaluationNotesStringBuilder.append(checklistResponseEntity.evaluationNote)
                }
            }

            return concatenatedEvaluationNotesStringBuilder.toString()
        }

        /**
         * Convert a date string in ISO format to custom date format provided by the application.
         *
         * @param isoDateString The date string in ISO format to convert.
         * @param context The context for getting string resources.
         * @return The converted date string in the custom date format. If isoDateString is null, null is returned.
         */
        @JvmStatic
        fun convertIsoDateStringToCustomDateFormat(isoDateString: String?, context: Context):String? {
            return isoDateString?.let {
                // LocalDate parses ISO-8601 text such as "2020-03-15". A malformed string throws
                // IllegalArgumentException to the caller.
                val localDate = LocalDate(isoDateString)

                val dateTimeFormatter: DateTimeFormatter
                val dateFormatString = context.getString(R.string.instructor_view_course_date_format)
                if (dateFormatString.isNotEmpty()) {
                    dateTimeFormatter = DateTimeFormat.forPattern(dateFormatString)
                    if (null != dateTimeFormatter) {
                        // This return sits inside the inline let, so it returns from the whole
                        // function.
                        return dateTimeFormatter.print(localDate)
                    }
                }

                // Fallback used when the resource pattern is empty.
                return DateTimeFormat.mediumDate().print(localDate)
            }
        }

        /**
         * Create a PatchAssessmentAttemptRequest from an enrollment ID and AttemptStateEnum.
         *
         * @param enrollmentId The enrollment ID to create the request from.
         * @param attemptState The AttemptStateEnum to set in the request.
         * @return The resulting PatchAssessmentAttemptRequest.
         */
        @JvmStatic
        fun createPatchAssessmentAttemptRequest(enrollmentId: String, attemptState: AttemptStateEnum?):PatchAssessmentAttemptRequest {
            val patchAssessmentAttemptRequest = PatchAssessmentAttemptRequest()
            patchAssessmentAttemptRequest.enrollmentId = enrollmentId
            // A null state leaves attemptState unset on the request, and only the enrollment ID is
            // filled in.
            attemptState?.let {
                // The assessment and patch request enums are separate types, so each constant is
                // mapped by name.
                when (it) {
                    AttemptStateEnum.INPROGRESS -> patchAssessmentAttemptRequest.attemptState = PatchAssessmentAttemptRequest.AttemptStateEnum.INPROGRESS
                    AttemptStateEnum.FAILED -> patchAssessmentAttemptRequest.attemptState = PatchAssessmentAttemptRequest.AttemptStateEnum.FAILED
                    AttemptStateEnum.PASSED -> patchAssessmentAttemptRequest.attemptState = PatchAssessmentAttemptRequest.AttemptStateEnum.PASSED
                }
            }
            return patchAssessmentAttemptRequest
        }

        /**
         * Generate a random UUID string.
         *
         * @return the UUID randomly generated.
         */
        @JvmStatic
        fun generateRandomUUIDString():String {
            // Each call returns a new random UUID as its 36-character hyphenated string.
            return UUID.randomUUID().toString()
        }

        /**
         * Get all student states as a list.
         *
         * @return All student states as a list.
         */
        @JvmStatic
        fun getAllStudentStatesAsList():List<StudentState> {
            // The states are listed alphabetically by hand. A state added to StudentState appears
            // here only once it is added to this list.
            return listOf(StudentState.ACCEPTED,
                    StudentState.COMPLETED,
                    StudentState.CONTENTCOMPLETED,
                    StudentState.FAILED,
                    StudentState.INPROGRESS,
                    StudentState.INVITED,
                    StudentState.PASSED)
        }

        /**
         * Evaluate the overall assessment attempt state from checklist section responses mapped by checklist section UUID.
         *
         * In the case where all checklist section attempt states are the same, that state will be returned.
         * If passed and failed are present, it is determined that the attempt has failed due to one or more failed checklist sections.
         * If some checklist sections are in progress and others have passed/failed, it is determined that
         * the attempt is in progress because recorded observations have not yet been fully evaluated.
         *
         * @param checklistResponseMap Map of student checklist responses for each checklist section.
         * @return Evaluated overall assessment attempt state. Null if there are no checklist section responses included in the checklistResponseMap.
         */
        @JvmStatic
        fun getAssessmentAttemptState(checklistResponseMap: Map<String, List<ChecklistResponseEntity>>?):AttemptStateEnum? {
            // Guard against an empty map.
            if (checklistResponseMap.isNullOrEmpty()){
                return null
            }

            // This list may hold null for sections with no responses or only untouched responses.
            val checklistSectionAttemptStateList = mutableListOf<AttemptStateEnum?>()
            checklistResponseMap.forEach { (_, entities) ->
                // Determine the attempt state of a given checklist section.
                val checklistAttemptStateEnum = getChecklistAttemptState(entities)

                // If the checklist section has failed, return that single attempt state since the entire assessment attempt has failed.
                if (AttemptStateEnum.FAILED == checklistAttemptStateEnum) {
                    // The first failed section ends the loop, so later sections are never
                    // evaluated and their order in the map does not change the result.
                    return checklistAttemptStateEnum
                }

                // Add the checklist section attempt state to the list.
                checklistSectionAttemptStateList.add(checklistAttemptStateEnum)
            }

            // Get all the distinct checklist section attempt states.
            val distinctAttemptStateList = checklistSectionAttemptStateList.distinct()

            // If there is only one attempt state, return that as the overall assessment attempt state.
            if (distinctAttemptStateList.size == 1) {
                // The single distinct state may be null, so a map of only untouched sections
                // returns null. Any mix of PASSED, INPROGRESS and null falls through to
                // INPROGRESS, e.g. {A: PASSED, B: null} gives INPROGRESS.
                return distinctAttemptStateList[0]
            }
            // At this point, we know there are multiple attempt states
            // Since we already returned the FAILED state when encountered above, at this point we know there are only
            // PASSED or IN_PROGRESS states
            // Until we can determine the states are all PASSED,
            // then make the status return IN_PROGRESS as an attempt might still have open work
            // to be done for evaluation on some checklists.
            return AttemptStateEnum.INPROGRESS
        }

        /**
         * Get the color from the given context attribute.
         *
         * @param context The context for getting app resources.
         * @param attributeName The theme attribute to be used to determine a color used in the app.
         * @return The color from the theme attribute with the given name.
         */
        @JvmStatic
        fun getAttributeColor(context: Context, attributeName: Int):Int {
            val colorTypedValue = TypedValue()
            val attrs = intArrayOf(attributeName)
            val indexOfAttrTextSize = 0
            // The returned TypedArray must be recycled after use, and the color is read before
            // that happens.
            val a = context.obtainStyledAttributes(colorTypedValue.data, attrs)
            // Index 0 is the single attribute requested. If it does not resolve, -0x1 (0xFFFFFFFF,
            // opaque white) is returned.
            val attributeColor = a.getColor(indexOfAttrTextSize, -0x1)
            a.recycle()
            return attributeColor
        }

        /**
         * Evaluates the overall attempt state for an individual checklist section based on all the checklist responses for that checklist section.
         *
         * If any of the checklist responses include observations recorded but not evaluated, the state of the checklist will be considered IN_PROGRESS.
         * All checklist responses are only considered if a higher order observation (as described below) has not yet been evaluated.
         * If a higher order observation evaluation exists in the list of checklist responses,
         * all previous checklist responses are ignored when determining the state of an attempt.
         *
         * @param checklistResponseEntities The list of checklist section responses to determine the checklist attempt state from.
         * @return The overall checklist section attempt state. Null if there are no checklist responses included in the checklistResponseEntities.
         */
        @JvmStatic
        fun getChecklistAttemptState(checklistResponseEntities: List<ChecklistResponseEntity>?):AttemptStateEnum? {
            // Guard against empty checklistResponseEntities.
            if (checklistResponseEntities.isNullOrEmpty()) {
                return null
            }

            // Collect the attempt state of each checklist response in order.
            val mutableAttemptStateMap: MutableList<AttemptStateEnum?> = mutableListOf()

            // Iterate over the provided checklist responses.
            checklistResponseEntities.forEach { checklistResponseEntity ->
                // A passed value of null indicates the instructor of report of the observation has not occurred.
                if (null == checklistResponseEntity.passed) {
                    // Determine if the student has recorded data from the observation.
                    if (!checklistResponseEntity.data.isNullOrEmpty()){
                        // Observation has data to be reported, but has not yet been evaluated and therefore is still considered as "In Progress."
                        mutableAttemptStateMap.add(AttemptStateEnum.INPROGRESS)
                    } else {
                        // An entity with no passed value and no data means the observation has not yet started and we can add a null value.
                        mutableAttemptStateMap.add(null)
                    }
                } else if (checklistResponseEntity.passed == true) {
                    // If we're in the middle of evaluating the checklist and see a passed value,
                    // we want to include it in the list as an evaluation unless we're leaving in progress evaluated and pending, since we can't consider it a pass then.
                    if (mutableAttemptStateMap.size > 0) {
                        // Only the entry just before this evaluation is checked. For example,
                        // [data only, passed] gives INPROGRESS here, but [passed, data only]
                        // records [PASSED, INPROGRESS] and ends as PASSED.
                        val lastAttemptState = mutableAttemptStateMap[mutableAttemptStateMap.size - 1]
                        if (lastAttemptState == null || lastAttemptState == AttemptStateEnum.INPROGRESS) {
                            return AttemptStateEnum.INPROGRESS
                        }
                    }
                    mutableAttemptStateMap.add(AttemptStateEnum.PASSED)
                } else if (checklistResponseEntity.passed == false) {
                    // If we're in the middle of evaluating the checklist and see a failed value,
                    // we want to include it in the list as an evaluation unless we're leaving in progress evaluated and pending, since we can't consider it a pass then.
                    if (mutableAttemptStateMap.size > 0) {
                        // Same rule as for a pass: a failure that follows an untouched or
                        // data-only entry makes the whole section INPROGRESS at once.
                        val lastAttemptState = mutableAttemptStateMap[mutableAttemptStateMap.size - 1]
                        if (lastAttemptState == null || lastAttemptState == AttemptStateEnum.INPROGRESS) {
                            return AttemptStateEnum.INPROGRESS
                        }
                    }
                    mutableAttemptStateMap.add(AttemptStateEnum.FAILED)
                }
            }

            // Guard against the case where are list of checklist responses are all untouched.
            if (mutableAttemptStateMap.size == 0) {
                return null
            }

            // If no previous checklist responses are an evaluation and the last value is present as in progress then it indicated an evaluation has not yet occurred, but has starte.
            // In the case a passed or failed value was found in the list of checklist responses, the last highest order evaluation is returned.
            return if (mutableAttemptStateMap.contains(AttemptStateEnum.PASSED) || mutableAttemptStateMap.contains(AttemptStateEnum.FAILED)){
                // An evaluation anywhere wins over in-progress or untouched entries. The latest
                // PASSED or FAILED decides, so [passed, failed] gives FAILED and [failed, passed]
                // gives PASSED.
                val mutableAttemptStateEvaluationMap = mutableListOf<AttemptStateEnum?>()

                // Filter out any null or INPROGRESS values, and then use the last element that should be the highest order observation result.
                mutableAttemptStateMap.forEach { attemptStateEnum ->
                    if(attemptStateEnum != AttemptStateEnum.PASSED && attemptStateEnum != AttemptStateEnum.FAILED) {
                        return@forEach
                    }

                    mutableAttemptStateEvaluationMap.add(attemptStateEnum)
                }
                // The contains check above guarantees at least one PASSED or FAILED entry, so this
                // list is never empty here.
                mutableAttemptStateEvaluationMap[mutableAttemptStateEvaluationMap.size - 1]
            } else if (mutableAttemptStateMap.contains(AttemptStateEnum.INPROGRESS)) {
                AttemptStateEnum.INPROGRESS
            } else {
                // Since passed, failed, and in progress were not returned at this point, it can be safely assumed that "null" was found as a value within mutableAttemptStateMap which indicates the checklist section has not started.
                null
            }
        }

        /**
         * Returns null for a null state, or when there is no submit timestamp and the attempt is
         * neither passed nor failed. A timestamp takes precedence over the attempt state. The
         * labels are fixed English text.
         */
        @JvmStatic
        fun getSubmitTimestampDisplayString(dateTimeFormatter: DateTimeFormatter, assessmentState: AssessmentState?):String? {
            // Present the submit timestamp if there is one, otherwise "Ready to submit"
            // if the assessment is passed or failed.
            val submittedOnString = assessmentState?.let {
                // The timestamp is printed in the device's default time zone, whatever zone the
                // formatter carried.
                if (assessmentState.submitTimestamp != null) {
                    "Submitted ${dateTimeFormatter.withZone(DateTimeZone.getDefault()).print(assessmentState.submitTimestamp)}"
                }
                // Both passed and failed attempts show the ready-to-submit indicator.
                else if (assessmentState.attemptState == AttemptStateEnum.PASSED || assessmentState.attemptState == AttemptStateEnum.FAILED) {
                    "Ready to submit"
                } else {
                    null
                }
            }
            return submittedOnString
        }

        /**
         * Hide the software keyboard in a provided activity.
         *
         * @param activity The activity to hide the software keyboard in.
         */
        @JvmStatic
        fun hideKeyboard(activity: Activity){
            val inputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            //Find the currently focused view, so we can grab the correct window token from it.
            var view = activity.currentFocus
            //If no view currently has focus, create a new one, just so we can grab a window token from it
            if (view == null) {
                // A fresh view is used only for its window token. It is not attached to the
                // activity's window.
                view = View(activity)
            }
            // A flags value of 0 requests no special hide behaviour.
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }

        /**
         * Check whether chat-galnonia-android dependency has been included in the application.
         */
        @JvmStatic
        fun isChatGalnoniaAndroidEnabled():Boolean {
            return try {
                // The name must match the chat activity's fully qualified class name exactly. The
                // lookup runs on every call and logs each time the class is absent.
                Class.forName("com.chat.galnonia.android.activity.ChatGalnoniaActivity")
                true
            } catch (e: ClassNotFoundException) {
                logger.info("chat-galnonia-android is not included in this application.")
                false
            }
        }

        /**
         * Show icons in a PopupMenu.
         */
        @JvmStatic
        fun showPopupMenuIcons(popupMenu: PopupMenu){
            try {
                // Only fields declared directly on the runtime class are searched, so for a
                // subclass of PopupMenu the loop finds no "mPopup" and no icons are forced.
                val declaredFields = popupMenu::class.java.declaredFields
                for (field in declaredFields) {
                    if ("mPopup" == field.name) {
                        field.isAccessible = true

                        val menuPopupHelper = field.get(popupMenu)
                        val classPopupHelper: Class<*> =
                            Class.forName(menuPopupHelper.javaClass.name)
                        // getMethod finds public methods only. A missing method throws
                        // NoSuchMethodException, which is logged below and leaves the menu without
                        // icons.
                        val setForceIconMethod = classPopupHelper.getMethod(
                            "setForceShowIcon",
                            Boolean::class.javaPrimitiveType
                        )
                        setForceIconMethod.invoke(menuPopupHelper, true)

                        // No more operations needed since setting force icon method is successful.
                        break
                    }
                }
            } catch (e: Exception) {
                // Every reflection failure is swallowed here, so callers always get a working
                // menu, only possibly without icons.
                logger.error("showPopupMenuIcons error: ", e)
            }
        }

        /**
         * Convert the student state enum into a human-readable string to display on the UI.
         *
         * @param studentState The student state to convert into a string for the UI.
         * @param percentageCompleted Percent of course progress completed by the student as a string.
         * @return The student state enum converted into a human-readable string to display on the UI.
         */
        @JvmStatic
        fun studentStateToString(studentState: StudentState?, percentageCompleted: String): String {
            // A null state always gives an empty string.
            if (null == studentState) {
                return ""
            }

            // These labels differ from the single-argument overload for INVITED ("Not Registered")
            // and ACCEPTED ("Not Started"), so pick the overload by the wording the screen needs.
            return when (studentState) {
                // "%%" prints a literal percent sign, so "42" gives "Course Progress: 42%".
                StudentState.INPROGRESS -> "Course Progress: %s%%".format(percentageCompleted)
                StudentState.INVITED -> "Not Registered"
                StudentState.PASSED -> "Passed"
                StudentState.FAILED -> "Failed"
                StudentState.ACCEPTED -> "Not Started"
                StudentState.COMPLETED -> "Completed"
                StudentState.CONTENTCOMPLETED -> "Content Completed"
                else -> ""
            }
        }

        /**
         * Convert the student state enum into a human-readable string to display on the UI.
         *
         * @param studentState The student state to convert into a string for the UI.
         * @return The student state enum converted into a human-readable string to display on the UI.
         */
        @JvmStatic
        fun studentStateToString(studentState: StudentState):String {
            // These are plain state names, unlike the two-argument overload, which shows progress
            // and registration wording.
            val studentStateString: String = when (studentState) {
                StudentState.INVITED -> "Invited"
                StudentState.ACCEPTED -> "Accepted"
                StudentState.INPROGRESS -> "In Progress"
                StudentState.CONTENTCOMPLETED -> "Content Completed"
                StudentState.PASSED -> "Passed"
                StudentState.FAILED -> "Failed"
                StudentState.COMPLETED -> "Completed"
                else -> ""
            }
            return studentStateString
        }
    }
}
