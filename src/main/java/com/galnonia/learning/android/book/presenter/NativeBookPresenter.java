/*
 * Connects the book reading screen to the book service. Chapter loading and course progress go
 * through callbacks that update the view, while the position, progress and instance-state methods
 * return the service's answer directly. Event-tracking calls (create, update, upload, pause,
 * resume) are forwarded unchanged, including nullable course instance and book version values.
 * destroy clears the view so late callback results are ignored.
 */
package com.galnonia.learning.android.book.presenter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galnonia.learning.android.book.contract.NativeBookContract;
import com.galnonia.learning.android.book.data.ChapterPositionData;
import com.galnonia.learning.android.book.data.ElementProgressData;
import com.galnonia.learning.android.book.service.NativeBookService;
import com.galnonia.learning.android.book.service.RenderService;
import com.galnonia.learning.book.model.BookStructure;
import com.galnonia.learning.book.model.Chapter;
import com.galnonia.learning.course.progress.model.CourseProgress;
import com.galnonia.market.model.android.ChapterRecyclerItem;
import com.galnonia.market.model.android.LocalCourseInstance;

import java.util.List;

public class NativeBookPresenter implements NativeBookContract.Presenter {
    public final NativeBookService bookService;
    /**
     * Stays null with the single-argument constructor and after destroy. loadChapter and
     * loadChapters call it directly before dispatching, so they need a live view.
     */
    public NativeBookContract.View view;

    public NativeBookPresenter(NativeBookService bookService, NativeBookContract.View view) {
        this.bookService = bookService;
        this.view = view;
        this.view.setPresenter(this);
    }

    /**
     * Leaves view unset, so only the forwarding methods that do not touch the view are usable; the
     * callbacks in getCourseProgress would simply drop their results.
     */
    public NativeBookPresenter(NativeBookService bookService) {
        this.bookService = bookService;
    }

    @Override
    public void createNewBookEvents(@Nullable LocalCourseInstance courseInstance, @NonNull String bookStructureId, @Nullable Integer bookVersion) {
        bookService.createNewBookEvent(courseInstance, bookStructureId, bookVersion);
    }

    @Override
    public void destroy() {
        this.view = null;
    }

    @Override
    public ChapterPositionData getChapterPositionData(@NonNull String bookStructureId) {
        // Synchronous, unlike the loading methods: returns the service's value for this structure
        // id, the counterpart of saveChapterPositionData.
        return bookService.getChapterPositionData(bookStructureId);
    }

    @Override
    public void getCourseProgress(@NonNull LocalCourseInstance localCourseInstance) {
        bookService.getCourseProgress(localCourseInstance, new RenderService.CourseProgressCallback() {
            @Override
            public void onCourseProgressLoaded(CourseProgress courseProgress) {
                if (view != null) {
                    view.showCourseProgress(courseProgress);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (view != null) {
                    view.showCourseProgressLoadingFailure();
                }
            }
        });
    }

    @Override
    public Double getElementProgress(String ePubId) {
        // Returns a boxed Double as given; unboxing it in the caller fails if the service returns
        // null.
        return bookService.getElementProgress(ePubId);
    }

    @Override
    public void loadChapter(@NonNull Chapter chapter, @NonNull String bookId) {
        // Shows the indicator before the request; both callback paths below turn it off again.
        view.setLoadingIndicator(true);

        // Same callback shape as loadChapters, but this overload loads items for one Chapter
        // rather than the whole BookStructure.
        bookService.getChapterRecyclerItems(chapter, bookId, new RenderService.LoadChaptersCallback() {
            @Override
            public void onChaptersLoaded(List<ChapterRecyclerItem> chapters) {
                if (view != null) {
                    view.setLoadingIndicator(false);
                    view.showChapters(chapters);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (view != null) {
                    view.setLoadingIndicator(false);
                    view.showChapterLoadingFailure();
                }
            }
        });
    }

    @Override
    public void loadChapters(@NonNull BookStructure bookStructure, @NonNull String bookId) {
        view.setLoadingIndicator(true);

        bookService.getChapterRecyclerItems(bookStructure, bookId, new RenderService.LoadChaptersCallback() {
            @Override
            public void onChaptersLoaded(List<ChapterRecyclerItem> chapters) {
                if (view != null) {
                    view.setLoadingIndicator(false);
                    view.showChapters(chapters);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (view != null) {
                    view.setLoadingIndicator(false);
                    view.showChapterLoadingFailure();
                }
            }
        });
    }

    @Override
    public void loadSavedInstanceState(@Nullable Bundle savedInstanceState, @NonNull String bookStructureId, @Nullable LocalCourseInstance courseInstance, @Nullable Integer bookVersion) {
        // The bundle is null when the screen starts fresh rather than being recreated; it is
        // forwarded as is with the book identifiers.
        bookService.loadSavedInstanceState(savedInstanceState, bookStructureId, courseInstance, bookVersion);
    }

    @Override
    public void pause() {
        bookService.pauseBookEvent();
    }

    @Override
    public void resume() {
        bookService.resumeBookEvent();
    }

    @Override
    public void saveChapterPositionData(@NonNull String bookStructureId, ChapterPositionData chapterPositionData) {
        bookService.saveChapterPositionData(bookStructureId, chapterPositionData);
    }

    @Override
    public Bundle saveInstanceState(@NonNull Bundle outState) {
        // Returns whatever bundle the service gives back, so the caller should use the returned
        // value rather than assume outState was filled in place.
        return bookService.saveInstanceState(outState);
    }

    @Override
    public void updateChapterEvents(@Nullable LocalCourseInstance courseInstance, @NonNull Chapter chapter, @NonNull String bookStructureId, @Nullable Integer bookVersion) {
        bookService.updateChapterEvents(courseInstance, chapter, bookStructureId, bookVersion);

    }

    @Override
    public void updateElementEvents(@Nullable LocalCourseInstance courseInstance, @NonNull String bookName, @NonNull String bookStructureId, @Nullable Integer bookVersion, @NonNull ElementProgressData... elementProgress) {
        // The varargs elementProgress reaches the service as a single array, so a call with no
        // items passes an empty array, not null.
        bookService.updateElementEvents(courseInstance, bookName, bookStructureId, bookVersion, elementProgress);
    }

    @Override
    public void uploadBookEvents(@Nullable LocalCourseInstance courseInstance, @NonNull String bookName, @NonNull String bookStructureId) {
        bookService.uploadBookEvents(courseInstance, bookName, bookStructureId);
    }

    @Override
    public void uploadCourseProgress(@NonNull LocalCourseInstance localCourseInstance) {
        bookService.uploadCourseProgress(localCourseInstance);
    }

    @Override
    public void start() {
    }
}
