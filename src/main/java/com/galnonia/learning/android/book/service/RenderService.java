package com.galnonia.learning.android.book.service;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galnonia.learning.android.book.data.ChapterPositionData;
import com.galnonia.learning.android.book.data.ElementProgressData;
import com.galnonia.learning.book.model.BookStructure;
import com.galnonia.learning.book.model.Chapter;
import com.galnonia.learning.course.progress.model.CourseProgress;
import com.galnonia.market.model.android.AbstractModuleRecyclerItem;
import com.galnonia.market.model.android.ChapterRecyclerItem;
import com.galnonia.market.model.android.LocalCourseInstance;

import java.util.List;

/**
 * Service used to load course content.
 */
public interface RenderService {

    /**
     * Asynchronously load modules and convert them into {@link AbstractModuleRecyclerItem}s for display.
     * @param book the book to load modules for
     * @param courseInstance the course-instance to load modules for
     * @param currentBookId the book-id of the current book
     * @param callback the callback on which results will be invoked
     */
    void getModuleRecyclerItems(@NonNull BookStructure book, @NonNull LocalCourseInstance courseInstance,
                                @NonNull String currentBookId, @NonNull LoadModulesCallback callback);

    /**
     * Asynchronously load chapters and convert them into {@link ChapterRecyclerItem}s for display.
     * @param book the book to load chapters for
     * @param currentBookId the book-id of the current book
     * @param callback the callback on which results will be invoked
     */
    void getChapterRecyclerItems(@NonNull BookStructure book, @NonNull String currentBookId, @NonNull LoadChaptersCallback callback);

    /**
     * Asynchronously load chapters and convert them into {@link ChapterRecyclerItem}s for display.
     * @param chapter the chapter to load
     * @param currentBookId the book-id of the current book
     * @param callback the callback on which results will be invoked
     */
    void getChapterRecyclerItems(@NonNull Chapter chapter, @NonNull String currentBookId, @NonNull LoadChaptersCallback callback);

    /**
     * Asynchronous callback for modules load completion/failure.
     */
    interface LoadModulesCallback {

        /**
         * Invoked upon successful load and conversion to {@link AbstractModuleRecyclerItem}s.
         * @param modules the list of {@link AbstractModuleRecyclerItem}s
         */
        void onModulesLoaded(List<AbstractModuleRecyclerItem> modules);

        /**
         * Invoked upon failure.
         * @param error the error thrown
         */
        void onFailure(Throwable error);

    }

    /**
     * Asynchronous callback for chapters load completion/failure.
     */
    interface LoadChaptersCallback {

        /**
         * Invoked upon successful load and conversion to {@link ChapterRecyclerItem}s.
         * @param chapters the list of {@link ChapterRecyclerItem}s
         */
        void onChaptersLoaded(List<ChapterRecyclerItem> chapters);

        /**
         * Invoked upon failure.
         * @param error the error thrown
         */
        void onFailure(Throwable error);

    }

    /**
     * Update the events of a chapter.
     * @param courseModel the course containing the chapter (can be null)
     * @param chapter the chapter to update
     * @param bookId the book-id of the current book
     * @param moduleProgress the module progress of the current module
     */
    void updateChapterEvents(@Nullable LocalCourseInstance courseModel, @NonNull Chapter chapter,
                             @NonNull String bookId, @Nullable Integer moduleProgress);

    /**
     * Update the events of an element.
     * @param courseModel the course containing the chapter (can be null)
     * @param bookId the book-id of the current book
     * @param elementId the element to update
     * @param chapterProgress the chapter progress to update elements of
     * @param elements the element progress objects
     */
    void updateElementEvents(@Nullable LocalCourseInstance courseModel, @NonNull String bookId,
                             @NonNull String elementId, @Nullable Integer chapterProgress, @NonNull ElementProgressData... elements);

    /**
     * Upload the book events.
     * @param courseModel the course containing the book (can be null)
     * @param bookId the book-id of the current book
     * @param chapterId the chapter-id of the current chapter
     */
    void uploadBookEvents(@Nullable LocalCourseInstance courseModel, @NonNull String bookId, @NonNull String chapterId);

    /**
     * Create a new book event.
     * @param courseModel the course containing the book (can be null)
     * @param bookId the book-id of the current book
     * @param chapterNumber the chapter to start
     */
    void createNewBookEvent(@Nullable LocalCourseInstance courseModel, @NonNull String bookId, @Nullable Integer chapterNumber);

    /**
     * Pause the current book event.
     */
    void pauseBookEvent();

    /**
     * Resume the current book event.
     */
    void resumeBookEvent();

    /**
     * Get the {@link ChapterPositionData} for a given bookId.
     * @param bookId the book-id
     * @return the corresponding {@link ChapterPositionData}
     */
    ChapterPositionData getChapterPositionData(@NonNull String bookId);

    /**
     * Save the {@link ChapterPositionData} for a given bookId.
     */
    void saveChapterPositionData(@NonNull String bookId, ChapterPositionData chapterPositionData);

    /**
     * Load any saved instance state.
     * @param savedInstanceState any state saved to restore
     * @param bookId the book-id of the current book
     * @param courseInstance the {@link LocalCourseInstance} being shown (can be null)
     * @param moduleNumber the current module number
     */
    void loadSavedInstanceState(@Nullable Bundle savedInstanceState, @NonNull String bookId,
                                @Nullable LocalCourseInstance courseInstance, @Nullable Integer moduleNumber);

    /**
     * Save any state to restore.
     * @return Bundle containing state to restore
     */
    Bundle saveInstanceState(@NonNull Bundle outState);

    /**
     * Retrieve an up-to-date {@link LocalCourseInstance}.
     * @param courseId the course-id
     * @param courseInstanceId the course-instance-id
     * @param callback callback on which results will be invoked
     */
    void getUpdatedCourse(@NonNull String courseId, @NonNull String courseInstanceId, @NonNull CourseUpdateCallback callback);

    /**
     * Asynchronous callback for {@link #getUpdatedCourse(String, String, CourseUpdateCallback)}.
     */
    interface CourseUpdateCallback {

        /**
         * Callback invoked on a successful update.
         * @param courseInstance the updated {@link LocalCourseInstance}
         */
        void onCourseUpdated(LocalCourseInstance courseInstance);

        /**
         * Callback invoked on a failed update attempt.
         * @param e the exception thrown
         */
        void onFailure(Throwable e);

    }

    /**
     * Asynchronously calculate course progress.
     * @param courseInstance the {@link LocalCourseInstance} to calculate progress for
     * @param callback the callback on which results will be invoked
     */
    void getCourseProgress(@NonNull LocalCourseInstance courseInstance, @NonNull CourseProgressCallback callback);

    /**
     * Callback passed to getCourseProgress. On success the computed CourseProgress is delivered
     * through onCourseProgressLoaded; on failure the error is delivered through onFailure. Which
     * thread it runs on is left to the implementation.
     */
    interface CourseProgressCallback {

        /**
         * Callback invoked upon successful course progress calculation.
         */
        void onCourseProgressLoaded(CourseProgress courseProgress);

        /**
         * Callback invoked upon unsuccessful course progress calculation.
         * @param error the exception thrown
         */
        void onFailure(Throwable error);

    }

}
