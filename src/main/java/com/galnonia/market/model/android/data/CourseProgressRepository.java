/*
 * Stores per-course-instance progress records through an ORMLite DAO, running each query and
 * delete on the background executor and delivering lookup results to callbacks on the main
 * executor. Adding progress goes through findCourseProgressById with a ProgressMergeCallback,
 * which hands the stored record to a ProgressMergeTask that merges and saves on the background
 * executor again. Removal by id likewise looks the record up first, then schedules a separate
 * delete. No public method here returns a result directly; outcomes reach callbacks or the log.
 */
package com.galnonia.market.model.android.data;

import androidx.annotation.Nullable;

import com.galnonia.market.model.android.LocalCourseProgress;
import com.galnonia.market.model.android.util.AppExecutors;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CourseProgressRepository {
    public static final Logger logger = LoggerFactory.getLogger(CourseProgressRepository.class);
    /**
     * Each repository owns its own AppExecutors, and ProgressMergeCallback and ProgressMergeTask
     * reach it through the repository to schedule their follow-up work.
     */
    public final AppExecutors executors = new AppExecutors();

    public final Dao<LocalCourseProgress, String> progressDao;

    /**
     * On success the stored record, or null if none exists, arrives with a null error; on failure
     * the record is null and the error holds the thrown exception.
     */
    public interface FindLocalCourseProgressCallback {
        void onLocalCourseProgress(@Nullable LocalCourseProgress localCourseProgress, @Nullable Throwable error);
    }

    /**
     * Same contract as the single-record callback: a list with a null error, or null with the
     * SQLException.
     */
    public interface FindOfflineCourseProgressList {
        void onOfflineCourseProgressList(@Nullable List<LocalCourseProgress> courses, @Nullable Throwable error);
    }

    public CourseProgressRepository(Dao<LocalCourseProgress, String> progressDao) {
        this.progressDao = progressDao;
    }

    public void addCourseProgress(LocalCourseProgress localCourseProgress) {
        // Returns at once; the lookup, merge and save all run later on other threads.
        findCourseProgressById(localCourseProgress.getId(), new ProgressMergeCallback(this, localCourseProgress));
    }

    public void addCourseProgressMap(String courseInstanceId, Map<String, Double> progressMap,
                                     @Nullable Map<String, Double> offlineProgressMap) {
        // Copies the maps into HashMaps so the record does not share the caller's map instances.
        HashMap<String, Double> onlineProgress = new HashMap<>(progressMap);
        // An absent or empty offline map both become null, matching the isNotNull filter in
        // findOfflineCourseProgressList.
        HashMap<String, Double> offlineProgress = null;
        if(offlineProgressMap != null && !offlineProgressMap.isEmpty())
            offlineProgress = new HashMap<>(offlineProgressMap);

        addCourseProgress(new LocalCourseProgress(courseInstanceId, onlineProgress, offlineProgress));
    }



    public void clearCourseProgressDaoCache(){
        if (progressDao != null){
            progressDao.clearObjectCache();
        }
    }

    public void findCourseProgressById(final String courseInstanceId, final FindLocalCourseProgressCallback callback) {
        executors.background().execute(new Runnable() {
            @Override
            public void run() {
                // This check runs on the background thread, so a null or empty id throws there
                // rather than to the caller, and the callback is never invoked.
                if (courseInstanceId == null || courseInstanceId.isEmpty()) {
                    throw new IllegalArgumentException("The courseInstanceId parameter must not be null or empty.");
                }
                try {
                    // queryForId yields null when no row matches; that null reaches the callback
                    // with a null error, which ProgressMergeTask treats as nothing stored yet.
                    final LocalCourseProgress localCourse = progressDao.queryForId(courseInstanceId);
                    executors.main().execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLocalCourseProgress(localCourse, null);
                        }
                    });
                } catch (final Exception e) {
                    // Any exception, not only SQLException, is caught and passed to the callback
                    // as the error.
                    executors.main().execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLocalCourseProgress(null, e);
                        }
                    });
                }
            }
        });
    }

    public void findOfflineCourseProgressList(FindOfflineCourseProgressList callback){
        executors.background().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only records whose offline map column is not null are returned.
                    final List<LocalCourseProgress> courseList =
                            progressDao.queryBuilder().where()
                                    .isNotNull("offlineCourseProgressMap")
                                    .query();
                    executors.main().execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onOfflineCourseProgressList(courseList, null);
                        }
                    });
                } catch (final SQLException sqlEx) {
                    executors.main().execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onOfflineCourseProgressList(null, sqlEx);
                        }
                    });
                }
            }

        });
    }

    public Dao<LocalCourseProgress, String> getCourseProgressDao(){
        return progressDao;
    }

    public void removeCourseProgress(String courseInstanceId) {
        // Three hops: lookup on the background executor, callback on the main executor, then a
        // delete scheduled on the background executor again. A lookup error or missing record
        // makes this a no-op, and the error is ignored.
        findCourseProgressById(courseInstanceId, new FindLocalCourseProgressCallback() {
            @Override
            public void onLocalCourseProgress(@Nullable LocalCourseProgress localCourseProgress, @Nullable Throwable error) {
                if(localCourseProgress != null) {
                    removeCourseProgress(localCourseProgress);
                }
            }
        });
    }

    public void removeCourseProgress(LocalCourseProgress localCourseProgress){
        // Delete failures are only logged; the caller gets no result or callback.
        executors.background().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    progressDao.delete(localCourseProgress);
                } catch(SQLException ex) {
                    logger.error("LocalCourseProgress remove error " + ex);
                }

            }
        });
    }
}
