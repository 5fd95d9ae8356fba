/*
 * Tracks a reader's time and progress in a native book and supplies the items the book screens
 * render. Reading time is held as one parent book event, one chapter event and one event per
 * visible element; pause durations are added to all of them, and uploadBookEvents resets them.
 * Element progress lives in elementProgress, with changes queued in pendingProgress and uploaded
 * in partitions after an access-token refresh; when offline or when the refresh fails, the
 * progress is saved to the local database instead. Chapter and module lists are built on the
 * background executor, which also records the chapter and element id groups that aggregateProgress
 * averages, and results return on the main executor.
 */
package com.galnonia.learning.android.book.service;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.AuthRefreshCallbacks;
import com.galnonia.identity.android.Identity;
import com.galnonia.identity.android.Person;
import com.galnonia.identity.android.api.client.ApiClient;
import com.galnonia.learner.graphql.api.android.EnrollmentByClassroomForSelfQuery;
import com.galnonia.learner.graphql.api.android.network.GalnoniaClient;
import com.galnonia.learning.android.book.R;
import com.galnonia.learning.android.book.activityevents.BookActivityEvent;
import com.galnonia.learning.android.book.activityevents.CreateActivitiesRequest;
import com.galnonia.learning.android.book.api.BookActivitiesApi;
import com.galnonia.learning.android.book.data.BookActivityEventManager;
import com.galnonia.learning.android.book.data.BookUiSharedPrefs;
import com.galnonia.learning.android.book.data.ChapterPositionData;
import com.galnonia.learning.android.book.data.ElementProgressData;
import com.galnonia.learning.android.book.util.AppExecutors;
import com.galnonia.learning.android.book.util.BookUiUtil;
import com.galnonia.learning.book.model.BookStructure;
import com.galnonia.learning.book.model.Chapter;
import com.galnonia.learning.book.model.ChapterBlockListItem;
import com.galnonia.learning.book.model.ChapterDescriptor;
import com.galnonia.learning.book.model.ChapterElementDescriptor;
import com.galnonia.learning.book.model.Icon;
import com.galnonia.learning.course.progress.api.CourseProgressControllerApi;
import com.galnonia.learning.course.progress.model.CourseProgress;
import com.galnonia.market.downloader.android.util.UtilDownloader;
import com.galnonia.market.model.android.AbstractModuleRecyclerItem;
import com.galnonia.market.model.android.AssessmentRecyclerItem;
import com.galnonia.market.model.android.ChapterRecyclerItem;
import com.galnonia.market.model.android.LocalCourseInstance;
import com.galnonia.market.model.android.ModuleRecyclerItem;
import com.galnonia.market.model.android.data.DatabaseManager;
import com.galnonia.market.model.android.data.MarketServiceClient;
import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.exception.ApolloException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.joda.JodaModule;

import app.book.upload.ActivityUploadCallback;
import app.book.upload.BookActivityEventMapType;
import app.book.upload.CourseProgressLoadCallback;
import app.book.upload.CourseProgressUploadCallback;
import app.book.upload.UploadRefreshCallback;
import app.util.StringHelpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.Period;
import org.joda.time.format.PeriodFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * RenderService implementation for native Android books.
 */
public class NativeBookService
        implements RenderService {

    /**
     * Shared with the progress loader and callbacks in this package, which log through it.
     */
    public static final Logger logger = LoggerFactory.getLogger(NativeBookService.class);

    // Singleton instance
    public static NativeBookService instance;

    public final DatabaseManager databaseManager;
    public BookActivityEventManager activityEventManager;
    /**
     * Both stay null while no pause is open. pauseBookEvent or saveInstanceState sets the start,
     * and both are cleared once the pause length has been added to the open events.
     */
    public DateTime pauseStartTime = null;
    public DateTime pauseEndTime = null;
    /**
     * Event of the chapter being read, or null; updateChapterEvents replaces it only when the
     * chapter id changes.
     */
    public BookActivityEvent chapterEvent;

    /**
     * Holds events for the elements currently on screen; updateElementEvents ends and removes an
     * entry once its element leaves the view.
     */
    public Map<String, BookActivityEvent> elementEvents; // Key: ChapterElementDescriptor.getId();

    public Context context;
    public final Identity identity;
    public final String courseProgressBaseUrl;
    public final String learningActivitiesBaseUrl;
    public final String learnerGraphqlBaseUrl;
    public AppExecutors appExecutors;
    /**
     * Bundle keys for the state written by saveInstanceState and read back by
     * loadSavedInstanceState.
     */
    private static final String STATE_BUNDLE_EVENT_CHAPTER = "com.galnonia.learning.android.book.service.NativeBookService.STATE_BUNDLE_EVENT_CHAPTER";
    private static final String STATE_BUNDLE_EVENT_ELEMENTS = "com.galnonia.learning.android.book.service.NativeBookService.STATE_BUNDLE_EVENT_ELEMENTS";
    private static final String STATE_BUNDLE_PAUSE_START = "com.galnonia.learning.android.book.service.NativeBookService.STATE_BUNDLE_PAUSE_START";
    private static final String STATE_BUNDLE_PAUSE_END = "com.galnonia.learning.android.book.service.NativeBookService.STATE_BUNDLE_PAUSE_END";
    /**
     * Registered with the Joda module so Joda time values in the element-event map can be written
     * to and read from the JSON kept in the bundle.
     */
    public ObjectMapper objectMapper;

    // Course progress tracking
    public Map<String, Double> elementProgress; // Key: ChapterElementDescriptor.getId().
    public Map<String, Double> pendingProgress; // Element progress that needs to be uploaded.
    /**
     * uploadCourseProgress fills this list and sendCourseProgress reads it from index 0.
     * saveCourseProgress merges it back into pendingProgress when queueing.
     */
    public List<Map<String, Double>> pendingProgressPartitions; // Partitioned pending element progress.
    public Map<String, List<String>> structureChapterIds; // Key: Structure id; value: Chapter ids.
    public Map<String, List<String>> chapterElementIds; // Key: Chapter id; value: ChapterElementDescriptor ids.
    /**
     * Structure id whose aggregated progress saveCourseProgress copies onto the course instance;
     * it is set when module items load.
     */
    public String currentStructureId;
    public PeriodFormatter periodFormatter;
    /**
     * Time of the last rate-limited upload in milliseconds. Because it starts at 0, the first
     * updateElementEvents call always uploads.
     */
    public long lastUploadTime;

    /**
     * Synchronized so concurrent first calls create a single instance. The application context is
     * stored, not the caller's context.
     */
    public static synchronized NativeBookService getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new NativeBookService(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Reads the three service base URLs from string resources and starts every progress map empty.
     */
    public NativeBookService(Context applicationContext) {
        context = applicationContext;

        appExecutors = new AppExecutors();
        activityEventManager = BookActivityEventManager.getInstance(context);
        databaseManager = DatabaseManager.getInstance(context);
        identity = Identity.getInstance(context);
        courseProgressBaseUrl = context.getString(R.string.course_progress_base_url);
        learningActivitiesBaseUrl = context.getString(R.string.learning_activities_base_url);
        learnerGraphqlBaseUrl = context.getString(R.string.learner_graphql_base_url);
        this.elementEvents = new HashMap<>();
        objectMapper = new ObjectMapper();
        objectMapper.registerModule(new JodaModule());

        elementProgress = new HashMap<>();
        pendingProgress = new HashMap<>();
        pendingProgressPartitions = new ArrayList<>();
        structureChapterIds = new HashMap<>();
        chapterElementIds = new HashMap<>();
        periodFormatter = BookUiUtil.getPeriodFormatter();
    }

    @Override
    public ChapterPositionData getChapterPositionData(@NonNull String structureId) {
        // Reads four saved values for this structure from the book's shared preferences: selected
        // chapter, first and last visible element, and scroll offset.
        int chapterPosition = BookUiSharedPrefs
                .getInstance(context)
                .getBooksSelectedChapter(structureId);

        int firstVisibleElementPosition = BookUiSharedPrefs
                .getInstance(context)
                .getFirstVisibleElementPosition(structureId);

        int lastVisibleElementPosition = BookUiSharedPrefs
                .getInstance(context)
                .getLastVisibleElementPosition(structureId);

        int scrollOffset = BookUiSharedPrefs
                .getInstance(context)
                .getBooksScrollPosition(structureId);

        return new ChapterPositionData(chapterPosition,
                firstVisibleElementPosition,
                lastVisibleElementPosition,
                scrollOffset);
    }

    @Override
    public void saveChapterPositionData(@NonNull String structureId, ChapterPositionData positionData) {
        // Writes the same four values that getChapterPositionData reads, under the same structure
        // id.
        BookUiSharedPrefs.getInstance(context)
                .putBooksSelectedChapter(structureId, positionData.getChapterPosition());

        BookUiSharedPrefs.getInstance(context)
                .putFirstVisibleElementPosition(structureId, positionData.getFirstVisibleElementPosition());

        BookUiSharedPrefs.getInstance(context)
                .putLastVisibleElementPosition(structureId, positionData.getLastVisibleElementPosition());

        BookUiSharedPrefs.getInstance(context)
                .putBooksScrollPosition(structureId, positionData.getScrollOffset());
    }


    @Override
    public Bundle saveInstanceState(@NonNull Bundle outState) {
        if (pauseStartTime == null) {
            // If entering this method without having called pauseBookEvent, manually add the start of the pause.
            pauseStartTime = DateTime.now();
        }

        // Element events are saved as one JSON string. If serialization fails the string is null,
        // and loadSavedInstanceState then restores an empty map.
        outState.putParcelable(STATE_BUNDLE_EVENT_CHAPTER, chapterEvent);
        String elementsJson = null;
        try {
            elementsJson = objectMapper.writeValueAsString(this.elementEvents);
        } catch (JsonProcessingException e) {
            logger.error("JsonProcessingException: " + e);
        }
        outState.putString(STATE_BUNDLE_EVENT_ELEMENTS, elementsJson);
        // The pause times are saved so the time between saving and restoring can be counted as
        // paused.
        outState.putSerializable(STATE_BUNDLE_PAUSE_START, pauseStartTime);
        outState.putSerializable(STATE_BUNDLE_PAUSE_END, pauseEndTime);
        return outState;
    }

    @Override
    public void loadSavedInstanceState(@Nullable Bundle savedInstanceState,
                                       @NonNull String structureId,
                                       @Nullable LocalCourseInstance localCourseInstance,
                                       @Nullable Integer bookVersion) {
        // Restore the saved events and pause times, then add the pause duration to the open events.

        String courseEnrollmentId = localCourseInstance != null
                ? localCourseInstance.getCourseInstanceId()
                : null;

        // With no saved state, nothing is restored; a new parent event is created only when the
        // manager already has one.
        if (savedInstanceState == null) {
            if (activityEventManager.getParentBookActivityEvent() != null) {
                activityEventManager.createNewParentBookEvent(structureId,
                        identity.getTenantBuilder().getTenantId(),
                        courseEnrollmentId,
                        bookVersion);
            }
        } else {
            chapterEvent = savedInstanceState.getParcelable(STATE_BUNDLE_EVENT_CHAPTER);
            String elementsJson = savedInstanceState.getString(STATE_BUNDLE_EVENT_ELEMENTS);
            Map<String, BookActivityEvent> eventElements = new HashMap<>();
            if (elementsJson != null) {
                try {
                    // A parse failure is logged and leaves the empty map, so element tracking
                    // starts afresh.
                    eventElements = objectMapper.readValue(elementsJson, new BookActivityEventMapType(this));
                } catch (IOException e) {
                    logger.error("IOException: " + e);
                }
            }
            this.elementEvents = eventElements;
            pauseStartTime = (DateTime) savedInstanceState.getSerializable(STATE_BUNDLE_PAUSE_START);
            pauseEndTime = (DateTime) savedInstanceState.getSerializable(STATE_BUNDLE_PAUSE_END);

            // The pause is applied only when a parent event exists. Otherwise the restored pause
            // times stay set and resumeBookEvent can apply them later.
            if (activityEventManager.getParentBookActivityEvent() != null) {
                // Adjust for the saved pause now we know how long it was.
                if (pauseEndTime == null) {
                    // With no recorded end, the pause runs until now. For example, saved at
                    // 10:00:00 and restored at 10:05:00 adds five minutes to every open event.
                    pauseEndTime = DateTime.now();
                }
                // One duration is added to the parent, chapter and element events, so they all
                // exclude the same paused time.
                Duration pauseDuration = new Duration(pauseStartTime, pauseEndTime);
                activityEventManager.getParentBookActivityEvent().increaseAndSetTotalPausedDuration(pauseDuration);
                if (chapterEvent != null) {
                    chapterEvent.increaseAndSetTotalPausedDuration(pauseDuration);
                }

                for (BookActivityEvent elementEvent : this.elementEvents.values()) {
                    elementEvent.increaseAndSetTotalPausedDuration(pauseDuration);
                }

                // The pause times are cleared so the same pause is not counted again by
                // resumeBookEvent.
                pauseStartTime = null;
                pauseEndTime = null;
            }
        }
    }

    @Override
    public void getUpdatedCourse(@NonNull String localCourseInstanceId, @NonNull String enrollmentId,
                                 @NonNull CourseUpdateCallback callback) {
        // Retrieves the updated course instance.

        if (!UtilDownloader.isNetworkAvailable(context)) {
            // The enrollmentId can't change if there is no network connection, so just return the localCourseInstance
            logger.debug("No network available, unable to query updated course.");
            // Offline, the course instance is looked up with localCourseInstanceId and returned as
            // is; if none is found, onFailure is reported.
            LocalCourseInstance localCourseInstance = databaseManager.getCourseInstanceRepository()
                    .findCourseInstanceByEnrollmentId(localCourseInstanceId);
            if (localCourseInstance == null) {
                callback.onFailure(new Exception("Error: getUpdatedCourse null localCourseInstance."));
            } else {
                callback.onCourseUpdated(localCourseInstance);
            }
            return;
        }

        // The query callbacks post their results to the main executor. A failed token refresh
        // calls onFailure on whatever thread runs the identity callback.
        identity.getAccessToken(new AuthRefreshCallbacks() {

            @Override
            public void didSuccessfullyRefresh(AccessToken accessToken) {
                // Retrieve updated EnrollmentById and LocalCourseInstance.
                EnrollmentByClassroomForSelfQuery query = new EnrollmentByClassroomForSelfQuery(enrollmentId);

                GalnoniaClient client = new GalnoniaClient();
                ApolloCall<EnrollmentByClassroomForSelfQuery.Data> call = client
                        .apolloClient(accessToken, learnerGraphqlBaseUrl)
                        .query(query);
                // The query runs asynchronously, and every branch below ends in exactly one call
                // to the course callback.
                call.enqueue(new ApolloCall.Callback<EnrollmentByClassroomForSelfQuery.Data>() {
                    @Override
                    public void onResponse(@NotNull com.apollographql.apollo.api.Response<EnrollmentByClassroomForSelfQuery.Data> response) {
                        // This reports a failure to the callback.
                        if (response.getData() == null) {
                            logger.error("EnrollmentByClassroomForSelfQuery null response data.");
                            appExecutors.main().execute(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(new Exception("Error: getUpdatedCourse null response data."));
                                }
                            });
                            return;
                        }

                        EnrollmentByClassroomForSelfQuery.EnrollmentByClassroomForSelf
                                enrollmentByClassroomForSelf = response.getData().getEnrollmentByClassroomForSelf();
                        // This also reports a failure to the callback.
                        if (enrollmentByClassroomForSelf == null) {
                            logger.error("EnrollmentByClassroomForSelfQuery null enrollment.");
                            appExecutors.main().execute(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(new Exception("Error: getUpdatedCourse null enrollment."));
                                }
                            });
                            return;
                        }

                        // The fetched enrollment is stored first and the local instance is read
                        // afterwards, so the result reflects what was just saved.
                        databaseManager.getCourseInstanceRepository()
                                .addNonPresentEnrollment(enrollmentByClassroomForSelf);
                        LocalCourseInstance localCourseInstance = databaseManager.getCourseInstanceRepository()
                                .findCourseInstanceByEnrollmentId(localCourseInstanceId);

                        appExecutors.main().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (localCourseInstance == null) {
                                    callback.onFailure(new Exception("Error: getUpdatedCourse null localCourseInstance."));
                                } else {
                                    callback.onCourseUpdated(localCourseInstance);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(@NotNull ApolloException e) {
                        logger.error("EnrollmentByClassroomForSelfQuery error: ", e);
                        appExecutors.main().execute(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(e);
                            }
                        });
                    }
                });
            }

            @Override
            public void didFailRefresh(Exception e) {
                // fillInStackTrace returns the same exception with its stack trace rewritten to
                // the current point.
                callback.onFailure(e.fillInStackTrace());
            }
        });
    }

    @Override
    public void createNewBookEvent(@Nullable LocalCourseInstance localCourseInstance, @NonNull String structureId, @Nullable Integer bookVersion) {
        String courseEnrollmentId = null;
        if (localCourseInstance != null) {
            courseEnrollmentId = localCourseInstance.getCourseInstanceId();
        }
        // Clearing the pause times keeps a pause left over from an earlier book from being added
        // to the new parent event.
        this.pauseStartTime = null;
        this.pauseEndTime = null;
        activityEventManager.createNewParentBookEvent(structureId,
                identity.getTenantBuilder().getTenantId(),
                courseEnrollmentId,
                bookVersion);
    }

    @Override
    public void updateChapterEvents(@Nullable LocalCourseInstance localCourseInstance,
                                    @NonNull Chapter chapter,
                                    @NonNull String structureId,
                                    @Nullable Integer bookVersion) {
        // Track the most recently registered chapter in an instance variable.

        String courseEnrollmentId = localCourseInstance != null
                ? localCourseInstance.getCourseInstanceId()
                : null;

        if (this.chapterEvent != null) {
            // Re-entering the same chapter keeps its running event.
            if (this.chapterEvent.getChapterId().equals(chapter.getId())) {
                // Do nothing as this event is already being tracked and
                // we don't want to create duplicates for the same chapter.
                return;
            }

            // The previous chapter event is closed at the current time before the new one is
            // created, so only one chapter event is open at a time.
            activityEventManager.endChildBookActivityEvent(this.chapterEvent.getChapterId(), this.chapterEvent, DateTime.now());
            this.chapterEvent = null;
        }

        this.chapterEvent = activityEventManager.createAndPutNewChapterEvent(
                "chapter",
                structureId,
                identity.getTenantBuilder().getTenantId(),
                chapter.getId(),
                courseEnrollmentId,
                bookVersion);
    }

    @Override
    public void updateElementEvents(@Nullable LocalCourseInstance localCourseInstance, @NonNull String structureId, @NonNull String chapterId, @Nullable Integer bookVersion,
            @NonNull ElementProgressData... elementProgressData) {
        String courseEnrollmentId = localCourseInstance != null
                ? localCourseInstance.getCourseInstanceId()
                : null;

        // Every id passed in counts as visible. Events whose ids are missing from this call are
        // ended below.
        ArrayList<String> nonVisibleChapterElements = new ArrayList<>();
        ArrayList<String> visibleChapterElements = new ArrayList<>();

        for (ElementProgressData data : elementProgressData) {
            visibleChapterElements.add(data.getElementId());

            // Progress is recorded only for a known, unfinished course; otherwise only the reading
            // events are updated.
            if (localCourseInstance != null && !localCourseInstance.isCourseCompleted()) {
                Double progress = elementProgress.get(data.getElementId()); // Current progress.
                // Progress never decreases and is capped at 1.0. With a stored 0.5, a reading of
                // 0.7 gives 0.7 and is queued, a reading of 0.3 keeps 0.5 and queues nothing, and
                // 0.985 is raised to 1.0.
                if (progress != null) {
                    // Avoid uploading if the progress amount hasn't changed.
                    Double newProgress = Math.min(1.0, Math.max(progress, data.getProgress()));
                    // Consider the element to be complete if the threshold is met.
                    if (newProgress >= 0.98) {
                        newProgress = 1.0;
                    }
                    if (!newProgress.equals(progress)) {
                        elementProgress.put(data.getElementId(), newProgress);
                        pendingProgress.put(data.getElementId(), newProgress);
                    }
                } else {
                    // A first reading is capped at 1.0 and is always stored and queued, even when
                    // it is 0.0.
                    Double newProgress = Math.min(1.0, data.getProgress());
                    if (newProgress >= 0.98) {
                        newProgress = 1.0;
                    }
                    elementProgress.put(data.getElementId(), newProgress); // Set the initial value
                    pendingProgress.put(data.getElementId(), newProgress);
                }
            }
        }

        long now = System.currentTimeMillis();
        if ((now - lastUploadTime) >= 10000) { // Rate limit uploads to every 10 seconds.
            // The time is stamped before the call, so an upload that does nothing (no course,
            // completed course or nothing pending) still starts a new ten-second window.
            lastUploadTime = now;
            uploadCourseProgress(localCourseInstance);
        }

        // Get the keys before iterator loop and remove them to avoid mutating list during iteration.
        for (Map.Entry<String, BookActivityEvent> elementEntry : this.elementEvents.entrySet()) {
            String id = elementEntry.getKey();
            BookActivityEvent elementEvent = elementEntry.getValue();

            // Elements missing from this call's data are treated as out of view, and their events
            // are ended at the current time.
            if (!visibleChapterElements.contains(id)) {
                activityEventManager.endChildBookActivityEvent(id, elementEvent, DateTime.now());
                nonVisibleChapterElements.add(id);
            }
        }

        for (String id : nonVisibleChapterElements) {
            elementEvents.remove(id);
        }

        // Elements that are already tracked keep their original event, so repeating the same
        // visible set creates no duplicates.
        for (String elementId : visibleChapterElements) {
            // Add new event user viewed.
            if (elementEvents.containsKey(elementId)) {
                continue;
            }

            BookActivityEvent event = activityEventManager.createAndPutNewElementEvent(
                    "element",
                    chapterId,
                    identity.getTenantBuilder().getTenantId(),
                    elementId,
                    structureId,
                    courseEnrollmentId,
                    bookVersion);
            elementEvents.put(elementId, event);
        }
    }

    /**
     * Unknown ids, including group ids not yet aggregated, read as 0.0 instead of null.
     */
    public Double getElementProgress(String elementId) {
        Double progress = elementProgress.get(elementId);
        return progress != null ? progress : Double.valueOf(0.0);
    }

    @Override
    public void pauseBookEvent() {
        // Calling this again before resume moves the start forward, so only the latest pause
        // interval is counted.
        this.pauseStartTime = DateTime.now();
    }

    @Override
    public void resumeBookEvent() {
        // Without an open pause, resuming does nothing.
        if (pauseStartTime == null) {
            return;
        }

        this.pauseEndTime = DateTime.now();
        // A pause from 10:00:00 to 10:00:30 adds 30 seconds of paused time to the parent, chapter
        // and element events.
        Duration elementPauseDuration = new Duration(pauseStartTime, pauseEndTime);
        if (activityEventManager.getParentBookActivityEvent() != null) {
            activityEventManager.getParentBookActivityEvent().increaseAndSetTotalPausedDuration(elementPauseDuration);
        }

        if (chapterEvent != null) {
            chapterEvent.increaseAndSetTotalPausedDuration(elementPauseDuration);
        }

        for (BookActivityEvent elementEvent : this.elementEvents.values()) {
            elementEvent.increaseAndSetTotalPausedDuration(elementPauseDuration);
        }

        this.pauseStartTime = null;
        this.pauseEndTime = null;
    }

    @Override
    public void uploadBookEvents(@Nullable LocalCourseInstance localCourseInstance, @NonNull String structureId, @NonNull String chapterId) {

        // Progress is uploaded here regardless of the ten-second limit used by
        // updateElementEvents.
        uploadCourseProgress(localCourseInstance);

        // Collect the request builders and upload after refreshing a token.
        ArrayList<CreateActivitiesRequest> activitiesRequests = activityEventManager.initiateActivityEventRequestCreation();
        // A null list means no activity requests were built, so no token is requested.
        if (activitiesRequests != null) {
            // Upload all at once after a single access token is
            // successfully returned so this only happens once.
            identity.getAccessToken(new UploadRefreshCallback(this, activitiesRequests));
        }

        // Reset all events after uploading so they can begin again for
        // the next user interactions.
        activityEventManager.resetManagerInstance();
        // The reset runs right after the token request is issued, not after the upload finishes;
        // the callback keeps the request list obtained before the reset.
        chapterEvent = null;
        elementEvents.clear();

        // Clearing the pause times means a pause that was open is not carried into the next
        // session.
        pauseStartTime = null;
        pauseEndTime = null;
    }

    @Override
    public void getChapterRecyclerItems(@NonNull BookStructure bookStructure,
                                        @NonNull String structureId,
                                        @NonNull LoadChaptersCallback callback) {
        // Perform I/O loading in background.

        Runnable loaderRunnable = new Runnable() {
            @Override
            public void run() {
                Context context = NativeBookService.this.context;

                List<ChapterRecyclerItem> structureItems = new ArrayList<>();
                List<ChapterRecyclerItem> chapterItems;
                List<String> chapterIds = new ArrayList<>();

                String categoryFolder;

                // All chapters go into one flat list, and each chapter's items follow a title item
                // that carries its chapter number.
                for (Chapter chapter : bookStructure.getChapters()) {
                    chapterIds.add(chapter.getId());
                    // Fetch and parse the chapter descriptor.
                    ChapterDescriptor chapterDescriptor = MarketServiceClient.getChapterDescriptor(context, structureId, chapter);

                    // Add ChapterRecyclerItem for this chapter title.
                    ChapterRecyclerItem titleItem = new ChapterRecyclerItem(ChapterRecyclerItem.ElementType.CHAPTER_TITLE,
                            chapterDescriptor.getChapterNumber());
                    titleItem.setTitle(chapter.getTitle());
                    structureItems.add(titleItem);

                    // The first path segment becomes the content folder, so "a/b/c" gives "a"; a
                    // path without a slash is used whole.
                    String[] chapterParts = chapter.getContentPath().split("/");
                    categoryFolder = chapterParts[0];

                    chapterItems = buildChapterItems(chapterDescriptor.getElements(),
                            chapterDescriptor.getChapterNumber(),
                            context,
                            structureId,
                            categoryFolder,
                            chapter.getId());

                    structureItems.addAll(chapterItems);
                }

                // Store the level structure to chapter id list mapping for calculating aggregate progress.
                structureChapterIds.put(bookStructure.getId(), chapterIds);

                appExecutors.main().execute(new Runnable() {
                    @Override
                    public void run() {
                        // A title item is added for every chapter, so the list is empty only when
                        // the structure has no chapters.
                        if (structureItems.isEmpty()) {
                            callback.onFailure(new Exception("No ChapterRecyclerItems were found"));
                        } else {
                            callback.onChaptersLoaded(structureItems);
                        }
                    }
                });
            }
        };

        // The runnable does its descriptor and file reads off the main thread and posts the result
        // back to the main executor.
        appExecutors.background().execute(loaderRunnable);
    }

    @Override
    public void getChapterRecyclerItems(@NonNull Chapter chapter,
                                        @NonNull String bookId,
                                        @NonNull LoadChaptersCallback callback) {
        // Builds the items of a single chapter. Unlike the whole-book variant it does not update
        // structureChapterIds, although buildChapterItems still records the chapter's element ids.
        Runnable loaderRunnable = new Runnable() {
            @Override
            public void run() {
                Context context = NativeBookService.this.context;
                String structureId = bookId;

                List<ChapterRecyclerItem> chapterItems;

                String categoryFolder;

                ChapterDescriptor chapterDescriptor = MarketServiceClient.getChapterDescriptor(context, structureId, chapter);

                String[] chapterParts = chapter.getContentPath().split("/");
                categoryFolder = chapterParts[0];

                chapterItems = buildChapterItems(chapterDescriptor.getElements(),
                        chapterDescriptor.getChapterNumber(),
                        context,
                        bookId,
                        categoryFolder,
                        chapter.getId());

                // Copied into a new list that the main-thread runnable captures.
                List<ChapterRecyclerItem> items = new ArrayList<>(chapterItems);

                appExecutors.main().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Empty when none of the chapter's elements produced an item.
                        if (items.isEmpty()) {
                            callback.onFailure(new Exception("No ChapterRecyclerItems were found"));
                        } else {
                            callback.onChaptersLoaded(items);
                        }
                    }
                });
            }
        };

        appExecutors.background().execute(loaderRunnable);
    }

    /**
     * Converts element descriptors into recycler items in order and recurses for nested groups.
     * The chapter's element ids are recorded in chapterElementIds at the end. A recursive call
     * writes its nested ids under the same chapterId before the outer call finishes, and the outer
     * call's final put replaces them, so only top-level ids remain.
     */
    public final List<ChapterRecyclerItem> buildChapterItems(List<ChapterElementDescriptor> elements,
                                                        Integer chapterNumber, Context context,
                                                        String structureId, String contentFolder,
                                                        String chapterId) {
        List<ChapterRecyclerItem> chapterItems = new ArrayList<>();
        List<String> elementIds = new ArrayList<>();

        for (ChapterElementDescriptor element : elements) {
            elementIds.add(element.getId());
            ChapterRecyclerItem chapterItem;
            ChapterRecyclerItem.ElementType elementType = ChapterRecyclerItem.valueOf(element.getType());
            chapterItem = new ChapterRecyclerItem(elementType, chapterNumber);
            chapterItem.setChapterId(chapterId);

            // A missing or zero estimated time leaves the field unset. Otherwise the period is
            // normalized first, so 90 minutes is printed as one hour and 30 minutes.
            if (element.getEstimatedCompletionTime() != null
                    && !element.getEstimatedCompletionTime().equals(Period.ZERO)) {
                chapterItem.setEstimatedCompletionTime(periodFormatter.print(element.getEstimatedCompletionTime()
                        .normalizedStandard()));
            }

            chapterItem.setId(element.getId());

            // Cases are ElementType ordinals.
            switch (elementType.ordinal()) {
                // Loads the HTML from the chapter's content folder by the element's file name.
                case 2:
                    // HTML content.
                    chapterItem.setHtmlString(MarketServiceClient.getHtmlString(context,
                            structureId,
                            contentFolder,
                            element.getFileName()));
                    break;
                // These three ordinals share one branch. A local media file is attached only when
                // it exists, while the media id, extension, label, thumbnail and content URI are
                // set in every case.
                case 3:
                case 5:
                case 6:
                    // Media content with an optional local file and thumbnail.
                    if (MarketServiceClient.hasLocalMedia(context, structureId, chapterNumber, element
                            .getMediaId(), element.getExtension())) {
                        // The local file name is the media id and extension joined by a dot: id
                        // "m1" with extension "mp4" gives "m1.mp4".
                        String contentPath = MarketServiceClient
                                .getChapterPath(context,
                                        structureId,
                                        chapterNumber,
                                        String.format("%s.%s", element.getMediaId(), element.getExtension()));
                        File videoFile = new File(contentPath);
                        chapterItem.setContentFile(videoFile);
                    }
                    chapterItem.setMediaId(element.getMediaId());
                    chapterItem.setExtension(element.getExtension());
                    chapterItem.setLabel(element.getLabel());
                    // The thumbnail path is built whenever a file name is given, without checking
                    // that the file exists.
                    if (element.getThumbnailFileName() != null) {
                        String thumbnailPath = MarketServiceClient
                                .getChapterPath(context,
                                        structureId,
                                        chapterNumber,
                                        element.getThumbnailFileName());
                        File thumbnailFile = new File(thumbnailPath);
                        chapterItem.setThumbnailFile(thumbnailFile);
                    }
                    chapterItem.setContentUri(element.getContentUri());
                    break;
                // Sets a label and a content file built from the element's file name; the file is
                // not checked for existence.
                case 4:
                    chapterItem.setLabel(element.getLabel());
                    String path = MarketServiceClient
                            .getChapterPath(context,
                                    structureId,
                                    chapterNumber,
                                    element.getFileName());
                    File file = new File(path);
                    chapterItem.setContentFile(file);
                    break;
                // Child items go into this item's own element list, not into the flat list
                // returned here.
                case 7:
                    chapterItem.setLabel(element.getLabel());
                    chapterItem.setElements(buildChapterItems(element.getElements(),
                            chapterNumber,
                            context,
                            structureId,
                            contentFolder,
                            chapterId));
                    break;
                case 8:
                    chapterItem.setLabel(element.getLabel());
                    chapterItem.setComment(element.getComment());
                    break;
                // Carries the element's label and comment only.
                case 9:
                    // Add a ChapterRecyclerItem to display the top-level ChapterRecyclerItem expandable headers.
                    for (ChapterBlockListItem blockListItem : element.getItems()) {
                        ChapterRecyclerItem item = new ChapterRecyclerItem(elementType, chapterNumber);
                        item.setId(element.getId());
                        item.setLabel(blockListItem.getLabel());
                        chapterItems.add(item);
                    }
                    // The container item is dropped. Each block list entry becomes its own item in
                    // the flat list, with the container's id and the entry's label.
                    chapterItem = null;
                    break;
                // The content URI comes from the icon's first representation, and only when an
                // icon with at least one representation is present.
                case 10:
                    chapterItem.setContent(element.getContent());
                    chapterItem.setLabel(element.getLabel());
                    Icon icon = element.getContent().getIcon();
                    if (icon != null
                            && icon.getRepresentations().size() > 0) {
                        chapterItem.setContentUri(icon.getRepresentations()
                                .get(0)
                                .getUri());
                    }
                    break;
                case 11:
                    chapterItem.setLabel(element.getLabel());
                    chapterItem.setComment(element.getComment());
                    // The item stores the element's assessment id.
                    chapterItem.setAssessmentId(element.getAssessmentId());
                    break;
                case 12:
                    chapterItem.setLabel(element.getLabel());
                    chapterItem.setComment(element.getComment());
                    // The element's assessment id is stored as the branching scenario id.
                    chapterItem.setBranchingScenarioId(element.getAssessmentId());
                    break;
                // Other ordinals keep only the common fields set above.
                default:
                    break;
            }
            if (chapterItem != null) {
                chapterItems.add(chapterItem);
            }
        }

        // Store this chapter to element id list mapping for calculating aggregate progress.
        chapterElementIds.put(chapterId, elementIds);

        return chapterItems;
    }

    @Override
    public void getModuleRecyclerItems(@NonNull BookStructure bookStructure,
                                        @NonNull LocalCourseInstance localCourseInstance,
                                        @NonNull String structureId,
                                        @NonNull LoadModulesCallback callback) {
        // Get render service specific items for module list.

        Runnable loaderRunnable = new Runnable() {
            @Override
            public void run() {
                Context context = NativeBookService.this.context;

                // Loading a module list starts a fresh progress session: the current structure is
                // recorded and all cached, pending and partitioned progress is dropped before the
                // stored-progress lookup below.
                currentStructureId = bookStructure.getId();
                elementProgress.clear();
                pendingProgress.clear();
                pendingProgressPartitions.clear();

                List<AbstractModuleRecyclerItem> moduleItems = new ArrayList<>();
                List<String> chapterIds = new ArrayList<>();

                for (Chapter chapter : bookStructure.getChapters()) {
                    chapterIds.add(chapter.getId());

                    // Fetch and parse the chapter descriptor.
                    ChapterDescriptor chapterDescriptor = MarketServiceClient.getChapterDescriptor(context, structureId, chapter);

                    ModuleRecyclerItem moduleItem = new ModuleRecyclerItem(chapter.getTitle(),
                            chapterDescriptor.getChapterNumber(),
                            chapter);

                    List<String> elementIds = new ArrayList<>();

                    // Iterate through the chapter's elements to set the first found thumbnail on the module item.
                    for (ChapterElementDescriptor element : chapterDescriptor.getElements()) {
                        elementIds.add(element.getId());

                        // Set an unset module item file to the first found thumbnailFileName.
                        if (element.getThumbnailFileName() != null
                                && moduleItem.getIcon() == null) {
                            String thumbnailPath = MarketServiceClient.getChapterPath(context,
                                    structureId,
                                    chapterDescriptor.getChapterNumber(),
                                    element.getThumbnailFileName());
                            // The icon stays unset if no path comes back, and the next element
                            // with a thumbnail is then tried.
                            if (thumbnailPath != null) {
                                File thumbnailFile = new File(thumbnailPath);
                                moduleItem.setIcon(thumbnailFile);
                            }
                        }
                    }
                    // The chapter's element descriptors are attached whole, while its element ids
                    // are recorded below for aggregation.
                    moduleItem.setElements(chapterDescriptor.getElements());

                    moduleItem.setMedia(chapter.getMedia());

                    if (chapter.getEstimatedCompletionTime() != null
                            && !chapter.getEstimatedCompletionTime().equals(Period.ZERO)) {
                        moduleItem.setEstimatedCompletionTime(periodFormatter.print(chapter.getEstimatedCompletionTime()
                                .normalizedStandard()));
                    }

                    moduleItems.add(moduleItem);

                    // Treat chapter as a group and store the chapter to element id list mapping
                    // for calculating aggregate progress.
                    chapterElementIds.put(chapter.getId(), elementIds);
                }

                // Store the level structure to chapter id list mapping for calculating aggregate progress.
                structureChapterIds.put(bookStructure.getId(), chapterIds);

                // Add and display the final assessment module item
                if (localCourseInstance.getFinalAssessmentId() != null) {
                    // The final assessment item is added after all chapter modules and takes its
                    // score and state from the course instance.
                    AssessmentRecyclerItem assessmentItem = new AssessmentRecyclerItem(context.getString(R.string.course_end_test));
                    assessmentItem.setIconUri(localCourseInstance.getIconUri());
                    assessmentItem.setAssessmentScore(localCourseInstance.getFinalAssessmentScore());
                    assessmentItem.setAssessmentState(localCourseInstance.getFinalAssessmentState());
                    assessmentItem.setAssessmentScoreDisplay(localCourseInstance.getFinalAssessmentScoreDisplay());
                    moduleItems.add(assessmentItem);
                }

                // Prime the elementProgressMap cache while there is time.
                databaseManager.getCourseProgressRepository().findCourseProgressById(localCourseInstance.getCourseInstanceId(),
                        new CourseProgressLoadCallback(NativeBookService.this, localCourseInstance));

                appExecutors.main().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Empty only when the structure has no chapters and no final assessment.
                        if (moduleItems.isEmpty()) {
                            callback.onFailure(new Exception("No ModuleRecyclerItems were found"));
                        } else {
                            callback.onModulesLoaded(moduleItems);
                        }
                    }
                });
            }
        };

        appExecutors.background().execute(loaderRunnable);
    }

    /**
     * Sets each group's progress to the average over all of its ids, with missing ids counting as
     * 0. For example, [a, b, c, d] with a = 1.0 and b = 0.5 gives 1.5 / 4 = 0.375.
     */
    public final void aggregateProgress(Map<String, List<String>> groupMap) {
        for (Map.Entry<String, List<String>> entry : groupMap.entrySet()) {
            String groupId = entry.getKey();
            List<String> ids = entry.getValue();
            Double progressSum = 0.0;
            for (String id : ids) {
                Double progress = elementProgress.get(id);
                if (progress != null) { // Add elements that have progress to the sum
                    progressSum += progress;
                }
            }
            // An empty id list gives 0.0 / 0, which is NaN for doubles.
            Double progressAvg = progressSum / ids.size(); // Count all children.
            elementProgress.put(groupId, progressAvg);
        }
    }

    /**
     * Call at a set interval to upload pending course progress to the back-end.
     */
    public void uploadCourseProgress(LocalCourseInstance localCourseInstance) {
        // Returns early for an unknown or completed course, or when no progress changed since the
        // last upload.
        if (localCourseInstance == null
                || localCourseInstance.isCourseCompleted()
                || pendingProgress.size() == 0) { // Nothing to upload.
            return;
        }

        // Chapters are averaged first so that the structure averages use the fresh chapter values.
        // The averages go only into elementProgress, not into the pending upload.
        aggregateProgress(chapterElementIds);
        aggregateProgress(structureChapterIds);

        // Batch the pending progress upload.
        pendingProgressPartitions = BookUiUtil.partitionMapBySize(pendingProgress, 40);
        // New readings that arrive during the upload collect in the emptied map, separate from the
        // partitions being sent.
        pendingProgress.clear();

        // Offline, the partitions are merged back into pendingProgress and saved for a later
        // upload.
        if (!UtilDownloader.isNetworkAvailable(this.context)) {
            // Queue the elements to upload due to no network.
            saveCourseProgress(localCourseInstance, true);
            return;
        }

        // A failed refresh also queues the progress locally, the same way as the offline path.
        Identity.getInstance(this.context).getAccessToken(new AuthRefreshCallbacks() {
            @Override
            public void didFailRefresh(Exception e) {
                StringHelpers.logErrorException("Error: ", e, logger);
                saveCourseProgress(localCourseInstance, true);
            }

            @Override
            public void didSuccessfullyRefresh(AccessToken accessToken) {
                sendCourseProgress(NativeBookService.this, localCourseInstance, accessToken);
            }
        });
    }

    /**
     * Sends the first pending course progress partition.
     */
    public static void sendCourseProgress(NativeBookService service,
                                           LocalCourseInstance localCourseInstance,
                                           AccessToken accessToken) {
        // Sends one partition per call and returns once no partitions remain.
        if (service.pendingProgressPartitions.isEmpty()) {
            logger.debug("Upload course progress nodes has completed.");
            return;
        }

        Map<String, Double> upload = service.pendingProgressPartitions.get(0);
        CourseProgress courseProgress = new CourseProgress();
        courseProgress.setNodeProgresses(upload);

        // Sends the head partition with the identity id and the string "true", and gives
        // CourseProgressUploadCallback the service, course, partition and token.
        new ApiClient(service.courseProgressBaseUrl)
                .createService(CourseProgressControllerApi.class, accessToken.getAccessToken())
                .updateCourseProgressWithParentsUsingPOST(localCourseInstance.getCourseInstanceId(),
                        courseProgress,
                        service.identity.getIdentityId(),
                        String.valueOf(true),
                        new CourseProgressUploadCallback(service,
                                localCourseInstance,
                                upload,
                                accessToken)
                );
    }

    /**
     * Sends a learning activities request with the given access token.
     */
    public static void sendActivitiesRequest(NativeBookService service,
                                        CreateActivitiesRequest request,
                                        AccessToken accessToken,
                                        BookActivitiesApi api) {
        // The token is sent as a Bearer authorization value. ActivityUploadCallback receives the
        // request, token and API for its handling.
        api.createLearningActivities(request,
                "Bearer " + accessToken.getAccessToken(),
                new ActivityUploadCallback(service, request, accessToken, api));
    }

    /**
     * Save course progress to local database after upload failure.
     * @param queueUpload If true, mark pending progress nodes for future upload.
     */
    public final void saveCourseProgress(LocalCourseInstance localCourseInstance, boolean queueUpload) {
        // With queueUpload, the merged partitions are added to pendingProgress, which is stored as
        // pending. Otherwise only elementProgress is stored.
        if (localCourseInstance == null) {
            return;
        }

        // Newer values override partitioned ones when they are merged: if a partition holds a =
        // 0.5 and pendingProgress now holds a = 0.7, the result is a = 0.7.
        if (queueUpload) {
            Map<String, Double> queuedProgress = pendingProgress;
            pendingProgress = new HashMap<>(BookUiUtil.aggregateListToMap(pendingProgressPartitions));
            pendingProgress.putAll(queuedProgress);
            pendingProgressPartitions.clear();

            databaseManager.getCourseProgressRepository().addCourseProgressMap(localCourseInstance.getCourseInstanceId(),
                    elementProgress,
                    pendingProgress);
        } else {
            databaseManager.getCourseProgressRepository().addCourseProgressMap(localCourseInstance.getCourseInstanceId(),
                    elementProgress, null);
        }

        // If currentStructureId has an aggregated value, the course instance is updated with it
        // and saved; otherwise the instance is left unchanged.
        Double currentStructureProgress = elementProgress.get(currentStructureId);
        if (currentStructureProgress != null) {
            localCourseInstance.setCourseProgress(currentStructureProgress);
            databaseManager.getCourseInstanceRepository().updateCourseInstance(localCourseInstance);
        }
    }

    @Override
    public void getCourseProgress(@NonNull LocalCourseInstance localCourseInstance,
                                  @NonNull CourseProgressCallback callback) {
        // Local progress is loaded first, and CourseProgressLoader decides whether to fetch server
        // progress.
        String courseEnrollmentId = localCourseInstance.getCourseInstanceId();
        // Retrieve the course progress tree from the local database.
        databaseManager.getCourseProgressRepository()
                .findCourseProgressById(courseEnrollmentId, new CourseProgressLoader(this, callback, courseEnrollmentId));
    }

    public void getPerson(PersonCallback personCallback) {
        // Gets a token, then fetches the signed-in person; a refresh failure and a fetch failure
        // both go to onPersonFailure.
        identity.getAccessToken(new AuthRefreshCallbacks() {
            @Override
            public void didFailRefresh(Exception e) {
                personCallback.onPersonFailure(e);
            }

            @Override
            public void didSuccessfullyRefresh(AccessToken accessToken) {
                identity.retrieveSelf(accessToken.getAccessToken(), new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        // The success body is assumed to be a Person; any other type fails this
                        // cast with a ClassCastException.
                        Person person = (Person) o;
                        personCallback.onPerson(person);
                    }
                    @Override
                    public void failure(RetrofitError error) {
                        personCallback.onPersonFailure(error);
                    }
                });
            }
        });
    }

    /**
     * Receives the result of getPerson: the person on success, or the refresh or network error.
     */
    public interface PersonCallback {
        void onPerson(@NonNull Person person);
        void onPersonFailure(Throwable e);
    }
}
