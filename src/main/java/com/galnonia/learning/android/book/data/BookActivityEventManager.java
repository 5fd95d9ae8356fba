/*
 * Records how long a reader spends in a book, its chapters and its media elements as a tree of
 * BookActivityEvent objects, then turns the finished tree into batched CreateActivitiesRequest
 * objects. One process-wide instance, reached through getInstance, holds the open parent book
 * event, a map of open chapter and element events, and a list of events that have already been
 * ended. Creating a chapter or element event first creates any missing ancestor and links the
 * child to its parent's id. initiateActivityEventRequestCreation ends everything with one
 * timestamp, packs the finished events into requests of up to ten and clears all state, so the
 * next event starts a new book session.
 */
package com.galnonia.learning.android.book.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.collection.SimpleArrayMap;

import com.galnonia.learning.android.book.activityevents.AppIdentifier;
import com.galnonia.learning.android.book.activityevents.BookActivityEvent;
import com.galnonia.learning.android.book.activityevents.CreateActivitiesRequest;
import com.galnonia.learning.android.book.util.BookUiUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.collections4.ListUtils;
import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Only instance creation in getInstance is synchronized; the event methods read and change the
 * shared fields directly.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY) // restricts usage of this class to the library itself
public class BookActivityEventManager {

    public static final Logger LOGGER = LoggerFactory.getLogger(BookActivityEventManager.class);

    /**
     * Built once in the constructor from the app version and Build.VERSION.RELEASE, and the same
     * object is set on every event this manager creates.
     */
    public final AppIdentifier appIdentifier;

    /**
     * resetManagerInstance replaces this wholesale, and callers that still hold an older reference
     * keep seeing that older instance's state.
     */
    @SuppressLint("StaticFieldLeak") // static instance; only holds the application context
    public volatile static BookActivityEventManager instance = null; // volatile so that it is visible to all threads (guaranteed not to be cached)
    public final static Object lock = new Object(); // dummy Object to lock on

    /**
     * The book-level root event is kept outside bookEventMap, so endAllChildBookActivityEvents and
     * increasePausedDurationForCurrentChildEvents never touch it; it is ended only in
     * initiateActivityEventRequestCreation.
     */
    public BookActivityEvent parentBookActivityEvent;
    /**
     * Open child events, keyed by chapter id for chapter events and by element id for element
     * events; set to null after request creation and recreated by putActivityEvent on the next
     * insert.
     */
    public SimpleArrayMap<String, BookActivityEvent> bookEventMap;
    /**
     * Ended events waiting to be sent, in the order they were ended; null until the first event is
     * ended.
     */
    public ArrayList<BookActivityEvent> finishedEvents;

    /**
     * When built by getInstance or resetManagerInstance this is the application context, not an
     * Activity.
     */
    public Context context;

    /**
     * Singleton ctor
     */
    public BookActivityEventManager(Context context) {
        // finishedEvents and parentBookActivityEvent stay null here; both are created on first
        // use.
        this.context = context;
        bookEventMap = new SimpleArrayMap<>();

        appIdentifier = new AppIdentifier();
        appIdentifier.setAppVersion(BookUiUtil.getAppVersion(context));
        appIdentifier.setPlatformVersion(String.valueOf(Build.VERSION.RELEASE));
    }

    // DCL = "double checked locking" for a singleton
    public static BookActivityEventManager getInstance(Context context) {
        // Double-checked locking: the unsynchronized first check skips the lock once the volatile
        // field is set, and the second check inside the lock stops two racing threads from each
        // building a manager. The context argument is used only on the very first call.
        if (instance == null) {
            synchronized (lock) { // only one thread can access this at once
                if (instance == null) {
                    instance =  new BookActivityEventManager(context.getApplicationContext()); // Note that we pass in application context here to ensure there is not a memory leak
                }
            }
        }
        return instance;
    }

    /**
     * Example: the first chapter event of a session finds parentBookActivityEvent null, creates
     * the book event, then links this chapter to that book event's id; later chapters reuse the
     * same parent. Any type other than "chapter" logs an error and returns null.
     */
    public BookActivityEvent createAndPutNewChapterEvent(String activityType, String bookId, String tenantId, String chapterId, @Nullable String courseInstanceId, @Nullable Integer bookVersion) {
        if (activityType.equals("chapter")) { // check if the instance is type chapter as a verification measure
            if (parentBookActivityEvent == null) {
                createNewParentBookEvent(bookId, tenantId, courseInstanceId, bookVersion);
            }

            BookActivityEvent bookActivityEvent = new BookActivityEvent();
            bookActivityEvent.setStartedAt(DateTime.now()); // set the startedTimestamp to when we create it
            bookActivityEvent.setId(UUID.randomUUID().toString()); // set to a unique id created here

            bookActivityEvent.setActivityType(activityType);

            bookActivityEvent.setBookId(bookId);
            bookActivityEvent.setBookVersion(bookVersion);
            bookActivityEvent.setCourseInstanceId(courseInstanceId);
            bookActivityEvent.setChapterId(chapterId);
            bookActivityEvent.setTenantId(tenantId);
            bookActivityEvent.setAppIdentifier(appIdentifier);

            // the parent of a chapter is the parent book event
            bookActivityEvent.setParentActivityId(parentBookActivityEvent.getId());

            // Place the new activity into the manager's SimpleArrayMap
            putActivityEvent(chapterId, bookActivityEvent);

            // The event was stored under chapterId, so a second event for the same chapter id
            // replaces this one in the map.
            return bookActivityEvent;
        } else if (activityType.equals("book")) {
            // Book-level and media types are rejected here, so callers must be ready for null.
            LOGGER.error("Invalid BookActivityEvent type {}. Please use the other method 'createAndPutNewBookEvent'", activityType);
            return null;
        } else if (activityType.equals("video") ||
                activityType.equals("audio") ||
                activityType.equals("image") ||
                activityType.equals("link") ||
                activityType.equals("pdf")) {
            LOGGER.error("Invalid BookActivityEvent type {}. Please use the other method 'createNewParentBookEvent'", activityType);
            return null;
        } else {
            LOGGER.error("Invalid BookActivityEvent type {}. Please choose from the public 'BookActivityEvent.TYPE_' static constants.", activityType);
            return null;
        }
    }

    // creates a chapter event first when the element's chapter has none
    public BookActivityEvent createAndPutNewElementEvent(String activityType, String bookId, String tenantId, String elementID, String chapterId, @Nullable String courseInstanceId, @Nullable Integer bookVersion) {
        // Accepted element types are "video", "audio", "image", "link", "pdf" and "element";
        // "book", "chapter" and any other value return null.
        if (activityType.equals("book") ||
                activityType.equals("chapter")) {
            LOGGER.error("Invalid BookActivityEvent type {}. Please use the other method 'createAndPutNewBookEvent' or 'createAndPutNewChapterEvent'", activityType);
            return null;
        } else if (activityType.equals("video") ||
                activityType.equals("audio") ||
                activityType.equals("image") ||
                activityType.equals("link") ||
                activityType.equals("pdf") ||
                activityType.equals("element")) {
            // isThereAChapter stays false when the map is null or chapterId is null or empty,
            // which leads to chapter creation below; that call recreates the map if needed and,
            // for a null or empty chapterId, stores the chapter under a generated UUID key.
            boolean isThereAChapter = false;
            if (bookEventMap == null) {
                LOGGER.error("BookEventMap is null for some reason.");
            } else if (chapterId == null || chapterId.isEmpty()) {
                LOGGER.error("bookActivityId is null or empty. Unable to look up a BookActivity event.");
            } else {
                isThereAChapter = bookEventMap.containsKey(chapterId);
            }
            // Example: the first video in chapter C finds no "C" key, so a chapter event for C is
            // created (and a book event if none is open); a second element in C finds "C" and
            // reuses that chapter event as its parent.
            BookActivityEvent chapterEvent = isThereAChapter ? bookEventMap.get(chapterId) : null;
            if (!isThereAChapter) {
                chapterEvent = createAndPutNewChapterEvent("chapter", bookId, tenantId, chapterId, courseInstanceId, bookVersion);
            }

            BookActivityEvent bookActivityEvent = new BookActivityEvent();
            bookActivityEvent.setStartedAt(DateTime.now()); // set the startedTimestamp to when we create it
            bookActivityEvent.setId(UUID.randomUUID().toString()); // set to a unique id created here

            bookActivityEvent.setActivityType(activityType);
            bookActivityEvent.setBookId(bookId);
            bookActivityEvent.setBookVersion(bookVersion);
            bookActivityEvent.setCourseInstanceId(courseInstanceId);
            bookActivityEvent.setTenantId(tenantId);
            bookActivityEvent.setChapterId(chapterId);
            // The element's parent is its chapter event, giving the tree book, then chapter, then
            // element.
            bookActivityEvent.setParentActivityId(chapterEvent.getId());
            bookActivityEvent.setElementId(elementID);
            bookActivityEvent.setAppIdentifier(appIdentifier);

            // Place the new activity into the manager's SimpleArrayMap
            putActivityEvent(elementID, bookActivityEvent);

            // The event was stored under elementID, so an earlier event for the same element id is
            // replaced in the map.
            return bookActivityEvent;
        } else {
            LOGGER.error("Invalid BookActivityEvent type {}. Please choose from the public 'BookActivityEvent.TYPE_' static constants.", activityType);
            return null;
        }
    }

    /**
     * Replaces whatever parent event was open; the chapter id stays null because a book event sits
     * above the chapters.
     */
    public BookActivityEvent createNewParentBookEvent(String bookId, String tenantId, @Nullable String courseInstanceId, @Nullable Integer bookVersion) {
        BookActivityEvent bookActivityEvent = new BookActivityEvent();
        bookActivityEvent.setStartedAt(DateTime.now()); // set the startedTimestamp to when we create it
        bookActivityEvent.setId(UUID.randomUUID().toString()); // set to a unique id created here

        bookActivityEvent.setActivityType("book");
        bookActivityEvent.setBookId(bookId);
        bookActivityEvent.setBookVersion(bookVersion);
        bookActivityEvent.setCourseInstanceId(courseInstanceId);
        bookActivityEvent.setTenantId(tenantId);
        bookActivityEvent.setChapterId(null); // keep this null
        bookActivityEvent.setAppIdentifier(appIdentifier);

        // the parent event is kept separately, not in the map
        parentBookActivityEvent = bookActivityEvent;

        return bookActivityEvent;
    }

    public BookActivityEvent getParentBookActivityEvent() {
        return parentBookActivityEvent;
    }

    /**
     * Looks up by the event's own id, which matches entries stored through
     * putActivityEvent(BookActivityEvent), since that overload keys by id.
     */
    public BookActivityEvent getActivityEvent(BookActivityEvent bookActivityEvent) {
        if (bookEventMap == null) {
            LOGGER.error("BookEventMap is null for some reason.");
            return null;
        } else if (bookActivityEvent == null) {
            LOGGER.error("Supplied BookActivity is null.");
            return null;
        } else {
            return getActivityEvent(bookActivityEvent.getId());
        }
    }

    /**
     * Returns null for a null map, for a null or empty id, and when the key is absent.
     */
    public BookActivityEvent getActivityEvent(String bookActivityId) {
        if (bookEventMap == null) {
            LOGGER.error("BookEventMap is null for some reason.");
            return null;
        } else if (bookActivityId == null || bookActivityId.isEmpty()) {
            LOGGER.error("bookActivityId is null or empty. Unable to look up a BookActivity event.");
            return null;
        } else {
            return bookEventMap.get(bookActivityId);
        }
    }

    /**
     * A missing id is filled with a random UUID before storing, and the event's id then becomes
     * its map key.
     */
    public void putActivityEvent(BookActivityEvent bookActivityEvent) {
        if (bookActivityEvent == null) {
            LOGGER.error("Supplied BookActivity is null.");
        } else {
            // Malformed input, generate our own UUID and use it
            if (bookActivityEvent.getId() == null || bookActivityEvent.getId().isEmpty()) {
                LOGGER.error("BookActivity didn't have an id set. A UUID will be generated and set on the BookActivity instance.");
                bookActivityEvent.setId(UUID.randomUUID().toString());
            }
            if (bookEventMap == null) {
                LOGGER.error("BookEventMap is null for some reason. Creating a new BookEventMap.");
                bookEventMap = new SimpleArrayMap<>();
            }
            putActivityEvent(bookActivityEvent.getId(), bookActivityEvent);
        }
    }

    /**
     * A null or empty key is swapped for a random UUID, so such an entry can only be reached by
     * iterating the map; a null map is recreated so inserts keep working after
     * initiateActivityEventRequestCreation cleared state.
     */
    public void putActivityEvent(String bookEventId, BookActivityEvent bookActivityEvent) {
        if (bookEventId == null || bookEventId.isEmpty()) {
            LOGGER.error("bookEventId was null or empty. A UUID will be generated and used as the Key for this BookActivity instance.");
            bookEventId = UUID.randomUUID().toString();
        }
        if (bookEventMap == null) {
            LOGGER.error("BookEventMap is null for some reason. Creating a new BookEventMap.");
            bookEventMap = new SimpleArrayMap<>();
        }
        bookEventMap.put(bookEventId, bookActivityEvent);
    }

    /**
     * Builds a fresh, empty manager from this one's context and makes it the singleton; the open
     * events and finished list of this object are not carried over.
     */
    public void resetManagerInstance() {
        instance =  new BookActivityEventManager(context.getApplicationContext());
    }

    /**
     * Every open child gets the same end time, which initiateActivityEventRequestCreation passes
     * so children and parent finish together.
     */
    public void endAllChildBookActivityEvents(DateTime endDateTime) {
        if (bookEventMap == null || bookEventMap.isEmpty()) {
            LOGGER.debug("bookEventMap is null or empty. No events to add.");
        } else {
            int mapSize = bookEventMap.size();
            // endChildBookActivityEvent removes each key from bookEventMap, and SimpleArrayMap
            // shifts later entries down on removal; removing index 0 of three moves the old index
            // 1 to index 0, so iterating the live map by index would skip entries. The copy keeps
            // indices fixed.
            SimpleArrayMap<String, BookActivityEvent> tempOfMAp = new SimpleArrayMap<>(); // too dangerous to loop and remove while looping

            for (int i = 0; i < mapSize; i++) {
                String key = bookEventMap.keyAt(i);
                tempOfMAp.put(key, bookEventMap.get(key));
            }

            for (int i = 0; i < mapSize; i++) {
                String key = tempOfMAp.keyAt(i);
                endChildBookActivityEvent(key, tempOfMAp.get(key), endDateTime);
            }

            tempOfMAp.clear();
        }
    }

    // end a child event and move it from the map to the finished events
    public BookActivityEvent endChildBookActivityEvent(String bookActivityId, BookActivityEvent bookActivityEvent, DateTime endDateTime) {
        // Sets the end time, has the event compute its total duration, appends it to
        // finishedEvents and removes bookActivityId from the map; the event is returned even when
        // the key was not in the map.
        if (bookActivityEvent == null) {
            LOGGER.error("Supplied BookActivity is null.");
            return null;
        } else if (bookActivityEvent.getActivityType().equals("book")) {
            LOGGER.error("Invalid BookActivityEvent type {}. Please use the other method 'endParentBookActivityEvent'", bookActivityEvent.getActivityType());
            return null;
        } else {
            if (finishedEvents == null) {
                finishedEvents = new ArrayList<>();
            }
            // A null end time falls back to the current time.
            endDateTime = endDateTime != null ? endDateTime : DateTime.now(); // fall back to now() when no end time was given
            bookActivityEvent.setEndedAt(endDateTime);
            bookActivityEvent.calculateAndSetFinalTotalDuration();

            LOGGER.debug("Finished BookActivityEvent: " + bookActivityEvent);

            // Collect as finished and remove from the Manager's SimpleArrayMap
            finishedEvents.add(bookActivityEvent);

            // The event is already counted as finished at this point, so with a null or empty key
            // it is still sent later but also stays in the map.
            if (bookActivityId == null || bookActivityId.isEmpty()) {
                LOGGER.error("The bookActivityId is null or empty. Unable to remove the a BookActivity event.");
            } else {
                LOGGER.debug(new StringBuilder("Map before").append(bookEventMap).toString());
                // remove returns the previous value, so null means nothing was stored under this
                // key.
                BookActivityEvent wasRemoved = bookEventMap.remove(bookActivityId);
                if (wasRemoved == null) {
                    LOGGER.error("There was no BookActivityEvent event with the Key (id) \"{}\" in our map.So unable to remove from our map.", bookActivityId);
                }
                LOGGER.debug(new StringBuilder("Map after").append(bookEventMap).toString());
            }
        }

        return bookActivityEvent;
    }

    /**
     * With no open parent event this returns null and leaves the map and finished list as they
     * are.
     */
    public ArrayList<CreateActivitiesRequest> initiateActivityEventRequestCreation() {
        if (parentBookActivityEvent == null) {
            LOGGER.error("parentBookActivityEvent is null, something is wrong. Unable to completed POST.");
            return null;
        }

        // One timestamp ends the parent and, through endAllChildBookActivityEvents, every open
        // child, so all of them share the same end.
        DateTime endDateTime = DateTime.now();

        if (parentBookActivityEvent == null) {
            LOGGER.error("parentBookActivityEvent is null, something is wrong.");
        } else {
            if (finishedEvents == null) {
                finishedEvents = new ArrayList<>();
            }
            endDateTime = endDateTime != null ? endDateTime : DateTime.now(); // fall back to now() when no end time was given
            // The parent is appended after any children ended earlier but ahead of the children
            // ended by the call below.
            parentBookActivityEvent.setEndedAt(endDateTime);
            parentBookActivityEvent.calculateAndSetFinalTotalDuration();

            LOGGER.debug(new StringBuilder("Finished parentBookActivityEvent: ").append(parentBookActivityEvent).toString());

            // Collect as finished
            finishedEvents.add(parentBookActivityEvent);
        }

        endAllChildBookActivityEvents(endDateTime);

        ArrayList<CreateActivitiesRequest> createActivityRequestList;

        // Large numbers of events are split into several requests of at most this many events each
        final int MAX_CREATE_ACTIVITIES_EVENT_LIMIT = 10;
        // More than ten finished events are split into several requests; ten or fewer go out as
        // one request.
        if (finishedEvents.size() > MAX_CREATE_ACTIVITIES_EVENT_LIMIT) {
            // Make sure the parent event is ended and present in the finished events
            if (parentBookActivityEvent.getEndedAt() == null) {
                // Runs only when the parent still has no end time; it is then ended now and either
                // kept at its index in the list or appended.
                parentBookActivityEvent.setEndedAt(DateTime.now());
                parentBookActivityEvent.calculateAndSetFinalTotalDuration();

                // Fix this in our finishedEvents list that we are going to be POST-ing
                int indexInList = finishedEvents.indexOf(parentBookActivityEvent);
                if (indexInList != -1) {
                    finishedEvents.set(indexInList, parentBookActivityEvent);
                } else {
                    finishedEvents.add(parentBookActivityEvent);
                }
            }

            // ListUtils.partition cuts the list into consecutive sublists of ten with a shorter
            // last one: 23 finished events give three requests of 10, 10 and 3.
            List<List<BookActivityEvent>> errorReportsChunkedList = ListUtils.partition(finishedEvents, MAX_CREATE_ACTIVITIES_EVENT_LIMIT);
            createActivityRequestList = new ArrayList<>(errorReportsChunkedList.size());

            for (List<BookActivityEvent> errorReportList : errorReportsChunkedList) {
                // Each partition is a view over finishedEvents, so it is copied into its own
                // ArrayList before going into a request.
                ArrayList<BookActivityEvent> errorReports = new ArrayList<>(errorReportList);

                CreateActivitiesRequest createActivitiesRequest = new CreateActivitiesRequest();
                createActivitiesRequest.setBookActivities(errorReports);
                createActivityRequestList.add(createActivitiesRequest);
            }
        } else {
            // Here the single request wraps finishedEvents itself rather than a copy; the field is
            // nulled below, leaving the list with the request.
            createActivityRequestList = new ArrayList<>(1);

            // Make sure the parent event is ended and present in the finished events
            if (parentBookActivityEvent.getEndedAt() == null) {
                parentBookActivityEvent.setEndedAt(DateTime.now());
                parentBookActivityEvent.calculateAndSetFinalTotalDuration();

                // Fix this in our finishedEvents list that we are going to be POST-ing
                int indexInList = finishedEvents.indexOf(parentBookActivityEvent);
                if (indexInList != -1) {
                    finishedEvents.set(indexInList, parentBookActivityEvent);
                } else {
                    finishedEvents.add(parentBookActivityEvent);
                }
            }

            CreateActivitiesRequest createActivitiesRequest = new CreateActivitiesRequest();
            createActivitiesRequest.setBookActivities(finishedEvents);
            createActivityRequestList.add(createActivitiesRequest);
        }

        LOGGER.debug("CreateActivitiesRequest list: " + createActivityRequestList);

        // Clear the completed parent and maps
        parentBookActivityEvent = null;
        // Nulling all three resets the session: the next chapter or element event creates a new
        // parent, putActivityEvent recreates the map and the next ended event recreates the
        // finished list.
        bookEventMap = null;
        finishedEvents = null;


        return createActivityRequestList;
    }

    /**
     * Adds the pause length to every open chapter and element event; the parent is not in the map,
     * so its paused time is not increased here, and nothing happens after request creation cleared
     * the map.
     */
    public void increasePausedDurationForCurrentChildEvents(Duration duration) {
        if (bookEventMap == null) {
            return;
        }
        int mapSize = bookEventMap.size();
        for (int i = 0; i < mapSize; i++) {
            String key = bookEventMap.keyAt(i);
            // Nothing is removed during this loop, so indexing the live map directly is fine.
            bookEventMap.get(key).increaseAndSetTotalPausedDuration(duration);
        }
    }
}
