/*
 * Stores one checklist response as a Room row in the table "checklist_response_entity" and
 * converts between that row and the assessment API models. A row is built in one of three ways:
 * from a server ChecklistResponse, or as a blank default for an assessment, both in the companion
 * object, or through the instance method updateChecklistResponse. The caller supplies readOnly,
 * assessmentId, enrollmentId and attemptNumber, because the server response does not fill them. To
 * send the row back, convertToCreateChecklistResponse builds a CreateChecklistResponse, and the
 * caller supplies the instructor id.
 */
package com.galnonia.instructor.ui.android.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.galnonia.instructor.ui.android.util.InstructorUtil
import com.galnonia.performance.assessment.api.android.model.Assessment
import com.galnonia.performance.assessment.api.android.model.ChecklistResponse
import com.galnonia.performance.assessment.api.android.model.CreateChecklistResponse
import org.joda.time.DateTime

/**
 * Defines a Checklist response stored in a database table, "checklist_response_entity".
 */
@Entity(tableName = "checklist_response_entity")
data class ChecklistResponseEntity(
    @PrimaryKey
    @ColumnInfo(name = "id")
    val id: String,
    @ColumnInfo(name = "checklist_id")
    val checklistId: String,
    @ColumnInfo(name = "checklist_version")
    val checklistVersion: Int?,
    @ColumnInfo(name = "created_at", typeAffinity = ColumnInfo.TEXT)
    val createdAt: DateTime?,
    @ColumnInfo(name = "data", typeAffinity = ColumnInfo.TEXT)
    val data: MutableMap<String, Boolean>,
    @ColumnInfo(name = "evaluation_note")
    var evaluationNote: String?,
    @ColumnInfo(name = "passed")
    var passed: Boolean?,
    @ColumnInfo(name = "read_only")
    val readOnly: Boolean,
    @ColumnInfo(name = "assessment_id")
    val assessmentId: String,
    @ColumnInfo(name = "enrollment_id")
    val enrollmentId: String,
    @ColumnInfo(name = "attempt_number")
    val attemptNumber: Int
) {

    /**
     * Creates a new [ChecklistResponseEntity] from a [ChecklistResponse].
     *
     * @return [ChecklistResponseEntity]
     */
    fun updateChecklistResponse(checklistResponse: ChecklistResponse, readOnly: Boolean,
                                assessmentId: String, enrollmentId: String,
                                attemptNumber: Int): ChecklistResponseEntity {
        // No field of the receiver is read, so the result is the same as fromChecklistResponse
        // called with the same arguments. The receiver itself is left unchanged.
        return ChecklistResponseEntity(
            id = checklistResponse.id,
            checklistId = checklistResponse.checklistId,
            checklistVersion = checklistResponse.checklistVersion,
            createdAt = checklistResponse.createdAt,
            data = checklistResponse.data,
            evaluationNote = checklistResponse.evaluationNote,
            passed = checklistResponse.isPassed,
            readOnly = readOnly,
            assessmentId = assessmentId,
            enrollmentId = enrollmentId,
            attemptNumber = attemptNumber
        )
    }

    /**
     * Creates a [CreateChecklistResponse] from a [ChecklistResponseEntity].
     *
     * @param instructorId: String
     * @return [CreateChecklistResponse]
     */
    fun convertToCreateChecklistResponse(instructorId: String): CreateChecklistResponse {
        // Inside apply, unqualified names resolve to the new CreateChecklistResponse, so each
        // entity field is read through the this@ChecklistResponseEntity label. The entity fields
        // createdAt, readOnly, assessmentId and attemptNumber are not set on the result.
        return CreateChecklistResponse().apply {
            id = this@ChecklistResponseEntity.id
            checklistId = this@ChecklistResponseEntity.checklistId
            checklistVersion = this@ChecklistResponseEntity.checklistVersion
            data = this@ChecklistResponseEntity.data
            enrollmentId = this@ChecklistResponseEntity.enrollmentId
            evaluationNote = this@ChecklistResponseEntity.evaluationNote
            // The parameter instructorId shadows the response's property of the same name, so
            // this.instructorId is the target and the bare name on the right is the parameter.
            this.instructorId = instructorId
            isPassed = this@ChecklistResponseEntity.passed
        }
    }

    companion object {
        /**
         * Create a default [ChecklistResponseEntity].
         *
         * @param checklistId: String
         * @param assessment: [Assessment]
         * @return [ChecklistResponseEntity]
         */
        @JvmStatic
        fun createDefaultChecklistResponse(checklistId: String,
                                           assessment: Assessment, enrollmentId: String,
                                           attemptNumber: Int): ChecklistResponseEntity {
            // The new row gets a fresh random id, an empty answer map and null createdAt,
            // evaluationNote and passed, and readOnly is false. For example, an assessment with id
            // "a1" and version 3 yields assessmentId "a1" and checklistVersion 3.
            return ChecklistResponseEntity(
                id = InstructorUtil.generateRandomUUIDString(),
                checklistId = checklistId,
                checklistVersion = assessment.version,
                createdAt = null,
                data = mutableMapOf(),
                evaluationNote = null,
                passed = null,
                readOnly = false,
                assessmentId = assessment.id,
                enrollmentId = enrollmentId,
                attemptNumber = attemptNumber
            )
        }

        /**
         * Creates a [ChecklistResponseEntity] from a [ChecklistResponse]
         *
         * @param checklistResponse: [ChecklistResponse]
         * @param readOnly: Boolean
         * @param assessmentId: String
         * @param enrollmentId: String
         * @param attemptNumber: Int
         * @return [ChecklistResponseEntity]
         */
        @JvmStatic
        fun fromChecklistResponse(checklistResponse: ChecklistResponse, readOnly: Boolean,
                                  assessmentId: String, enrollmentId: String,
                                  attemptNumber: Int): ChecklistResponseEntity {
            // Every field except the last four comes straight from checklistResponse. readOnly,
            // assessmentId, enrollmentId and attemptNumber come from the caller.
            return ChecklistResponseEntity(
                id = checklistResponse.id,
                checklistId = checklistResponse.checklistId,
                checklistVersion = checklistResponse.checklistVersion,
                createdAt = checklistResponse.createdAt,
                data = checklistResponse.data,
                evaluationNote = checklistResponse.evaluationNote,
                passed = checklistResponse.isPassed,
                readOnly = readOnly,
                assessmentId = assessmentId,
                enrollmentId = enrollmentId,
                attemptNumber = attemptNumber
            )
        }
    }

}
