/*
 * Serves the instructor screens for performance assessments by pairing remote API calls with a
 * local checklist-response database. Each remote call first asks Identity for an access token,
 * then builds a Retrofit service against baseUrl and forwards success or failure to a
 * caller-supplied callback interface. Server checklist responses are written into the database,
 * read back, and turned into FlexibleAdapter items, with the heavy steps on the background
 * executor and the results handed back on the main executor. Two pieces of shared state link the
 * methods: assessmentStates and indicatorAdapters. getStatesByEvaluationContainer fills
 * assessmentStates, which getEvaluationContainer reads. indicatorAdapters is a per-id cache of
 * indicator adapters that getChecklistItems fills, updateChecklistResponseEntity edits, and the
 * clear methods reset.
 */
package com.galnonia.instructor.ui.android.service

import android.content.Context

import com.galnonia.identity.android.AccessToken
import com.galnonia.identity.android.AuthRefreshCallbacks
import com.galnonia.identity.android.Identity
import com.galnonia.identity.android.api.client.ApiClient
import com.galnonia.instructor.ui.android.R
import com.galnonia.instructor.ui.android.contract.AssessmentContract
import com.galnonia.instructor.ui.android.contract.ChecklistContract
import com.galnonia.instructor.ui.android.contract.EvaluationContainerContract
import com.galnonia.instructor.ui.android.data.ChecklistResponseDatabaseManager
import com.galnonia.instructor.ui.android.data.ChecklistResponseEntity
import com.galnonia.instructor.ui.android.model.assessment.AssessmentChecklistItem
import com.galnonia.instructor.ui.android.model.assessment.AttemptChecklistItem
import com.galnonia.instructor.ui.android.model.assessment.DoneChecklistItem
import com.galnonia.instructor.ui.android.model.assessment.EvaluationChecklistItem
import com.galnonia.instructor.ui.android.model.assessment.EvaluationContainerAssessmentItem
import com.galnonia.instructor.ui.android.model.assessment.IndicatorChecklistItem
import com.galnonia.instructor.ui.android.model.assessment.NotesChecklistItem
import com.galnonia.instructor.ui.android.model.assessment.StepChecklistItem
import com.galnonia.instructor.ui.android.util.AppExecutors
import com.galnonia.instructor.ui.android.util.InstructorUtil
import com.galnonia.performance.assessment.api.android.api.AssessmentAttemptControllerApi
import com.galnonia.performance.assessment.api.android.api.AssessmentControllerApi
import com.galnonia.performance.assessment.api.android.api.ChecklistResponseControllerApi
import com.galnonia.performance.assessment.api.android.api.EvaluationContainerAssessmentControllerApi
import com.galnonia.performance.assessment.api.android.model.Assessment
import com.galnonia.performance.assessment.api.android.model.AssessmentPage
import com.galnonia.performance.assessment.api.android.model.AssessmentState
import com.galnonia.performance.assessment.api.android.model.AssessmentStateContainer
import com.galnonia.performance.assessment.api.android.model.Checklist
import com.galnonia.performance.assessment.api.android.model.ChecklistResponseContainer
import com.galnonia.performance.assessment.api.android.model.CreateChecklistResponse
import com.galnonia.performance.assessment.api.android.model.PostChecklistResponse

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.util.concurrent.CopyOnWriteArrayList

import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import org.joda.time.format.DateTimeFormat
import org.slf4j.LoggerFactory

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

/**
 * One process-wide instance. The Context is used only while constructing: for the Identity lookup,
 * the database manager (through the application context) and the base URL string.
 */
class PerformanceAssessmentService private constructor(context: Context) {

    companion object {
        /**
         * Shared by all callbacks to log each request's success payload at debug level and each
         * failure at error level.
         */
        private val logger = LoggerFactory.getLogger(PerformanceAssessmentService::class.java)

        // For Singleton instantiation.
        @Volatile private var instance: PerformanceAssessmentService? = null

        /**
         * Double-checked locking. The volatile read skips the lock once the instance exists, and
         * the second check inside synchronized stops two racing threads from each building one.
         * Later calls ignore their context argument, so the first caller's context decides the
         * base URL and database.
         */
        fun getInstance(context: Context) = instance ?: synchronized(this) {
            instance ?: PerformanceAssessmentService(context).also { instance = it }
        }
    }

    /**
     * Before onAssessmentStates is called, the success path has already appended the same states
     * to assessmentStates.
     */
    interface AssessmentStatesByEvaluationContainerCallback {
        fun onAssessmentStates(assessmentStateContainer: AssessmentStateContainer)
        fun onAssessmentStatesFailure(throwable: Throwable)
    }

    /**
     * Receives a flat list in display order: attempt header, steps each followed by their
     * sub-steps, an optional evaluation row, notes, and an optional done row.
     */
    interface ChecklistCallback {
        fun onChecklistItems(items: List<AbstractFlexibleItem<*>>)
    }

    /**
     * Receives the server container together with items and a map that are both read back from the
     * local database after the server responses were stored, so local edits and server data appear
     * together.
     */
    interface ChecklistResponseContainerCallback {
        fun onChecklistResponseContainer(
            checklistResponseContainer: ChecklistResponseContainer,
            checklistItems: List<AssessmentChecklistItem>,
            checklistResponseMap: Map<String, List<ChecklistResponseEntity>>)
        /**
         * Gets either the token-refresh exception or the RetrofitError from the fetch; neither
         * path writes to the database.
         */
        fun onChecklistResponseContainerFailure(throwable: Throwable)
    }

    /**
     * Receives the entities for a single checklist exactly as the database manager returned them.
     */
    interface ChecklistResponseEntitiesCallback {
        fun onChecklistResponseEntities(checklistResponseEntities: List<ChecklistResponseEntity>)
    }

    /**
     * Receives one page of assessments plus one display item per assessment in page order.
     */
    interface EvaluationContainerCallback {
        fun onEvaluationContainer(assessmentPage: AssessmentPage, assessmentItems: List<EvaluationContainerAssessmentItem>)
        fun onEvaluationContainerFailure(throwable: Throwable)
    }

    /**
     * The delivered Assessment is the server's copy, not the object the caller passed in.
     */
    interface PerformanceAssessmentCallback {
        fun onPerformanceAssessment(assessment: Assessment)
        fun onPerformanceAssessmentFailure(throwable: Throwable)
    }

    /**
     * On failure, the list holds every response the submission tried to send. It is empty when the
     * token refresh failed or when nothing was eligible.
     */
    interface SubmitAssessmentCallback {
        fun onPostChecklistResponseFailure(throwable: Throwable, failedChecklistResponses: List<CreateChecklistResponse>)
        fun onPostChecklistResponses(postChecklistResponses: List<PostChecklistResponse>)
    }

    /**
     * On success, only the assessment id is returned; the response body is Void.
     */
    interface SubmitAssessmentStateCallback {
        fun onSubmitAssessmentStateFailure(throwable: Throwable)
        fun onSubmitAssessmentStateSuccess(assessmentId: String)
    }

    /**
     * Supplies access tokens for every remote call and the identity id written into submitted
     * responses.
     */
    private val identity = Identity.getInstance(context)
    /**
     * Local store of checklist responses. It is written from server data in insertChecklistItems
     * and edited by the update methods, and every item-building path reads from it.
     */
    private val checklistResponseDatabase = ChecklistResponseDatabaseManager.getInstance(context.applicationContext)
    /**
     * Provides the background executor for database and item-building work and the main executor
     * for handing results back to callers.
     */
    private val appExecutors = AppExecutors()

    /**
     * Filled from the getStatesByEvaluationContainer success callback and scanned in
     * createAssessmentItems on a background executor thread. The copy-on-write list lets those
     * scans iterate without locking while the list is being written.
     */
    private val assessmentStates = CopyOnWriteArrayList<AssessmentState>()
    /**
     * Keyed by checklist, step or sub-step id. Each adapter holds one indicator per attempt.
     * Entries persist until clearChecklistData or getChecklistResponseContainer clears the map.
     */
    private val indicatorAdapters = mutableMapOf<String, FlexibleAdapter<IndicatorChecklistItem>>()
    /**
     * Read from resources once. Each request builds a fresh ApiClient against this URL.
     */
    val baseUrl: String = context.getString(R.string.performance_assessment_base_url)

    /**
     * Turns each assessment on the page into a display item. If the server sent a state for it,
     * that state is used. If not, a state is built locally whose attempt state comes from the
     * assessment's stored responses. For example, if assessmentStates holds a state only for
     * assessment A, then assessment B on the same page gets a new AssessmentState with
     * assessmentId B and an attempt state derived from assessmentChecklistResponseMap[B], which
     * may be null.
     */
    private fun createAssessmentItems(assessmentPage: AssessmentPage,
                                      assessmentChecklistResponseMap: Map<String, Map<String, List<ChecklistResponseEntity>>?>,
                                      assessmentClickListener: EvaluationContainerContract.View?): List<EvaluationContainerAssessmentItem> {
        val assessmentItems = mutableListOf<EvaluationContainerAssessmentItem>()
        for (assessment in assessmentPage.assessments) {
            // Linear search by id. It only finds states if getStatesByEvaluationContainer has
            // already completed a successful call.
            var assessmentState = assessmentStates.find { it.assessmentId == assessment.id }
            if (assessmentState == null) {
                assessmentState = AssessmentState()
                assessmentState.assessmentId = assessment.id
                val checklistResponseMap = assessmentChecklistResponseMap[assessment.id]
                val attemptState = InstructorUtil.getAssessmentAttemptState(checklistResponseMap)
                assessmentState.attemptState = attemptState
            }

            // Joda's short date style for the default locale. It is used to format the submit
            // timestamp that InstructorUtil derives from the state.
            val dateTimeFormatter = DateTimeFormat.shortDate()
            val submitTimestampDisplayString = InstructorUtil.getSubmitTimestampDisplayString(dateTimeFormatter, assessmentState)
            val assessmentItem = EvaluationContainerAssessmentItem(assessment, assessmentState,
                submitTimestampDisplayString, assessmentClickListener)
            assessmentItems.add(assessmentItem)
        }
        return assessmentItems
    }

    /**
     * Builds one item per checklist, keeping the order of orderedChecklists. A checklist with no
     * stored responses looks up null, and that null is passed on to InstructorUtil for both the
     * attempt state and the concatenated notes.
     */
    private fun createChecklistItems(checklistResponseMap: Map<String, List<ChecklistResponseEntity>>,
                                     orderedChecklists: List<Checklist>,
                                     checklistClickListener: AssessmentContract.View?): List<AssessmentChecklistItem> {
        val checklistItems = mutableListOf<AssessmentChecklistItem>()
        for (checklist in orderedChecklists) {
            val checklistResponseEntities = checklistResponseMap[checklist.id]
            val attemptState = InstructorUtil.getChecklistAttemptState(checklistResponseEntities)
            val evaluationNotes = InstructorUtil.concatenateEvaluationNotes(checklistResponseEntities)
            val checklistItem = AssessmentChecklistItem(checklist, attemptState, evaluationNotes, checklistClickListener)
            checklistItems.add(checklistItem)
        }
        return checklistItems
    }

    /**
     * Returns the cached adapter for this id if one exists and ignores the entities passed in. A
     * cached adapter therefore keeps its indicator values until the cache is cleared or
     * updateChecklistResponseEntity edits it. Otherwise it builds one indicator per attempt, from
     * 1 to maxChecklistAttempts, pairing attempt N with the entity at list position N-1. For
     * example, with maxChecklistAttempts 3 and two entities, attempts 1 and 2 take their values
     * from those entities and attempt 3 stays null. A maximum of 0 gives an empty adapter.
     */
    private fun createIndicatorAdapter(checklistId: String,
                                       maxChecklistAttempts: Int,
                                       checklistResponseEntities: List<ChecklistResponseEntity>): FlexibleAdapter<IndicatorChecklistItem> {
        var indicatorAdapter = indicatorAdapters[checklistId]
        if (indicatorAdapter == null) {
            val indicatorItems = mutableListOf<IndicatorChecklistItem>()
            for (attemptNumber in 1..maxChecklistAttempts) {
                var isPassed: Boolean? = null
                // Attempts beyond the number of stored entities keep a null result, meaning no
                // result has been recorded.
                if (checklistResponseEntities.size > attemptNumber - 1) {
                    val checklistResponseEntity = checklistResponseEntities[attemptNumber - 1]
                    // When the id is the entity's own checklist id, the indicator shows the
                    // overall checklist result. For a step or sub-step id, it reads that id's
                    // entry in the data map, which is null when the step has not been marked.
                    isPassed = if (checklistId == checklistResponseEntity.checklistId) {
                        checklistResponseEntity.passed
                    } else {
                        checklistResponseEntity.data[checklistId]
                    }
                }
                val indicatorItem = IndicatorChecklistItem(checklistId, attemptNumber, isPassed)
                indicatorItems.add(indicatorItem)
            }
            // Stored under the id so that updateChecklistResponseEntity can later find and update
            // a single attempt's indicator.
            indicatorAdapter = FlexibleAdapter(indicatorItems).setNotifyChangeOfUnfilteredItems(true)
            indicatorAdapters[checklistId] = indicatorAdapter
        }
        return indicatorAdapter
    }

    /**
     * Writes the server's responses into the local database with attempt numbers taken from
     * creation order, restarting at 1 for each checklist. For example, responses created at t3, t1
     * and t2 become attempts 3, 1 and 2. Checklists missing from orderedChecklists, or with a null
     * or empty response list, write nothing. It runs on the background executor inside
     * getChecklistResponseContainer.
     */
    private fun insertChecklistItems(checklistResponseContainer: ChecklistResponseContainer,
                                     orderedChecklists: List<Checklist>,
                                     assessmentId: String,
                                     enrollmentId: String) {
        for (checklist in orderedChecklists) {
            val checklistResponses = checklistResponseContainer.checklistResponses[checklist.id]
            if (!checklistResponses.isNullOrEmpty()) {
                var attemptNumber = 1
                checklistResponses.sortedBy { it.createdAt }.forEach { checklistResponse ->
                    checklistResponseDatabase.insertOrUpdateChecklistResponse(
                        checklistResponse, assessmentId, enrollmentId, attemptNumber, true)
                    attemptNumber++
                }
            }
        }
    }

    /**
     * Forces the next getChecklistItems to rebuild every indicator adapter from the current
     * database entities instead of reusing cached ones.
     */
    fun clearChecklistData() {
        indicatorAdapters.clear()
    }

    /**
     * Only the database row is removed. Cached indicator adapters still show the deleted attempt
     * until the cache is cleared.
     */
    fun deleteChecklistResponseEntity(checklistResponseEntityId: String) {
        checklistResponseDatabase.deleteChecklistResponseEntity(checklistResponseEntityId)
    }

    /**
     * Builds the item list for one checklist at one attempt; currentAttemptNumber counts from 1.
     * The entity for that attempt is taken from position currentAttemptNumber-1 of the stored
     * entities, so a new attempt beyond the stored ones gets null. For example, with 2 stored
     * entities and currentAttemptNumber 3, the step, evaluation and notes items receive no entity
     * and the done row is left out.
     */
    fun getChecklistItems(orderedChecklist: Checklist,
                          currentAttemptNumber: Int,
                          assessment: Assessment,
                          enrollmentId: String,
                          context: Context,
                          checklistClickListener: ChecklistContract.View?,
                          callback: ChecklistCallback) {
        val maxChecklistAttempts = orderedChecklist.maxChecklistAttempts
        checklistResponseDatabase.findChecklistResponseEntitiesByChecklistId(orderedChecklist, assessment,
            enrollmentId, object : ChecklistResponseDatabaseManager.FindChecklistResponseEntitiesCallback {
                override fun onChecklistResponseEntities(checklistResponseEntities: List<ChecklistResponseEntity>) {
                    var latestChecklistResponseEntity: ChecklistResponseEntity? = null
                    if (checklistResponseEntities.size > currentAttemptNumber - 1) {
                        latestChecklistResponseEntity = checklistResponseEntities[currentAttemptNumber - 1]
                    }
                    // The attempt_caps resource is a format string; the attempt number fills its
                    // placeholder.
                    val attemptHeaderLabel = String.format(context.getString(R.string.attempt_caps), currentAttemptNumber)
                    val checklistItemList = mutableListOf<AbstractFlexibleItem<*>>()
                    val attemptHeaderChecklistItem = AttemptChecklistItem(checklistClickListener,
                        attemptHeaderLabel, currentAttemptNumber, maxChecklistAttempts)
                    checklistItemList.add(attemptHeaderChecklistItem)

                    // Step and sub-step items, each with its own indicator adapter
                    var stepCount = 1
                    // Top-level steps are numbered "1.", "2.", and so on. A null steps list adds
                    // no step rows.
                    orderedChecklist.steps?.forEach { step ->
                        val numberLabel = String.format("%d.", stepCount)
                        // Each step's indicator row is cached by the step's id, so a step id
                        // shared across checklists would reuse the same adapter.
                        val indicatorAdapter = createIndicatorAdapter(step.id, maxChecklistAttempts, checklistResponseEntities)
                        val stepChecklistItem = StepChecklistItem(step, numberLabel, false,
                            currentAttemptNumber, indicatorAdapter, latestChecklistResponseEntity, checklistClickListener)
                        checklistItemList.add(stepChecklistItem)

                        // Sub-steps are labelled a., b., c., ...
                        var subStepCount = 97
                        // The letter counter starts again at 'a' under every parent step. Sub-step
                        // indicators are cached by sub-step id in the same map as steps.
                        step.steps?.forEach { subStep ->
                            val subNumberLabel = String.format("%s.", subStepCount.toChar())
                            val indicatorAdapter = createIndicatorAdapter(subStep.id, maxChecklistAttempts, checklistResponseEntities)
                            val subChecklistItem = StepChecklistItem(subStep, subNumberLabel, true, currentAttemptNumber,
                                indicatorAdapter, latestChecklistResponseEntity, checklistClickListener)
                            checklistItemList.add(subChecklistItem)
                            subStepCount++
                        }
                        stepCount++
                    }

                    // Declare evaluation boxes
                    if (orderedChecklist.evaluationLabel != null) {
                        // The adapter is keyed by the checklist's own id, so
                        // createIndicatorAdapter reads each entity's passed value rather than a
                        // data-map entry.
                        val evalIndicatorAdapter = createIndicatorAdapter(orderedChecklist.id, maxChecklistAttempts, checklistResponseEntities)
                        val evaluationChecklistItem = EvaluationChecklistItem(orderedChecklist.id,
                            orderedChecklist.evaluationLabel, currentAttemptNumber, evalIndicatorAdapter,
                            latestChecklistResponseEntity, checklistClickListener)
                        checklistItemList.add(evaluationChecklistItem)
                    }

                    // Notes item
                    val notesChecklistItem = NotesChecklistItem(orderedChecklist.id,
                        currentAttemptNumber, latestChecklistResponseEntity, checklistClickListener)
                    // A notes row is always added, even when there is no entity for this attempt.
                    checklistItemList.add(notesChecklistItem)

                    // Include the "Done" button only once a result is set and the entity is still editable
                    if (latestChecklistResponseEntity?.passed != null && !latestChecklistResponseEntity.readOnly) {
                        val doneChecklistItem = DoneChecklistItem(checklistClickListener)
                        checklistItemList.add(doneChecklistItem)
                    }

                    // Items are delivered first, then the listener, if present, receives the raw
                    // entities. Both calls happen on whatever thread the database manager uses for
                    // its callback.
                    callback.onChecklistItems(checklistItemList)
                    checklistClickListener?.showChecklistResponseEntities(checklistResponseEntities)
                }
            })
    }

    /**
     * Clears the indicator cache, gets a token, and fetches the server container. On success it
     * stores the responses locally, reads back the merged map for the assessment, builds checklist
     * items, and delivers everything on the main executor. Because the cache is cleared before the
     * network call, later getChecklistItems calls rebuild indicators from the refreshed database.
     */
    fun getChecklistResponseContainer(assessmentId: String, enrollmentId: String, checklists: List<Checklist>,
                                      checklistClickListener: AssessmentContract.View?,
                                      callback: ChecklistResponseContainerCallback) {
        // Clear the cached indicator adapters
        indicatorAdapters.clear()

        identity.getAccessToken(object: AuthRefreshCallbacks {
            override fun didFailRefresh(error: Exception) {
                logger.error("didFailRefresh error: ", error)
                callback.onChecklistResponseContainerFailure(error)
            }

            override fun didSuccessfullyRefresh(token: AccessToken) {
                // A fresh ApiClient and service are built for each request using the newly
                // refreshed token; the extra optional request arguments are all left null.
                ApiClient(baseUrl)
                    .createService(ChecklistResponseControllerApi::class.java, token.accessToken)
                    .getChecklistResponseContainer(assessmentId, enrollmentId, null, null,
                        null, null, null, object : Callback<ChecklistResponseContainer> {
                        override fun failure(error: RetrofitError) {
                            logger.error("getChecklistResponseContainer error: ", error)
                            callback.onChecklistResponseContainerFailure(error)
                        }

                        override fun success(checklistResponseContainer: ChecklistResponseContainer, response: Response?) {
                            logger.debug("getChecklistResponseContainer success: {}", checklistResponseContainer)
                            // The database inserts and read-back run on the background executor,
                            // not on the Retrofit callback thread.
                            appExecutors.background().execute {
                                insertChecklistItems(checklistResponseContainer, checklists, assessmentId, enrollmentId)
                                checklistResponseDatabase.findChecklistResponseEntitiesByAssessmentId(assessmentId,
                                    enrollmentId, checklists, object : ChecklistResponseDatabaseManager.FindChecklistResponseMapCallback {
                                    override fun onChecklistResponseMap(checklistResponseMap: Map<String, List<ChecklistResponseEntity>>) {
                                        // Items are built from the database map, not straight from
                                        // the server container, so locally stored entities that
                                        // are not yet submitted are included.
                                        val checklistItems = createChecklistItems(checklistResponseMap, checklists, checklistClickListener)
                                        appExecutors.main().execute {
                                            callback.onChecklistResponseContainer(checklistResponseContainer, checklistItems,
                                                checklistResponseMap)
                                        }
                                    }
                                })
                            }
                        }
                    })
            }
        })
    }

    /**
     * Passes the database manager's entities for one checklist straight to the caller without
     * building any items.
     */
    fun getChecklistResponseEntities(orderedChecklist: Checklist, assessment: Assessment,
                                     enrollmentId: String,
                                     checklistResponseEntitiesCallback: ChecklistResponseEntitiesCallback) {
        checklistResponseDatabase.findChecklistResponseEntitiesByChecklistId(orderedChecklist,
            assessment, enrollmentId, object : ChecklistResponseDatabaseManager.FindChecklistResponseEntitiesCallback {
                override fun onChecklistResponseEntities(checklistResponseEntities: List<ChecklistResponseEntity>) {
                    checklistResponseEntitiesCallback.onChecklistResponseEntities(checklistResponseEntities)
                }
        })
    }

    /**
     * Fetches one page of assessments for the evaluation container and loads every stored response
     * for the enrollment, grouped by assessment and then by checklist. It builds the items on the
     * background executor and delivers them on the main executor. States come from
     * assessmentStates when getStatesByEvaluationContainer has already succeeded; otherwise every
     * item's state is derived from local responses.
     */
    fun getEvaluationContainer(evaluationContainerId: String, evaluationContainerVersion: Int, enrollmentId: String,
                               page: Int, size: Int, assessmentClickListener: EvaluationContainerContract.View?,
                               callback: EvaluationContainerCallback) {
        identity.getAccessToken(object: AuthRefreshCallbacks {
            override fun didFailRefresh(error: Exception) {
                logger.error("didFailRefresh error: ", error)
                callback.onEvaluationContainerFailure(error)
            }

            override fun didSuccessfullyRefresh(token: AccessToken) {
                ApiClient(baseUrl)
                    .createService(EvaluationContainerAssessmentControllerApi::class.java, token.accessToken)
                    .getPerformanceAssessmentsByEvaluationContainer(evaluationContainerId,
                        evaluationContainerVersion, page, size,
                        object : Callback<AssessmentPage> {
                            override fun failure(error: RetrofitError) {
                                logger.error("getEvaluationContainer error: ", error)
                                callback.onEvaluationContainerFailure(error)
                            }

                            override fun success(assessmentPage: AssessmentPage, response: Response) {
                                logger.debug("getEvaluationContainer success: {}", assessmentPage)
                                // The local lookup covers the whole enrollment, not just the
                                // assessments on this page; createAssessmentItems picks out each
                                // assessment's entry by id.
                                checklistResponseDatabase.findChecklistResponseEntitiesByEnrollmentId(enrollmentId,
                                    object : ChecklistResponseDatabaseManager.FindAssessmentChecklistResponseMapCallback {
                                        override fun onAssessmentChecklistResponseMap(assessmentChecklistResponseMap: Map<String, Map<String, List<ChecklistResponseEntity>>?>) {
                                            appExecutors.background().execute {
                                                val assessmentItems = createAssessmentItems(assessmentPage,
                                                    assessmentChecklistResponseMap, assessmentClickListener)
                                                appExecutors.main().execute {
                                                    callback.onEvaluationContainer(assessmentPage, assessmentItems)
                                                }
                                            }
                                        }
                                    })
                            }
                        })
            }
        })
    }

    /**
     * Loads the full assessment from the server by id and version. The version is sent as the
     * decimal string of its Int conversion.
     */
    fun getPerformanceAssessment(assessment: Assessment, callback: PerformanceAssessmentCallback) {
        identity.getAccessToken(object: AuthRefreshCallbacks {
            override fun didFailRefresh(error: Exception) {
                logger.error("didFailRefresh error: ", error)
                callback.onPerformanceAssessmentFailure(error)
            }

            override fun didSuccessfullyRefresh(token: AccessToken) {
                ApiClient(baseUrl)
                    .createService(AssessmentControllerApi::class.java, token.accessToken)
                    .getAssessmentUsingGET(assessment.id, assessment.version.toInt().toString(), object: Callback<Assessment> {
                        // This parameter shadows the method's assessment argument, so the callback
                        // receives the server's object.
                        override fun success(assessment: Assessment, response: Response) {
                            logger.debug("getPerformanceAssessment success: {}", assessment)
                            callback.onPerformanceAssessment(assessment)
                        }

                        override fun failure(error: RetrofitError) {
                            logger.error("getPerformanceAssessment error: ", error)
                            callback.onPerformanceAssessmentFailure(error)
                        }
                    })
            }
        })
    }

    /**
     * Resets the shared state list before requesting a token. Until the response arrives, and
     * permanently after a failure, createAssessmentItems finds no server states and derives every
     * state locally.
     */
    fun getStatesByEvaluationContainer(evaluationContainerId: String, enrollmentId: String,
                                       assessmentCallback: AssessmentStatesByEvaluationContainerCallback) {
        assessmentStates.clear()

        identity.getAccessToken(object: AuthRefreshCallbacks {
            override fun didFailRefresh(error: Exception) {
                logger.error("didFailRefresh error: ", error)
                assessmentCallback.onAssessmentStatesFailure(error)
            }

            override fun didSuccessfullyRefresh(token: AccessToken) {
                ApiClient(baseUrl)
                .createService(EvaluationContainerAssessmentControllerApi::class.java, token.accessToken)
                .getPerformanceAssessmentStatesByEvaluationContainer(evaluationContainerId, enrollmentId,
                    null, null, null, null, null, object: Callback<AssessmentStateContainer> {
                        override fun success(assessmentStateContainer: AssessmentStateContainer, response: Response) {
                            logger.debug("getStatesByEvaluationContainer success: {}", assessmentStateContainer)
                            // Appended to the list cleared at the start of this call. Two
                            // overlapping calls could therefore both append.
                            assessmentStates.addAll(assessmentStateContainer.assessmentStates)
                            assessmentCallback.onAssessmentStates(assessmentStateContainer)
                        }

                        override fun failure(error: RetrofitError) {
                            logger.error("getStatesByEvaluationContainer error: ", error)
                            assessmentCallback.onAssessmentStatesFailure(error)
                        }
                    })
            }
        })
    }

    /**
     * Collects stored responses for the assessment and posts the eligible ones one at a time. An
     * entity is eligible when it has a result and is not read-only. Read-only entities are only
     * counted, and entities with no result are skipped. If nothing is eligible but something is
     * read-only, the caller gets success with an empty list. If there is nothing of either kind,
     * the caller gets a failure with an empty list.
     */
    fun submitAssessment(assessmentId: String, enrollmentId: String, checklists: List<Checklist>,
                         callback: SubmitAssessmentCallback) {
        identity.getAccessToken(object: AuthRefreshCallbacks {
            override fun didFailRefresh(error: Exception) {
                logger.error("didFailRefresh error: ", error)
                callback.onPostChecklistResponseFailure(error, emptyList())
            }

            override fun didSuccessfullyRefresh(token: AccessToken) {
                // Read once and written into every converted response in this submission.
                val userIdentityId = identity.getIdentityId()
                checklistResponseDatabase.findChecklistResponseEntitiesByAssessmentId(assessmentId,
                    enrollmentId, checklists, object : ChecklistResponseDatabaseManager.FindChecklistResponseMapCallback {
                        override fun onChecklistResponseMap(checklistResponseMap: Map<String, List<ChecklistResponseEntity>>) {
                            val createChecklistResponses = mutableListOf<CreateChecklistResponse>()
                            val readOnlyEntities = mutableListOf<ChecklistResponseEntity>()
                            checklistResponseMap.forEach { entry ->
                                entry.value.forEach { checklistResponseEntity ->
                                    if (checklistResponseEntity.passed != null && !checklistResponseEntity.readOnly) {
                                        val createChecklistResponse = checklistResponseEntity.convertToCreateChecklistResponse(userIdentityId)
                                        createChecklistResponses.add(createChecklistResponse)
                                    } else if (checklistResponseEntity.readOnly) {
                                        readOnlyEntities.add(checklistResponseEntity)
                                    }
                                }
                            }

                            // No Checklist Responses to POST
                            if (createChecklistResponses.size == 0) {
                                // Checklist Responses exist which have already been submitted
                                if (readOnlyEntities.size > 0) {
                                    callback.onPostChecklistResponses(ArrayList())
                                } else {
                                    val throwable = java.lang.Exception("There are no ChecklistResponseEntities eligible to be submitted.")
                                    callback.onPostChecklistResponseFailure(throwable, createChecklistResponses)
                                }
                            } else {
                                appExecutors.background().execute {
                                    val postChecklistResponses = mutableListOf<PostChecklistResponse>()
                                    var failedException: Exception? = null

                                    // Each submission gets its own scope and Job. With no
                                    // dispatcher given, launch runs on Dispatchers.Default, and
                                    // each post suspends until its Retrofit callback resumes it,
                                    // so posts go strictly in order.
                                    val scope = CoroutineScope(Job())
                                    scope.launch {
                                        for (createChecklistResponse in createChecklistResponses) {
                                            // After cancel, isActive is false, so the loop runs to
                                            // the end without sending anything more. For example,
                                            // if the second of five posts fails, one response is
                                            // posted, posts three to five are skipped, and the
                                            // failure callback receives all five.
                                            if (isActive) {
                                                try {
                                                    val postChecklistResponse = coroutineScope {
                                                        postChecklistResponseAsync(token, assessmentId, createChecklistResponse)
                                                    }
                                                    // A successful call with a null body is not added to
                                                    // the result list.
                                                    if (postChecklistResponse != null) {
                                                        postChecklistResponses.add(postChecklistResponse)
                                                    }
                                                } catch (e: Exception) {
                                                    // Cancel the remaining submissions
                                                    failedException = e
                                                    // Cancelling the scope's Job stops further posts;
                                                    // the exception is kept so it can be reported after
                                                    // the loop.
                                                    cancel("Failed to return a PostChecklistResponse object.", e)
                                                }
                                            }
                                        }

                                        // This code runs after the loop even when the scope was
                                        // cancelled, because it does not suspend. Either a success
                                        // or a failure result therefore reaches the main executor.
                                        appExecutors.main().execute {
                                            if (failedException == null) {
                                                callback.onPostChecklistResponses(postChecklistResponses)
                                            } else {
                                                callback.onPostChecklistResponseFailure(failedException!!, createChecklistResponses)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    })
            }
        })
    }

    /**
     * Turns one Retrofit callback call into a suspend call. A success resumes with the body, which
     * may be null. A failure resumes by throwing the RetrofitError, which is caught in the loop in
     * submitAssessment.
     */
    private suspend fun postChecklistResponseAsync(token: AccessToken, assessmentId: String,
                                                   createChecklistResponse: CreateChecklistResponse): PostChecklistResponse? {
        return suspendCoroutine<PostChecklistResponse?> { continuation ->
            ApiClient(baseUrl)
                .createService(ChecklistResponseControllerApi::class.java, token.accessToken)
                .createChecklistResponse(assessmentId, createChecklistResponse, null, null, null, null, null,
                    object : Callback<PostChecklistResponse> {
                        override fun success(
                            postChecklistResponse: PostChecklistResponse?,
                            response: Response?
                        ) {
                            continuation.resumeWith(Result.success(postChecklistResponse))
                        }

                        override fun failure(error: RetrofitError) {
                            continuation.resumeWithException(error)
                        }
                    })
        }
    }

    /**
     * Sends the attempt state for the assessment and enrollment in a patch request built by
     * InstructorUtil. On success it reports the assessment id back to the caller.
     */
    fun submitAssessmentState(assessment: Assessment, enrollmentId: String,
                              attemptState: AssessmentState.AttemptStateEnum?,
                              callback: SubmitAssessmentStateCallback) {
        identity.getAccessToken(object: AuthRefreshCallbacks {
            override fun didFailRefresh(error: Exception) {
                logger.error("didFailRefresh error: ", error)
                callback.onSubmitAssessmentStateFailure(error)
            }

            override fun didSuccessfullyRefresh(token: AccessToken) {
                val api = ApiClient(baseUrl)
                    .createService(AssessmentAttemptControllerApi::class.java, token.accessToken)
                val patchAssessmentAttemptRequest = InstructorUtil.createPatchAssessmentAttemptRequest(
                    enrollmentId, attemptState)
                api.linkAssessmentToEvaluationContainer(assessment.id, patchAssessmentAttemptRequest,
                    null, null, null, null, null, object: Callback<Void?> {
                        override fun success(t: Void?, response: Response) {
                            logger.debug("submitAssessmentState success")
                            callback.onSubmitAssessmentStateSuccess(assessment.id)
                        }

                        override fun failure(error: RetrofitError) {
                            logger.error("submitAssessmentState error: ", error)
                            callback.onSubmitAssessmentStateFailure(error)
                        }
                    })
            }
        })
    }

    /**
     * The id either names the entity's checklist, which sets the overall result, or a step, which
     * sets that step's entry in the data map; a null result removes the key. The entity is changed
     * in memory before the database write. Once the write finishes, the cached adapter for that
     * id, if any, updates the indicator whose attempt number matches. For example, id "s1" with
     * false on an attempt-2 entity sets data["s1"] to false and turns indicator 2 of s1's adapter
     * to failed.
     */
    fun updateChecklistResponseEntity(id: String, passed: Boolean?,
                                      checklistResponseEntity: ChecklistResponseEntity) {
        if (id == checklistResponseEntity.checklistId) {
            checklistResponseEntity.passed = passed
        } else {
            if (passed != null) {
                checklistResponseEntity.data[id] = passed
            } else {
                checklistResponseEntity.data.remove(id)
            }
        }

        checklistResponseDatabase.updateChecklistResponseEntity(checklistResponseEntity,
            object : ChecklistResponseDatabaseManager.UpdateChecklistResponseEntityCallback {
                override fun onUpdateChecklistResponseEntity(rowsUpdated: Int) {
                    logger.debug("updateChecklistResponseEntity id: {} rowsUpdated: {}", id, rowsUpdated)

                    // Update the adapter with the new indicator pass/fail state
                    indicatorAdapters[id]?.let { indicatorAdapter ->
                        for (indicatorItem in indicatorAdapter.currentItems) {
                            // Attempt numbers in an adapter run from 1 and match the position they
                            // were built for, so at most one indicator changes.
                            if (indicatorItem.attemptNumber == checklistResponseEntity.attemptNumber) {
                                indicatorItem.passed = passed
                                indicatorAdapter.updateItem(indicatorItem)
                                break
                            }
                        }
                    }
                }
            })
    }

    /**
     * Applies the note to the stored entity with that id. If no entity is found, nothing is
     * written and the caller is not told.
     */
    fun updateEvaluationNoteForEntity(checklistResponseEntityId: String, evaluationNote: String?) {
        var note = evaluationNote
        // An empty note is stored as null
        if (note.isNullOrEmpty()) {
            note = null
        }

        // The entity is loaded fresh by id rather than passed in, so only the note field is
        // changed on the stored row.
        checklistResponseDatabase.findChecklistResponseEntityById(checklistResponseEntityId,
            object : ChecklistResponseDatabaseManager.FindChecklistResponseEntityCallback {

                override fun onChecklistResponseEntity(checklistResponseEntity: ChecklistResponseEntity?) {
                    checklistResponseEntity?.let {
                        it.evaluationNote = note
                        checklistResponseDatabase.updateChecklistResponseEntity(it,
                            object : ChecklistResponseDatabaseManager.UpdateChecklistResponseEntityCallback {
                                override fun onUpdateChecklistResponseEntity(rowsUpdated: Int) {
                                    logger.debug("updateEvaluationNoteForEntity id: {} rowsUpdated: {}", checklistResponseEntityId, rowsUpdated)
                                }
                            })
                    }
                }
        })
    }
}
