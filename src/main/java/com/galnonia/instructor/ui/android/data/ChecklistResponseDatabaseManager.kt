/*
 * Keeps checklist response records in a Room database behind a single shared instance. Every
 * public method runs its database work on appExecutors.background(). The lookup methods,
 * getQueueCount and updateChecklistResponseEntity then post a second block to appExecutors.main(),
 * so their callbacks run there. clearChecklistResponseTable, deleteChecklistResponseEntity and
 * insertOrUpdateChecklistResponse report nothing back. Lookups group rows by checklist id, or by
 * assessment id and then checklist id.
 */
package com.galnonia.instructor.ui.android.data

import android.content.Context
import androidx.room.Room
import com.galnonia.instructor.ui.android.util.AppExecutors
import com.galnonia.performance.assessment.api.android.model.Assessment
import com.galnonia.performance.assessment.api.android.model.Checklist
import com.galnonia.performance.assessment.api.android.model.ChecklistResponse
import org.slf4j.LoggerFactory

/**
 * The private constructor means instances come only from getInstance in the companion object.
 */
class ChecklistResponseDatabaseManager private constructor(context: Context) {

    /**
     * Room rejects queries on the main thread unless allowMainThreadQueries is set, and it is not
     * set here, so every DAO call below runs inside a background block.
     */
    private val database = Room.databaseBuilder(context, ChecklistResponseDatabase::class.java, "checklist_response").build()
    private val appExecutors = AppExecutors()

    /**
     * Receives null when no row has the requested id.
     */
    interface FindChecklistResponseEntityCallback {
        fun onChecklistResponseEntity(checklistResponseEntity: ChecklistResponseEntity?)
    }

    interface FindChecklistResponseEntitiesCallback {
        fun onChecklistResponseEntities(checklistResponseEntities: List<ChecklistResponseEntity>)
    }

    /**
     * Map keys are checklist ids.
     */
    interface FindChecklistResponseMapCallback {
        fun onChecklistResponseMap(checklistResponseMap: Map<String, List<ChecklistResponseEntity>>)
    }

    /**
     * Outer keys are assessment ids and inner keys are checklist ids;
     * findChecklistResponseEntitiesByEnrollmentId never stores a null inner map even though the
     * type allows one.
     */
    interface FindAssessmentChecklistResponseMapCallback {
        fun onAssessmentChecklistResponseMap(assessmentChecklistResponseMap: Map<String, Map<String, List<ChecklistResponseEntity>>?>)
    }

    interface UpdateChecklistResponseEntityCallback {
        /**
         * Receives the DAO's returned count unchanged.
         */
        fun onUpdateChecklistResponseEntity(rowsUpdated: Int)
    }

    interface QueueCountCallback {
        fun onQueueCount(queueCount: Int)
    }

    /**
     * This is fire-and-forget, so the caller gets no signal when the rows are gone.
     */
    fun clearChecklistResponseTable() {
        appExecutors.background()
            .execute {
                val rowsDeleted = database.checklistResponseDao.clearChecklistResponseTable()
                logger.debug("clearChecklistResponseTable rowsDeleted: {}", rowsDeleted)
            }
    }

    fun deleteChecklistResponseEntity(checklistResponseEntityId: String) {
        appExecutors.background()
            .execute {
                // The row is loaded first because the DAO's delete takes an entity rather than an
                // id; an unknown id deletes nothing and logs nothing.
                val checklistResponseEntity = database.checklistResponseDao.findChecklistResponseById (checklistResponseEntityId)
                checklistResponseEntity?.let {
                    val rowsDeleted = database.checklistResponseDao.deleteChecklistResponse(checklistResponseEntity)
                    logger.error("deleteChecklistResponseEntity rowsDeleted: {}", rowsDeleted)
                }
            }
    }

    /**
     * Every checklist passed in gets a key, even if it has no responses, and responses whose
     * checklist id is not in the list still get their own key. For example, checklists A and B
     * with responses a1, a2 and c1 give {A:[a1,a2], B:[], C:[c1]}.
     */
    fun findChecklistResponseEntitiesByAssessmentId(
        assessmentId: String,
        enrollmentId: String,
        checklists: List<Checklist>,
        findChecklistResponseMapCallback: FindChecklistResponseMapCallback) {
        appExecutors.background().execute {
            val checklistResponses: List<ChecklistResponseEntity> =
                database.checklistResponseDao.findChecklistResponseEntitiesByAssessmentId(assessmentId, enrollmentId)
            val checklistResponsesMap: MutableMap<String, MutableList<ChecklistResponseEntity>> = mutableMapOf()
            // every checklist starts with an empty list
            checklists.forEach {
                checklistResponsesMap[it.id] = mutableListOf()
            }
            // group responses by checklist id
            checklistResponses.forEach {
                checklistResponsesMap
                    .getOrPut(it.checklistId) { mutableListOf() }
                    .add(it)
            }
            // The mutable map is handed over as a read-only Map on the main executor.
            appExecutors.main().execute {
                findChecklistResponseMapCallback.onChecklistResponseMap(checklistResponsesMap)
            }
        }
    }

    fun findChecklistResponseEntitiesByChecklistId(
        checklist: Checklist,
        assessment: Assessment,
        enrollmentId: String,
        findChecklistResponseEntitiesCallback: FindChecklistResponseEntitiesCallback
    ) {

        appExecutors.background().execute {
            var checklistResponseEntityJpa: ChecklistResponseEntity
            val checklistResponseEntitiesJpa: MutableList<ChecklistResponseEntity> =
                database.checklistResponseDao.findChecklistResponseEntitiesByChecklistId(
                    checklist.id,
                    assessment.version,
                    enrollmentId
                ).toMutableList()

            // With no stored rows for this checklist id, assessment version and enrollment,
            // default rows are created for attempts 1 through maxChecklistAttempts. A maximum of 3
            // inserts attempts 1, 2 and 3. A maximum of 0 or less gives an empty range, so the
            // callback gets an empty list.
            if (checklistResponseEntitiesJpa.isNullOrEmpty()) {
                // add new database records
                for (i in 1..checklist.maxChecklistAttempts) {
                    checklistResponseEntityJpa = ChecklistResponseEntity.createDefaultChecklistResponse(checklist.id, assessment, enrollmentId, i)
                    database.checklistResponseDao.insertChecklistResponseEntity(checklistResponseEntityJpa)
                    checklistResponseEntitiesJpa.add(checklistResponseEntityJpa)
                }
            } else {
                // handle old records with null createdAt
                val oldChecklistResponseEntities = checklistResponseEntitiesJpa.filter { it.createdAt == null }
                // Rows with a null createdAt are dropped only when at least one row has a
                // createdAt. With 3 rows where 1 is null, that row is deleted and 2 are returned.
                // With 3 rows that are all null, all 3 are returned untouched.
                if (oldChecklistResponseEntities.size != checklistResponseEntitiesJpa.size) {
                    oldChecklistResponseEntities.forEach {
                        // The row leaves the returned list and the table together, so the callback
                        // never sees a deleted row.
                        checklistResponseEntitiesJpa.remove(it)
                        database.checklistResponseDao.deleteChecklistResponse(it)
                    }
                }
            }

            appExecutors.main().execute {
                findChecklistResponseEntitiesCallback.onChecklistResponseEntities(checklistResponseEntitiesJpa)
            }
        }
    }

    fun findChecklistResponseEntitiesByEnrollmentId(
        enrollmentId: String,
        callback: FindAssessmentChecklistResponseMapCallback
    ) {
        appExecutors.background().execute {
            val checklistResponses: List<ChecklistResponseEntity> =
                database.checklistResponseDao.findChecklistResponseEntitiesByEnrollmentId(enrollmentId)
            // Unlike findChecklistResponseEntitiesByAssessmentId, nothing is seeded here, so an
            // assessment or checklist appears only if it has at least one response.
            val assessmentChecklistResponseMap: MutableMap<String, MutableMap<String, MutableList<ChecklistResponseEntity>>> = mutableMapOf()
            checklistResponses.forEach {
                assessmentChecklistResponseMap
                    .getOrPut(it.assessmentId) { mutableMapOf() }
                    .getOrPut(it.checklistId) { mutableListOf() }
                    .add(it)
            }
            appExecutors.main().execute {
                callback.onAssessmentChecklistResponseMap(assessmentChecklistResponseMap)
            }
        }
    }

    fun findChecklistResponseEntityById(
        id: String,
        findChecklistResponseEntityCallback: FindChecklistResponseEntityCallback
    ) {
        appExecutors.background().execute {
            val checklistResponseEntity: ChecklistResponseEntity? =
                database.checklistResponseDao.findChecklistResponseById (id)
            appExecutors.main().execute {
                findChecklistResponseEntityCallback.onChecklistResponseEntity(checklistResponseEntity)
            }
        }
    }

    fun getQueueCount(callback: QueueCountCallback) {
        appExecutors.background().execute {
            val queueCount: Int = database.checklistResponseDao.getQueueCount(mutableMapOf())
            appExecutors.main().execute {
                callback.onQueueCount(queueCount)
            }
        }
    }

    /**
     * Upserts by checklistResponse.id. An existing row is transformed by updateChecklistResponse
     * and written with an update. Otherwise a new entity is built with fromChecklistResponse and
     * inserted.
     */
    fun insertOrUpdateChecklistResponse(checklistResponse: ChecklistResponse, assessmentId: String, enrollmentId: String, maxAttempts: Int, isCompleted: Boolean) {
        appExecutors.background().execute {
            val checklistResponseEntity = database.checklistResponseDao.findChecklistResponseById(checklistResponse.id)
            checklistResponseEntity?.run {
                val updatedChecklistResponseEntity = checklistResponseEntity.updateChecklistResponse(checklistResponse, isCompleted, assessmentId, enrollmentId, maxAttempts)
                database.checklistResponseDao.updateChecklistResponse(updatedChecklistResponseEntity)
                logger.debug("insertOrUpdateChecklistResponse update ChecklistResponse with id: {}", checklistResponse.id)
            } ?: run {
                val newChecklistResponseEntity = ChecklistResponseEntity.fromChecklistResponse(checklistResponse, isCompleted, assessmentId, enrollmentId, maxAttempts)
                database.checklistResponseDao.insertChecklistResponseEntity(newChecklistResponseEntity)
                logger.debug("insertOrUpdateChecklistResponse insert ChecklistResponse with id: {}", checklistResponse.id)
            }
        }
    }

    fun updateChecklistResponseEntity(checklistResponseEntity: ChecklistResponseEntity, callback: UpdateChecklistResponseEntityCallback) {
        appExecutors.background()
            .execute {
                // The DAO's return value is passed straight to the callback on the main executor.
                val rowsUpdated= database.checklistResponseDao.updateChecklistResponse(checklistResponseEntity)
                appExecutors.main()
                    .execute { callback.onUpdateChecklistResponseEntity(rowsUpdated) }
            }
    }

    companion object {

        private val logger = LoggerFactory.getLogger(ChecklistResponseDatabaseManager::class.java)

        @Volatile private var INSTANCE: ChecklistResponseDatabaseManager? = null

        @JvmStatic
        fun getInstance(context: Context): ChecklistResponseDatabaseManager =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: ChecklistResponseDatabaseManager (context.applicationContext).also { INSTANCE = it }
            }
    }
}
