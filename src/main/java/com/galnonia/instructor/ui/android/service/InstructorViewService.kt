/*
 * Runs the instructor-facing GraphQL operations (four queries and two mutations) and reports each
 * result through a small callback interface. Every public method first asks the shared Identity
 * for an access token. When the token arrives, it builds an Apollo client with that token and the
 * base URL read from resources, then enqueues the operation. Each outcome is posted to the main
 * executor, so callers get results there whatever thread Apollo or Identity used. A response
 * without the expected field becomes a failure carrying a fixed message. The class-learners query
 * and both mutations also send analytics events just before the success callback.
 */
package com.galnonia.instructor.ui.android.service

import android.content.Context
import com.galnonia.identity.android.AccessToken
import com.galnonia.identity.android.AuthRefreshCallbacks
import com.galnonia.identity.android.Identity
import com.galnonia.identity.android.IdentityAnalytics
import com.galnonia.instructor.ui.android.CurrentCoursesForSelfQuery
import com.galnonia.instructor.ui.android.LearnersByCourseInstanceQuery
import com.galnonia.instructor.ui.android.LearnersByLearnerQuery
import com.galnonia.instructor.ui.android.MarkLearnersCompleteForClassMutation
import com.galnonia.instructor.ui.android.R
import com.galnonia.instructor.ui.android.RemoveLearnersFromClassMutation
import com.galnonia.instructor.ui.android.StudentsForSelfQuery
import com.galnonia.instructor.ui.android.network.GalnoniaClient
import com.galnonia.instructor.ui.android.type.SortDirection
import com.galnonia.instructor.ui.android.type.StudentSortProperty
import com.galnonia.instructor.ui.android.type.StudentState
import com.galnonia.instructor.ui.android.util.AppExecutors
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Lazily created singleton. The private constructor means instances come only from getInstance, so
 * all callers share one Identity, one AppExecutors and one base URL.
 */
class InstructorViewService private constructor(context: Context) {
    companion object {
        private val logger: Logger = LoggerFactory.getLogger(InstructorViewService::class.java)

        /**
         * Volatile so that a reference written inside the synchronized block is seen by threads
         * that read it in getInstance's lock-free first check.
         */
        @Volatile private var instance: InstructorViewService? = null

        /**
         * Double-checked locking: the outer check skips locking once the instance exists, and the
         * inner check stops two racing threads from each building one. Only the first caller's
         * context is used; contexts passed on later calls are ignored.
         */
        fun getInstance(context: Context) =
            instance ?: synchronized(this) {
                instance ?: InstructorViewService(context).also { instance = it }
            }
    }

    /**
     * Source of access tokens for every request. Its getAccessToken callbacks decide whether a
     * request is sent at all.
     */
    private val identity: Identity = Identity.getInstance(context)
    /**
     * Its main() executor receives every callback below, both success and failure, including
     * token-refresh failures.
     */
    private val appExecutors = AppExecutors()
    /**
     * Read once at construction from a string resource and reused for every client this service
     * builds.
     */
    private val graphqlBaseUrl: String = context.getString(R.string.instructor_graphql_base_url)

    /**
     * Exactly one of these methods runs for each Apollo result, on the main executor.
     */
    interface CurrentCoursesForSelfCallback {
        fun onCurrentCoursesForSelf(currentCoursesForSelf: CurrentCoursesForSelfQuery.CurrentCoursesForSelf)
        fun onCurrentCoursesForSelfFailure(throwable: Throwable)
    }
    /**
     * Returns at once; the result arrives later through the callback. page and size go to the
     * query unchanged, with no range checks.
     */
    fun getCurrentCoursesForSelf(
        page: Int,
        size: Int,
        callback: CurrentCoursesForSelfCallback,
    ) {
        // The query is built only inside the success branch, so no request is sent until a token
        // is available.
        identity.getAccessToken(object : AuthRefreshCallbacks {
            override fun didSuccessfullyRefresh(accessToken: AccessToken) {
                val query = CurrentCoursesForSelfQuery(page, size)
                // A new GalnoniaClient is created for every request, bound to the token just
                // obtained.
                GalnoniaClient()
                    .apolloClient(accessToken, graphqlBaseUrl)
                    .query(query)
                    .enqueue(object : ApolloCall.Callback<CurrentCoursesForSelfQuery.Data>() {
                    // Apollo calls this for transport or parsing errors; the exception is logged
                    // and handed to the caller as it is.
                    override fun onFailure(e: ApolloException) {
                        logger.error("CurrentCoursesForSelfQuery failure {}", e)
                        appExecutors.main().execute {
                            callback.onCurrentCoursesForSelfFailure(e)
                        }
                    }
                    // Only the currentCoursesForSelf field is checked. If it is present, it counts
                    // as success whatever else the response holds; if it is missing, a failure is
                    // produced. The field is read on Apollo's thread, and just that value is
                    // captured for the main-thread block.
                    override fun onResponse(response: Response<CurrentCoursesForSelfQuery.Data>) {
                        val data = response.data?.currentCoursesForSelf
                        logger.debug("CurrentCoursesForSelfQuery success {}", data)
                        appExecutors.main().execute {
                            if (data != null) {
                                callback.onCurrentCoursesForSelf(data)
                            } else {
                                callback.onCurrentCoursesForSelfFailure(Exception("CurrentCoursesForSelfQuery returned null."))
                            }
                        }
                    }
                })
            }

            // The error parameter is nullable. When it is null, the let block is skipped and the
            // caller receives no callback for this request.
            override fun didFailRefresh(error: Exception?) {
                logger.error("didFailRefresh error {}", error)
                appExecutors.main().execute {
                    error?.let {
                        callback.onCurrentCoursesForSelfFailure(
                            it
                        )
                    }
                }
            }
        })
    }

    /**
     * Success delivers the course instance object taken from the query data; failure carries the
     * Apollo exception, the refresh error or the synthetic null-data exception.
     */
    interface LearnersByCourseInstanceCallback {
        fun onLearnersByCourseInstance(
            learnersByCourseInstance: LearnersByCourseInstanceQuery.CourseInstance
        )
        fun onLearnersByCourseInstanceFailure(throwable: Throwable)
    }
    /**
     * studentStates is passed to the query as given, so an empty list is sent as an empty list.
     * This differs from getStudentsForSelf, which replaces an empty list with null.
     */
    fun getLearnersByCourseInstance(
        courseInstanceId: String,
        studentStates: List<StudentState>,
        page: Int,
        size: Int,
        callback: LearnersByCourseInstanceCallback
    ) {
        identity.getAccessToken(object : AuthRefreshCallbacks {
            override fun didSuccessfullyRefresh(accessToken: AccessToken) {
                val query = LearnersByCourseInstanceQuery(
                    courseInstanceId,
                    studentStates,
                    page,
                    size
                )
                GalnoniaClient()
                    .apolloClient(accessToken, graphqlBaseUrl)
                    .query(query)
                    .enqueue(object :
                        ApolloCall.Callback<LearnersByCourseInstanceQuery.Data>() {
                        override fun onFailure(e: ApolloException) {
                            logger.error("LearnersByCourseInstanceQuery failure {}", e)
                            appExecutors.main().execute {
                                callback.onLearnersByCourseInstanceFailure(e)
                            }
                        }

                        override fun onResponse(response: Response<LearnersByCourseInstanceQuery.Data>) {
                            val data = response.data?.courseInstance
                            logger.debug("LearnersByCourseInstanceQuery success {}", data)
                            appExecutors.main().execute {
                                if (data != null) {
                                    // Sent only when data is non-null, and before the success
                                    // callback. It is tagged with the courseInstanceId that was
                                    // passed in, not an id read from the response.
                                    IdentityAnalytics.EventInstructorTools()
                                        .setUserAction("Opened a class")
                                        .setClassId(courseInstanceId)
                                        .buildAndSendEvent()
                                    callback.onLearnersByCourseInstance(data)
                                } else {
                                    callback.onLearnersByCourseInstanceFailure(Exception("LearnersByCourseInstanceQuery returned null."))
                                }
                            }
                        }
                    })
            }

            override fun didFailRefresh(error: Exception?) {
                logger.error("didFailRefresh error {}", error)
                appExecutors.main().execute {
                    error?.let {
                        callback.onLearnersByCourseInstanceFailure(
                            it
                        )
                    }
                }
            }
        })
    }

    /**
     * Success delivers the paging object from studentsByIdentityIdAndTenantIdPaging; failure works
     * the same way as the other callbacks.
     */
    interface LearnersByLearnerCallback {
        fun onLearnersByLearner(
            learnersByLearner: LearnersByLearnerQuery.StudentsByIdentityIdAndTenantIdPaging
        )
        fun onLearnersByLearnerFailure(throwable: Throwable)
    }
    /**
     * Here studentStates is a list of plain strings, not StudentState values, and it is passed to
     * the query without changes.
     */
    fun getLearnersByLearner(
        identityId: String,
        tenantId: String,
        studentStates: List<String>,
        page: Int,
        size: Int,
        callback: LearnersByLearnerCallback
    ) {
        identity.getAccessToken(object : AuthRefreshCallbacks {
            override fun didSuccessfullyRefresh(accessToken: AccessToken) {
                // The fourth variable is always given Input.fromNullable(null); none of this
                // method's parameters feeds it.
                val query = LearnersByLearnerQuery(
                    identityId,
                    tenantId,
                    studentStates,
                    Input.fromNullable(null),
                    page,
                    size
                )
                GalnoniaClient()
                    .apolloClient(accessToken, graphqlBaseUrl)
                    .query(query)
                    .enqueue(object :
                        ApolloCall.Callback<LearnersByLearnerQuery.Data>() {
                        override fun onFailure(e: ApolloException) {
                            logger.error("LearnersByLearnerQuery failure {}", e)
                            appExecutors.main().execute {
                                callback.onLearnersByLearnerFailure(e)
                            }
                        }

                        override fun onResponse(response: Response<LearnersByLearnerQuery.Data>) {
                            // Success depends only on whether this paging field is present in the
                            // data.
                            val data = response.data?.studentsByIdentityIdAndTenantIdPaging
                            logger.debug("LearnersByLearnerQuery success {}", data)
                            appExecutors.main().execute {
                                if (data != null) {
                                    callback.onLearnersByLearner(data)
                                } else {
                                    callback.onLearnersByLearnerFailure(Exception("LearnersByLearnerQuery returned null."))
                                }
                            }
                        }
                    })
            }

            override fun didFailRefresh(error: Exception?) {
                logger.error("didFailRefresh error {}", error)
                appExecutors.main().execute {
                    error?.let {
                        callback.onLearnersByLearnerFailure(
                            it
                        )
                    }
                }
            }
        })
    }

    /**
     * Success delivers the studentsForSelf object; failure covers token, transport and null-data
     * cases.
     */
    interface StudentsForSelfCallback {
        fun onStudentsForSelf(
            studentsForSelf: StudentsForSelfQuery.StudentsForSelf
        )
        fun onStudentsForSelfFailure(throwable: Throwable)
    }
    /**
     * courseId may be null, and it is wrapped in the query unchanged, so a null courseId is sent
     * as a null variable.
     */
    fun getStudentsForSelf(
        courseId: String?,
        studentStates: List<StudentState>,
        page: Int,
        size: Int,
        callback: StudentsForSelfCallback
    ) {
        // An empty filter is sent as absent so that all states are returned
        val studentStatesInput: List<StudentState>? = if (studentStates.isNotEmpty()) {
            // Example: an empty list produces null below, while a list holding one state is passed
            // through as that one-element list.
            studentStates
        } else {
            null
        }

        identity.getAccessToken(object : AuthRefreshCallbacks {
            override fun didSuccessfullyRefresh(accessToken: AccessToken) {
                // Every variable is wrapped with Input.fromNullable. The sort is fixed to
                // INVITEDEMAIL in ASCENDING order, and callers cannot change it. For example, an
                // empty studentStates list with a null courseId, page 0 and size 20 sends null
                // states, a null course, 0, 20 and that fixed sort.
                val query = StudentsForSelfQuery(
                    Input.fromNullable(studentStatesInput),
                    Input.fromNullable(courseId),
                    Input.fromNullable(page),
                    Input.fromNullable(size),
                    Input.fromNullable(StudentSortProperty.INVITEDEMAIL),
                    Input.fromNullable(SortDirection.ASCENDING)
                )
                GalnoniaClient()
                    .apolloClient(accessToken, graphqlBaseUrl)
                    .query(query)
                    .enqueue(object : ApolloCall.Callback<StudentsForSelfQuery.Data>() {
                        override fun onFailure(e: ApolloException) {
                            logger.error("StudentsForSelfQuery failure {}", e)
                            appExecutors.main().execute {
                                callback.onStudentsForSelfFailure(e)
                            }
                        }

                        override fun onResponse(response: Response<StudentsForSelfQuery.Data>) {
                            // Same pattern as the other queries: a missing studentsForSelf field
                            // becomes the fixed failure message.
                            val data = response.data?.studentsForSelf
                            logger.debug("StudentsForSelfQuery success {}", data)
                            appExecutors.main().execute {
                                if (data != null) {
                                    callback.onStudentsForSelf(data)
                                } else {
                                    callback.onStudentsForSelfFailure(Exception("StudentsForSelfQuery returned null."))
                                }
                            }
                        }
                    })
            }

            override fun didFailRefresh(error: Exception?) {
                logger.error("didFailRefresh error {}", error)
                appExecutors.main().execute {
                    error?.let {
                        callback.onStudentsForSelfFailure(
                            it
                        )
                    }
                }
            }
        })
    }

    /**
     * Both methods share one name and differ only by parameter type. Kotlin picks the List version
     * for success and the Throwable version for failure, so an implementation must override both.
     */
    interface MarkLearnersCompleteForClassCallback {
        fun onMarkedLearnersCompleteForClass(
            markStudentsComplete: List<MarkLearnersCompleteForClassMutation.MarkStudentsComplete?>
        )
        fun onMarkedLearnersCompleteForClass(
            throwable: Throwable
        )
    }
    /**
     * Runs a mutation rather than a query; like the queries, it is sent only after a token is
     * obtained.
     */
    fun markLearnersCompleteForClass(
        courseInstanceId: String,
        studentIds: List<String>,
        callback: MarkLearnersCompleteForClassCallback
    ) {
        identity.getAccessToken(object : AuthRefreshCallbacks {
            override fun didSuccessfullyRefresh(accessToken: AccessToken) {
                val query = MarkLearnersCompleteForClassMutation(
                    courseInstanceId,
                    studentIds
                )
                GalnoniaClient()
                    .apolloClient(accessToken, graphqlBaseUrl)
                    .mutate(query)
                    .enqueue(object :
                        ApolloCall.Callback<MarkLearnersCompleteForClassMutation.Data>() {
                        override fun onFailure(e: ApolloException) {
                            logger.error("MarkLearnersCompleteForClassMutation failure {}", e)
                            appExecutors.main().execute {
                                callback.onMarkedLearnersCompleteForClass(e)
                            }
                        }

                        override fun onResponse(response: Response<MarkLearnersCompleteForClassMutation.Data>) {
                            // The result is a list whose entries may be null. Entries are not
                            // checked here; the whole list is passed to the caller.
                            val data = response.data?.markStudentsComplete
                            logger.debug("MarkLearnersCompleteForClassMutation success {}", data)
                            appExecutors.main().execute {
                                if (data != null) {
                                    // One analytics event per student id, each tagged with that
                                    // enrollment id. For example, three ids send three events. An
                                    // empty list still sends one event carrying only the class id.
                                    // All events go out before the success callback.
                                    if (studentIds.isNotEmpty()) {
                                        for (studentId in studentIds) {
                                            IdentityAnalytics.EventInstructorTools()
                                                .setUserAction("Completed enrollment")
                                                .setClassId(courseInstanceId)
                                                .setEnrollmentId(studentId)
                                                .buildAndSendEvent()
                                        }
                                    } else {
                                        IdentityAnalytics.EventInstructorTools()
                                            .setUserAction("Completed enrollment")
                                            .setClassId(courseInstanceId)
                                            .buildAndSendEvent()
                                    }
                                    // Resolves to the List overload, so this is the success path.
                                    callback.onMarkedLearnersCompleteForClass(data)
                                } else {
                                    // Resolves to the Throwable overload, because the argument is
                                    // an Exception.
                                    callback.onMarkedLearnersCompleteForClass(Exception("MarkLearnersCompleteForClassMutation returned null."))
                                }
                            }
                        }
                    })
            }

            // As in the other methods, a null refresh error produces no callback.
            override fun didFailRefresh(error: Exception?) {
                logger.error("didFailRefresh error {}", error)
                appExecutors.main().execute {
                    error?.let {
                        callback.onMarkedLearnersCompleteForClass(
                            it
                        )
                    }
                }
            }
        })

    }

    /**
     * Unlike the mark-complete callback, success and failure have separate names here.
     */
    interface RemoveLearnersFromClassCallback {
        fun onRemovedLearnersFromClass(
            removedLearnersFromClass: List<RemoveLearnersFromClassMutation.UnregisterStudent?>
        )
        fun onRemovedLearnersFromClassFailure(
            throwable: Throwable
        )
    }
    /**
     * Sends studentIds and the class id as mutation variables. Outcomes are reported the same way
     * as in markLearnersCompleteForClass.
     */
    fun removeLearnersFromClass(
        courseInstanceId: String,
        studentIds: List<String>,
        callback: RemoveLearnersFromClassCallback
    ) {
        identity.getAccessToken(object : AuthRefreshCallbacks {
            override fun didSuccessfullyRefresh(accessToken: AccessToken) {
                val query = RemoveLearnersFromClassMutation(
                    courseInstanceId,
                    studentIds
                )
                GalnoniaClient()
                    .apolloClient(accessToken, graphqlBaseUrl)
                    .mutate(query)
                    .enqueue(object :
                        ApolloCall.Callback<RemoveLearnersFromClassMutation.Data>() {
                        override fun onFailure(e: ApolloException) {
                            logger.error("RemoveLearnersFromClassMutation failure {}", e)
                            appExecutors.main().execute {
                                callback.onRemovedLearnersFromClassFailure(e)
                            }
                        }

                        override fun onResponse(response: Response<RemoveLearnersFromClassMutation.Data>) {
                            // The unregisterStudents field decides the outcome; if it is missing,
                            // the failure path runs.
                            val data = response.data?.unregisterStudents
                            logger.debug("RemoveLearnersFromClassMutation success {}", data)
                            appExecutors.main().execute {
                                if (data != null) {
                                    // The analytics rule matches the mark-complete path: one
                                    // "Removed enrollment" event per id, or a single class-level
                                    // event when the list is empty.
                                    if (studentIds.isNotEmpty()) {
                                        for (studentId in studentIds) {
                                            IdentityAnalytics.EventInstructorTools()
                                                .setUserAction("Removed enrollment")
                                                .setClassId(courseInstanceId)
                                                .setEnrollmentId(studentId)
                                                .buildAndSendEvent()
                                        }
                                    } else {
                                        IdentityAnalytics.EventInstructorTools()
                                            .setUserAction("Removed enrollment")
                                            .setClassId(courseInstanceId)
                                            .buildAndSendEvent()
                                    }
                                    callback.onRemovedLearnersFromClass(data)
                                } else {
                                    callback.onRemovedLearnersFromClassFailure(Exception("RemovedLearnersFromClassMutation returned null."))
                                }
                            }
                        }
                    })
            }

            // A null refresh error here also produces no callback.
            override fun didFailRefresh(error: Exception?) {
                logger.error("didFailRefresh error {}", error)
                appExecutors.main().execute {
                    error?.let {
                        callback.onRemovedLearnersFromClassFailure(
                            it
                        )
                    }
                }
            }
        })
    }
}
