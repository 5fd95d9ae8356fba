/*
 * Saves one course-progress record by id: an existing id is updated, otherwise a new row is
 * created. A null record returns before touching the database. An SQLException is logged and
 * swallowed, so the caller never learns that the save failed.
 */
package app.course.progress;

import com.galnonia.market.model.android.LocalCourseProgress;
import com.galnonia.market.model.android.data.CourseProgressRepository;

import java.sql.SQLException;

public class LocalCourseProgressSaveTask implements Runnable {

    public final CourseProgressRepository repository;
    public final LocalCourseProgress progress;

    public LocalCourseProgressSaveTask (CourseProgressRepository repository, LocalCourseProgress progress) {
        this.repository = repository;
        this.progress = progress;
    }

    @Override
    public void run() {
        if (progress == null) {
            return;
        }

        try {
            CourseProgressRepository.logger.debug("Create or update localCourseProgress. {}", progress);
            // Checking the id and then writing are two separate calls, and the result of the check
            // decides which one runs.
            if (repository.progressDao.idExists(progress.getId())) {
                repository.progressDao.update(progress);
            } else {
                repository.progressDao.create(progress);
            }
        } catch (SQLException e) {
            CourseProgressRepository.logger.error("localCourseProgress entity create error: ", e);
        }
    }
}
