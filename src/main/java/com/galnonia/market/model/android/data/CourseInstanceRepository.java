package com.galnonia.market.model.android.data;

import androidx.annotation.Nullable;

import com.galnonia.learner.graphql.api.android.EnrollmentByClassroomForSelfQuery;
import com.galnonia.learner.graphql.api.android.EnrollmentsForSelfPagingQuery;
import com.galnonia.market.model.android.EnrolledCourse;
import com.galnonia.market.model.android.EnrolledCourses;
import com.galnonia.market.model.android.LocalCourseInstance;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wraps the ORMLite DAO for LocalCourseInstance rows. findCourseInstanceByEnrollmentId passes the
 * enrollment id to queryForId, so the row id is the enrollment id.
 */
public class CourseInstanceRepository {
    public static final Logger logger = LoggerFactory.getLogger(CourseInstanceRepository.class);
    public Dao<LocalCourseInstance, String> courseInstanceDao;

    public CourseInstanceRepository(Dao<LocalCourseInstance, String> courseInstanceDao) {
        this.courseInstanceDao = courseInstanceDao;
    }

    /**
     * Inserts or updates by row id. Returns true only when exactly one row was written. SQL errors
     * are logged and come back as false rather than being thrown.
     */
    public final boolean saveCourseInstance(LocalCourseInstance localCourseInstance) {
        try{
            logger.debug("Create or update localCourseInstance. {}", localCourseInstance);
            if (this.courseInstanceDao.idExists(localCourseInstance.getId())) {
                return this.courseInstanceDao.update(localCourseInstance) == 1;
            } else {
                return this.courseInstanceDao.create(localCourseInstance) == 1;
            }
        }catch(SQLException sqlEx) {
            logger.error("localCourseInstance entity create error " + sqlEx);
            return false;
        }
    }

    /**
     * Compares the current local course instances against the passed in enrollment. If the course instance
     * does not already exist or differs from the saved one, it will save it.
     */
    public void addNonPresentEnrollment(@Nullable EnrollmentByClassroomForSelfQuery.EnrollmentByClassroomForSelf enrollment) {
        if (enrollment == null){
            return;
        }
        // from() may return null. That enrollment is then logged and dropped without touching
        // storage.
        LocalCourseInstance localCourseInstance = LocalCourseInstance.from(enrollment);
        if (localCourseInstance == null) {
            logger.error("addNonPresentEnrollment enrollment: {} returning with a null course.", enrollment);
            return;
        }

        // Throws IllegalArgumentException when the enrollment id is null or empty. A failed query
        // returns null, so the enrollment is then saved as if it were new.
        LocalCourseInstance existingCourseInstance = this.findCourseInstanceByEnrollmentId(enrollment.getId());
        if (localCourseInstance.equals(existingCourseInstance)) {
            return;
        }

        if(existingCourseInstance != null) {
            // Copy the course progress from the existing instance over to the saved one - avoid overwriting of progress
            if(existingCourseInstance.getCourseProgress() > localCourseInstance.getCourseProgress()) {
                localCourseInstance.setCourseProgress(existingCourseInstance.getCourseProgress());
            }

            // Doing the same for final assessment
            if(existingCourseInstance.getFinalAssessmentState() != null && localCourseInstance.getFinalAssessmentState() == null) {
                // State and score are taken together from the stored row, even when the incoming
                // row has a score of its own.
                localCourseInstance.setFinalAssessmentState(existingCourseInstance.getFinalAssessmentState());
                localCourseInstance.setFinalAssessmentScore(existingCourseInstance.getFinalAssessmentScore());
            }
        }
        // A failed save is only logged.
        this.saveCourseInstance(localCourseInstance);
    }

    /**
     * Compares the current local course instances against the passed in enrollments, saves those not present
     * or changed and removes saved instances missing from the enrollments.
     */
    @Deprecated
    public void addNonPresentEnrollments(@Nullable EnrolledCourses enrolledCourses) {
        if (enrolledCourses == null){
            return;
        }
        // Snapshot of every saved row. Whatever is still in it after the loop is deleted.
        List<LocalCourseInstance> existingLocalCourseInstances = this.getSavedCourseInstances();

        for (EnrolledCourse enrollment: enrolledCourses.getEnrollments()){

            // add or update local course record
            LocalCourseInstance localCourseInstance = LocalCourseInstance.from(enrollment);
            // A skipped enrollment is never taken out of the snapshot, so its saved row, if any,
            // is deleted below.
            if (localCourseInstance == null) {
                logger.error("addNonPresentEnrollments enrollment: {} returning with a null course.", enrollment);
                continue;
            }

            /* Note: this operation only works when all enrollments are fetched at the same time,
             * instead of multiple paging reads. Verify that this class is not called when
             * existingLocalCourseInstances are built from a paginated read-all-instances
             */
            LocalCourseInstance existingCourseInstance = this.findCourseInstanceByEnrollmentId(enrollment.getId());
            // This must run before the equality shortcut, or unchanged rows would stay in the
            // snapshot and be deleted. List.remove matches by equals, and removing null is a
            // no-op.
            existingLocalCourseInstances.remove(existingCourseInstance);
            if (localCourseInstance.equals(existingCourseInstance)) {
                continue;
            }

            if(existingCourseInstance != null) {
                // Copy the course progress from the existing instance over to the saved one - avoid overwriting of progress
                if(existingCourseInstance.getCourseProgress() > localCourseInstance.getCourseProgress()) {
                    localCourseInstance.setCourseProgress(existingCourseInstance.getCourseProgress());
                }

                // Doing the same for final assessment
                if(existingCourseInstance.getFinalAssessmentState() != null && localCourseInstance.getFinalAssessmentState() == null) {
                    localCourseInstance.setFinalAssessmentState(existingCourseInstance.getFinalAssessmentState());
                    localCourseInstance.setFinalAssessmentScore(existingCourseInstance.getFinalAssessmentScore());
                }
            }
            this.saveCourseInstance(localCourseInstance);
        }

        // Remove saved course instances that were not in the passed-in enrollments
        for(LocalCourseInstance localCourseInstance: existingLocalCourseInstances) {
            this.removeCourseInstance(localCourseInstance);
        }

    }

    /**
     * Compares the current local course instances against the passed in enrollments, saves those not present
     * or changed and removes saved instances missing from the enrollments.
     */
    public void addNonPresentEnrollments(@Nullable List<EnrollmentsForSelfPagingQuery.Enrollment> enrolledCourses) {
        if (enrolledCourses == null){
            return;
        }
        // If reading the saved rows fails, this is an empty list, so nothing is deleted.
        List<LocalCourseInstance> existingLocalCourseInstances = this.getSavedCourseInstances();

        for (EnrollmentsForSelfPagingQuery.Enrollment enrollment: enrolledCourses){

            // add or update local course record
            LocalCourseInstance localCourseInstance = LocalCourseInstance.from(enrollment);
            // A skipped enrollment stays in the snapshot, so its saved row, if any, is deleted
            // below.
            if (localCourseInstance == null) {
                logger.error("addNonPresentEnrollments enrollment: {} returning with a null course.", enrollment);
                continue;
            }

            /* Note: this operation only works when all enrollments are fetched at the same time,
             * instead of multiple paging reads. Verify that this class is not called when
             * existingLocalCourseInstances are built from a paginated read-all-instances
             */
            LocalCourseInstance existingCourseInstance = this.findCourseInstanceByEnrollmentId(enrollment.getId());
            // This must come before the equality shortcut, or unchanged rows would be deleted at
            // the end.
            existingLocalCourseInstances.remove(existingCourseInstance);
            if (localCourseInstance.equals(existingCourseInstance)) {
                continue;
            }

            // Stored progress wins when higher. A stored final assessment state and score fill in
            // an incoming null state.
            if(existingCourseInstance != null) {
                // Copy the course progress from the existing instance over to the saved one - avoid overwriting of progress
                if(existingCourseInstance.getCourseProgress() > localCourseInstance.getCourseProgress()) {
                    localCourseInstance.setCourseProgress(existingCourseInstance.getCourseProgress());
                }

                // Doing the same for final assessment
                if(existingCourseInstance.getFinalAssessmentState() != null && localCourseInstance.getFinalAssessmentState() == null) {
                    localCourseInstance.setFinalAssessmentState(existingCourseInstance.getFinalAssessmentState());
                    localCourseInstance.setFinalAssessmentScore(existingCourseInstance.getFinalAssessmentScore());
                }
            }
            this.saveCourseInstance(localCourseInstance);
        }

        // Remove saved course instances that were not in the passed-in enrollments
        for(LocalCourseInstance localCourseInstance: existingLocalCourseInstances) {
            this.removeCourseInstance(localCourseInstance);
        }

    }


    public void clearCourseInstanceDaoCache(){
        // Does nothing when no DAO is set. Otherwise later queries build fresh objects instead of
        // returning cached ones.
        if (courseInstanceDao != null){
            courseInstanceDao.clearObjectCache();
        }
    }

    /**
     * Return the local course instance for this course content id, or null if not found.
     *
     * @deprecated this method should no longer be used.
     */
    @Deprecated
    public LocalCourseInstance findCourseInstanceByContentId(String courseContentId) {
        if (courseContentId == null || courseContentId.isEmpty()) {
            throw new IllegalArgumentException("The courseContentId parameter must not be null or empty.");
        }
        // With several matches, only the first row returned is used. Any exception is logged and
        // yields null.
        final Map<String, Object> search = new HashMap<>();
        search.put("courseContentId", courseContentId);

        try {
            List<LocalCourseInstance> courseList = courseInstanceDao.queryForFieldValues(search);
            if (courseList != null && courseList.size() != 0) {
                return courseList.get(0);
            }
        } catch (Exception e) {
            logger.error(String.format("LocalCourseInstance item query error. courseContentId: %s.", courseContentId),
                    e);
        }
        return null;
    }


    /**
     * Return the local course instance for this enrollment id, or null if not found.
     */
    public LocalCourseInstance findCourseInstanceByEnrollmentId(String enrollmentId) {
        if (enrollmentId == null || enrollmentId.isEmpty()) {
            throw new IllegalArgumentException("The enrollmentId parameter must not be null or empty.");
        }

        // Only SQLException is caught here. A missing row yields null.
        try {
            LocalCourseInstance libraryCourse = courseInstanceDao.queryForId(enrollmentId);
            return libraryCourse;
        } catch (SQLException e) {
            logger.error(String.format("LocalCourseInstance item query error. enrollmentId: %s.", enrollmentId),
                    e);
        }

        return null;
    }

    /**
     * Return the local course instance for this course instance id, or null if not found.
     */
    public LocalCourseInstance findCourseInstanceByInstanceId(String courseInstanceId) {
        if (courseInstanceId == null || courseInstanceId.isEmpty()) {
            throw new IllegalArgumentException("The courseInstanceId parameter must not be null or empty.");
        }
        final Map<String, Object> search = new HashMap<>();
        // Searches the courseInstanceId column, not the row id. With several matches, only the
        // first is returned.
        search.put("courseInstanceId", courseInstanceId);

        try {
            List<LocalCourseInstance> courseList = courseInstanceDao.queryForFieldValues(search);
            if (courseList != null && courseList.size() != 0) {
                return courseList.get(0);
            }
        } catch (Exception e) {
            logger.error(String.format("LocalCourseInstance item query error. courseInstanceId: %s.", courseInstanceId),
                    e);
        }
        return null;

    }

    public Dao<LocalCourseInstance, String> getCourseInstanceDao(){
        return courseInstanceDao;
    }

    /**
     * Returns every row. On any error it returns an empty list, which callers cannot tell apart
     * from having no rows.
     */
    public List<LocalCourseInstance> getSavedCourseInstances(){
        try {
            return courseInstanceDao.queryBuilder().query();
        }catch(Exception exception) {
            logger.error("LocalCourseInstance library query error " + exception);
        }
        return new ArrayList<>();
    }

    /**
     * Takes a course instance id, not a row id. Returns false when no row matches.
     */
    public boolean removeCourseInstance(String courseInstanceId){
        LocalCourseInstance localCourseInstance = findCourseInstanceByInstanceId(courseInstanceId);
        if (localCourseInstance != null){
            return removeCourseInstance(localCourseInstance);
        }
        return false;
    }

    /**
     * Unlike saveCourseInstance, this never inserts: it throws IllegalArgumentException when the
     * row is missing. On the background thread, that exception goes to the thread's uncaught
     * handler.
     */
    public void updateCourseInstance(LocalCourseInstance localCourseInstance) {
        try{
            if (this.courseInstanceDao.idExists(localCourseInstance.getId())) {
                this.courseInstanceDao.update(localCourseInstance);
            } else {
                throw new IllegalArgumentException("Attempting to update localCourseInstance object that does not exist.");
            }
        } catch(SQLException sqlEx) {
            logger.error("localCourseInstance entity create error " + sqlEx);
        }

    }

    /**
     * Starts a new thread per call, so concurrent updates to one row have no set order.
     */
    public void updateCourseInstanceInBackground(LocalCourseInstance localCourseInstance) {
        CourseInstanceUpdateThread updateThread = new CourseInstanceUpdateThread(localCourseInstance);
        updateThread.start();
    }

    /**
     * Deletes by the object's id. Returns true only when exactly one row went away.
     */
    public boolean removeCourseInstance(LocalCourseInstance localCourseInstance){
        try {
            int result = courseInstanceDao.delete(localCourseInstance);
            return result == 1;
        }catch(SQLException ex) {
            logger.error("LocalCourseInstance remove error " + ex);
            return false;
        }
    }

    /**
     * Non-static, so run() can call the enclosing repository's updateCourseInstance.
     */
    public class CourseInstanceUpdateThread extends Thread {
        public LocalCourseInstance instance;

        public CourseInstanceUpdateThread(LocalCourseInstance localCourseInstance) {
            this.instance = localCourseInstance;
        }

        @Override
        public void run() {
            // Lower the priority of this worker thread, not of the thread that created it
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            // No Runnable was passed to the Thread constructor, so this call does nothing.
            super.run();
            updateCourseInstance(instance);
        }
    }
}
