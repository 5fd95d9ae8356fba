/*
 * Connects the course overview screen to the book service. Each request is forwarded to the
 * service with a callback that maps its success or failure onto the matching view method. The
 * presenter registers itself with the view when built, and destroy clears the view reference so
 * any result arriving afterwards is dropped instead of reaching a finished screen. Pause and
 * resume are passed straight to the service's book event methods.
 */
package com.galnonia.learning.android.book.presenter;

import androidx.annotation.NonNull;

import com.galnonia.identity.android.Person;
import com.galnonia.learning.android.book.contract.CourseOverviewContract;
import com.galnonia.learning.android.book.service.NativeBookService;
import com.galnonia.learning.android.book.service.RenderService;
import com.galnonia.learning.book.model.BookStructure;
import com.galnonia.learning.course.progress.model.CourseProgress;
import com.galnonia.market.model.android.AbstractModuleRecyclerItem;
import com.galnonia.market.model.android.LocalCourseInstance;

import java.util.List;

public class CourseOverviewPresenter implements CourseOverviewContract.Presenter {
    public final NativeBookService bookService;
    /**
     * Non-final because destroy sets it to null; every callback below checks it before use.
     */
    public CourseOverviewContract.View view;

    public CourseOverviewPresenter(NativeBookService bookService, CourseOverviewContract.View view) {
        this.bookService = bookService;
        this.view = view;
        // Hands the view this presenter so it can call back into it; the view must already be
        // non-null here.
        this.view.setPresenter(this);
    }

    @Override
    public void destroy() {
        this.view = null;
    }

    @Override
    public void getCourseProgress(@NonNull LocalCourseInstance localCourseInstance) {
        bookService.getCourseProgress(localCourseInstance, new RenderService.CourseProgressCallback() {
            @Override
            public void onCourseProgressLoaded(CourseProgress courseProgress) {
                // Reads the field at callback time, so a result arriving after destroy finds null
                // and is ignored.
                if (CourseOverviewPresenter.this.view != null) {
                    CourseOverviewPresenter.this.view.showCourseProgress(courseProgress);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (CourseOverviewPresenter.this.view != null) {
                    CourseOverviewPresenter.this.view.showCourseProgressLoadingFailure();
                }
            }
        });
    }

    @Override
    public void getPerson() {
        bookService.getPerson(new NativeBookService.PersonCallback() {
            @Override
            public void onPerson(@NonNull Person person) {
                if (CourseOverviewPresenter.this.view != null) {
                    CourseOverviewPresenter.this.view.showPerson(person);
                }
            }

            @Override
            public void onPersonFailure(Throwable e) {
                if (CourseOverviewPresenter.this.view != null) {
                    CourseOverviewPresenter.this.view.showPersonFailure(e);
                }
            }
        });
    }

    @Override
    public void getUpdatedCourse(@NonNull String courseId, @NonNull String cancelReason) {
        // cancelReason is passed through unchanged; the view receives either the refreshed course
        // instance or the error.
        bookService.getUpdatedCourse(courseId, cancelReason, new RenderService.CourseUpdateCallback() {
            @Override
            public void onCourseUpdated(LocalCourseInstance localCourseInstance) {
                if (CourseOverviewPresenter.this.view != null) {
                    CourseOverviewPresenter.this.view.showUpdatedCourse(localCourseInstance);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (CourseOverviewPresenter.this.view != null) {
                    CourseOverviewPresenter.this.view.showUpdatedCourseFailure(e);
                }
            }
        });
    }

    @Override
    public void loadModules(@NonNull BookStructure bookStructure, @NonNull LocalCourseInstance courseInstance, @NonNull String bookId) {
        // The view is used here without a null check, so this must be called before destroy. The
        // indicator is then turned off on both the failure and success paths.
        view.setLoadingIndicator(true);

        bookService.getModuleRecyclerItems(bookStructure, courseInstance, bookId, new RenderService.LoadModulesCallback() {
            @Override
            public void onFailure(Throwable e) {
                if (CourseOverviewPresenter.this.view != null) {
                    // Hides the indicator before reporting the failure so it does not stay visible
                    // alongside the error.
                    CourseOverviewPresenter.this.view.setLoadingIndicator(false);
                    CourseOverviewPresenter.this.view.showModuleLoadingFailure();
                }
            }

            @Override
            public void onModulesLoaded(List<AbstractModuleRecyclerItem> modules) {
                if (CourseOverviewPresenter.this.view != null) {
                    CourseOverviewPresenter.this.view.setLoadingIndicator(false);
                    CourseOverviewPresenter.this.view.showModules(modules);
                }
            }
        });
    }

    @Override
    public void pause() {
        bookService.pauseBookEvent();
    }

    @Override
    public void resume() {
        bookService.resumeBookEvent();
    }

    /**
     * Nothing to do at start; loading is driven by the explicit calls above.
     */
    @Override
    public void start() {
    }
}
