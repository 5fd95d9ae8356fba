package com.galnonia.instructor.ui.android.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

/**
 * Data access object for the checklist response entities saved in the
 * checklist_response_entity table.
 */
@Dao
interface ChecklistResponseDao {

    /**
     * Used for getting the ChecklistResponseEntity objects for an assessment.
     *
     * @param assessmentId The assessment ID used for retrieving the ChecklistResponseEntity
     * objects from the database.
     * @param enrollmentId The enrollment ID used for retrieving the ChecklistResponseEntity
     * objects from the database.
     *
     * @return A list of ChecklistResponseEntity objects
     * that share an assessment ID and enrollment ID.
     */
    @Query("SELECT * FROM checklist_response_entity WHERE assessment_id = :assessmentId " +
            "AND enrollment_id = :enrollmentId")
    /**
     * Despite the name, this also filters by enrollment ID. There is no ORDER BY, so the order of
     * the returned rows is unspecified.
     */
    fun findChecklistResponseEntitiesByAssessmentId(
        assessmentId: String,
        enrollmentId: String
    ): List<ChecklistResponseEntity>

    /**
     * Used for getting the ChecklistResponseEntity objects for a checklist.
     *
     * @param checklistId The checklist ID used for retrieving the
     * ChecklistResponseEntity objects from the database.
     * @param checklistVersion The checklist version used for retrieving the
     * ChecklistResponseEntity objects from the database.
     * @param enrollmentId The enrollment ID used for retrieving the
     * ChecklistResponseEntity objects from the database.
     *
     * @return The matching checklist response entities, ordered by ascending
     * attempt number.
     */
    @Query(
        "SELECT * FROM checklist_response_entity WHERE checklist_id = :checklistId " +
                "AND checklist_version = :checklistVersion " +
                "AND enrollment_id = :enrollmentId " +
                "ORDER BY attempt_number ASC"
    )
    /**
     * Callers can rely on the ascending attempt order: the first element has the lowest attempt
     * number.
     */
    fun findChecklistResponseEntitiesByChecklistId(
        checklistId: String,
        checklistVersion: Int,
        enrollmentId: String
    ): List<ChecklistResponseEntity>

    /**
     * Used for getting the ChecklistResponseEntity objects for an enrollment
     * ID.
     *
     * @param enrollmentId The enrollment ID used for
     * retrieving the ChecklistResponseEntity objects.
     * @return A list of ChecklistResponseEntity objects
     * that share an enrollment ID.
     */
    @Query("SELECT * FROM checklist_response_entity WHERE enrollment_id = :enrollmentId")
    fun findChecklistResponseEntitiesByEnrollmentId(enrollmentId: String): List<ChecklistResponseEntity>

    /**
     * Used for getting the ChecklistResponseEntity object with the passed ID.
     *
     * @param id The ID used for retrieving the ChecklistResponseEntity from the
     * database.
     * @return The ChecklistResponseEntity object with the passed ID.
     */
    @Query("SELECT * FROM checklist_response_entity WHERE id = :id")
    fun findChecklistResponseById(id: String): ChecklistResponseEntity?

    /**
     * Used for getting the total count of checklist responses that still need
     * to be submitted in the queue.
     *
     * @param data Data that was pre-filled and should not be
     * included in the final count.
     * @return The total count of checklist responses that still need to be
     * submitted in the queue.
     */
    @Query(
        "SELECT COUNT(*) FROM checklist_response_entity " +
                "WHERE read_only = 0 AND (passed IS NOT NULL " +
                "OR data != :data " +
                "OR evaluation_note IS NOT NULL)"
    )
    fun getQueueCount(data: Map<String, @JvmSuppressWildcards Boolean>): Int

    /**
     * Used for inserting a new ChecklistResponseEntity object into the
     * database.
     *
     * @param checklistResponseEntity The checklist response entity to be inserted
     * into the database.
     */
    @Insert
    fun insertChecklistResponseEntity(checklistResponseEntity: ChecklistResponseEntity)

    /**
     * Used for deleting a checklist response in the ChecklistResponse table in the Room
     * database.
     *
     * @param checklistResponseEntity The checklist response entity to delete from the database.
     */
    @Delete
    fun deleteChecklistResponse(checklistResponseEntity: ChecklistResponseEntity): Int

    /**
     * Used for clearing the ChecklistResponseEntity table in the Room database.
     *
     * @return The number of rows affected in the query.
     */
    @Query("DELETE FROM checklist_response_entity")
    fun clearChecklistResponseTable(): Int

    /**
     * Used for updating a checklist response in the ChecklistResponseEntity table in the Room
     * database.
     *
     * @param checklistResponseEntity The checklist response entity to update.
     */
    @Update
    fun updateChecklistResponse(checklistResponseEntity: ChecklistResponseEntity): Int
}
