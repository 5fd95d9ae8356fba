package com.galnonia.learning.android.book.contract;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galnonia.learning.android.book.data.ChapterPositionData;
import com.galnonia.learning.android.book.data.ElementProgressData;
import com.galnonia.learning.book.model.BookStructure;
import com.galnonia.learning.book.model.Chapter;
import com.galnonia.learning.course.progress.model.CourseProgress;
import com.galnonia.market.model.android.ChapterRecyclerItem;
import com.galnonia.market.model.android.LocalCourseInstance;

import java.util.List;

/**
 * <p>
 * <code>NativeBookContract</code> is a contract between the NativeBook View and its Presenter.
 */

public interface NativeBookContract {

    /**
     * Implemented by the native book screen. Chapters and course progress are loaded separately
     * and each has its own failure method.
     */
    interface View extends BaseView<Presenter> {

        /**
         * Set the loading indicator as active or inactive.
         *
         * @param active Active loading indicator (true) or inactive (false).
         */
        void setLoadingIndicator(boolean active);

        /**
         * Show the Chapters onto the UI.
         *
         * @param chapters to show in a RecyclerView.
         */
        void showChapters(List<ChapterRecyclerItem> chapters);

        /**
         * Show the results if chapters were not successfully loaded.
         */
        void showChapterLoadingFailure();

        /**
         * Show the course progress.
         *
         * @param courseProgress to show.
         */
        void showCourseProgress(@NonNull CourseProgress courseProgress);

        /**
         * Show error loading course progress
         */
        void showCourseProgressLoadingFailure();

    }


    /**
     * Besides loading chapters, this presenter records reading activity as book, chapter and
     * element events. It also keeps chapter positions so the reader can return to where it left
     * off.
     */
    interface Presenter extends BasePresenter {
        /**
         * Load book chapters from the repository.
         */
        void loadChapters(@NonNull BookStructure bookStructure, @NonNull String bookId);

        /**
         * Load a chapter from the repository.
         */
        void loadChapter(@NonNull Chapter chapter, @NonNull String bookId);

        /**
         * Get course progress from the repository
         * @param course to get progress
         */
        void getCourseProgress(@NonNull LocalCourseInstance course);

        /**
         * Upload course progress
         * @param course to upload progress for
         */
        void uploadCourseProgress(@NonNull LocalCourseInstance course);

        /**
         * The course and book version may be absent. The tenant id is always required.
         */
        void createNewBookEvents(@Nullable LocalCourseInstance course, @NonNull String tenantId, @Nullable Integer bookVersion);

        void updateChapterEvents(@Nullable LocalCourseInstance course, @NonNull Chapter chapter, @NonNull String tenantId, @Nullable Integer bookVersion);

        /**
         * The data is varargs, so callers may pass zero or more progress entries in one call.
         */
        void updateElementEvents(@Nullable LocalCourseInstance course,  @NonNull String tenantId, @NonNull String bookId, @Nullable Integer bookVersion, @NonNull ElementProgressData... data);

        /**
         * The return type is a boxed Double, so unboxing a null result into a double throws.
         */
        Double getElementProgress(String itemId);

        void uploadBookEvents(@Nullable LocalCourseInstance course, @NonNull String tenantId, @NonNull String accountId);

        /**
         * Android passes a null Bundle on first creation, so implementations must handle a missing
         * saved state.
         */
        void loadSavedInstanceState(@Nullable Bundle savedInstanceState, @NonNull String bookId, @Nullable LocalCourseInstance course, @Nullable Integer bookVersion);

        /**
         * The position is keyed by book id, so each book keeps a single saved position.
         */
        void saveChapterPositionData(@NonNull String bookId, ChapterPositionData chapterPositionData);

        ChapterPositionData getChapterPositionData(@NonNull String bookId);

        /**
         * Writes into the given Bundle and returns a Bundle for the caller to keep.
         */
        Bundle saveInstanceState(@NonNull Bundle outState);
    }
}
