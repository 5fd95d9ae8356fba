package com.galnonia.learning.android.book.contract;

import androidx.annotation.NonNull;

import com.galnonia.identity.android.Person;
import com.galnonia.learning.book.model.BookStructure;
import com.galnonia.learning.course.progress.model.CourseProgress;
import com.galnonia.market.model.android.AbstractModuleRecyclerItem;
import com.galnonia.market.model.android.LocalCourseInstance;

import java.util.List;

/**
 * <p>
 * <code>CourseOverviewContract</code> is a contract between the CourseOverview View and its
 * Presenter.
 */

public interface CourseOverviewContract {

    /**
     * Implemented by the course overview screen. It has three independent results (modules, person
     * and course progress), each with its own show and failure method. A failure in one does not
     * tell the view anything about the others.
     */
    interface View extends BaseView<Presenter> {

        /**
         * Set the loading indicator as active or inactive.
         *
         * @param active Active loading indicator (true) or inactive (false).
         */
        void setLoadingIndicator(boolean active);

        /**
         * Show the modules onto the UI.
         *
         * @param modules to show in a RecyclerView.
         */
        void showModules(List<AbstractModuleRecyclerItem> modules);

        /**
         * Show the results of a person if retrieved successfully.
         *
         * @param person result of the person network call.
         */
        void showPerson(@NonNull Person person);

        /**
         * Show the results if modules were not successfully loaded.
         */
        void showModuleLoadingFailure();

        /**
         * Show the results if a person was not successfully loaded.
         *
         * @param failure Throwable describing the failure.
         */
        void showPersonFailure(Throwable failure);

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

        /**
         * Show content for an updated {@link LocalCourseInstance}.
         *
         * @param course A RESOLVED LocalCourseInstance.
         */
        void showUpdatedCourse(@NonNull LocalCourseInstance course);

        /**
         * Show a message for a failure retrieving an updated {@link LocalCourseInstance}.
         *
         * @param cause of the failure.
         */
        void showUpdatedCourseFailure(Throwable cause);
    }


    /**
     * Each call starts one retrieval. Its outcome reaches the view through the matching show or
     * failure method of the View, for example getPerson through showPerson or showPersonFailure.
     */
    interface Presenter extends BasePresenter {
        /**
         * Load book modules from the repository.
         */
        void loadModules(@NonNull BookStructure bookStructure, @NonNull LocalCourseInstance course, @NonNull String tenantId);

        /**
         * Retrieves {@link Person person} from api.
         */
        void getPerson();

        /**
         * Retrieves course progress from api.
         */
        void getCourseProgress(@NonNull LocalCourseInstance course);

        /**
         * Retrieves updated {@link LocalCourseInstance}s.
         */
        void getUpdatedCourse(@NonNull String accountId,
                              @NonNull String courseId);
    }
}
