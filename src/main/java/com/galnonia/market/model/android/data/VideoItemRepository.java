/*
 * Stores and looks up Video records through an ORMLite DAO, using the local_path column as the de
 * facto identity. Lookups by Video, ChapterMedia or raw path all end in the string overload, and
 * create and download-state update both go through that lookup first. The list queries match on
 * exact column values. SQL failures are logged rather than thrown: list queries report them as
 * null, while create, update and remove report them as false or zero. The two Thread subclasses
 * wrap create and state update, but the helper methods call run() directly, so the work happens on
 * the caller's thread.
 */
package com.galnonia.market.model.android.data;

import app.util.StringHelpers;
import com.galnonia.learning.book.model.ChapterMedia;
import com.galnonia.market.model.android.Video;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VideoItemRepository {

    public static final Logger logger = LoggerFactory.getLogger(VideoItemRepository.class);

    public Dao<Video, String> videoDao;

    public VideoItemRepository(Dao<Video, String> videoDao) {
        this.videoDao = videoDao;
    }

    public void clearVideoDaoCache() {
        if (videoDao != null) videoDao.clearObjectCache();
    }

    /**
     * Creates Video entity.
     * @return Returns true if a new Video entity is added.
     * Returns false if not added.
     */
    public boolean createVideo(Video video) {
        // A record whose local path is already stored is rejected, so two Videos with the same
        // path never both get created here.
        Video repositoryVideo = findVideoItem(video);
        if (repositoryVideo != null) {
            return false;
        }

        if (video == null) return false;
        int result = 0;
        try {
            result = videoDao.create(video);
        } catch (SQLException e) {
            logger.error("video entity create error" + e);
        }
        // ORMLite's create returns the number of rows inserted, so exactly one means success; zero
        // stays when the insert threw.
        return (result == 1);
    }

    public void createVideoBackground(Video video) {
        VideoCreator videoCreator = new VideoCreator(video);
        // run() rather than start() executes createVideo on the calling thread, so the insert has
        // finished when this returns.
        videoCreator.run();
    }

    public Video findVideoItem(Video video) {
        return findVideoItem(video.getLocalPath());
    }

    public Video findVideoItem(ChapterMedia chapterMedia) {
        return findVideoItem(chapterMedia.getLocalPath());
    }

    /**
     * Returns the first Video entity with the matching local path.
     */
    public Video findVideoItem(String itemLocalPath) {
        // Null or empty paths return null without touching the database.
        if (itemLocalPath == null || itemLocalPath.isEmpty()) return null;

        HashMap<String, Object> map = new HashMap<>();
        map.put("local_path", itemLocalPath);

        List<Video> result = null;

        try {
            result = videoDao.queryForFieldValues(map);
        } catch (Exception e) {
            logger.error(String.format("video query error. Item ID: %s. ", itemLocalPath) + e);
        }
        if ((result == null) || (result.isEmpty())) return null;

        // When several rows share the path, only the first one the DAO returns is used.
        return result.get(0);
    }

    /**
     * Returns the Video entities.
     * @return The Video entities.
     * Returns null if the query fails.
     */
    public List<Video> getVideoItems() {

        HashMap<String, Object> map = new HashMap<>();
        // Only rows whose download_state equals 5 are returned; an empty list means none matched,
        // while null means the query failed.
        map.put("download_state", 5);

        List<Video> result;
        try {
            result = videoDao.queryForFieldValues(map);
        } catch (Exception e) {
            StringHelpers.logErrorException("user library query error", e, logger);
            return null;
        }
        return result;
    }

    public List<Video> getVideoItemsForChapter(String contentId,
                                               String videoChapter
    ) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("content_id", contentId);
        // Both values must match, so a row with the right content_id but another chapter is left
        // out.
        map.put("video_chapter", videoChapter);

        List<Video> result;
        try {
            result = videoDao.queryForFieldValues(map);
        } catch (Exception e) {
            StringHelpers.logErrorException("user library query error", e, logger);
            return null;
        }
        return result;
    }

    public List<Video> getVideoItemsForExternalContentId(String externalContentId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("content_id", externalContentId);

        List<Video> result;
        try {
            result = videoDao.queryForFieldValues(map);
        } catch (Exception e) {
            StringHelpers.logErrorException("user library query error", e, logger);
            return null;
        }
        return result;
    }

    public int removeVideo(Video video) {
        int result = 0;
        try {
            // Returns the number of rows deleted, or 0 when nothing matched or the delete threw.
            result = videoDao.delete(video);
        } catch (SQLException e) {
            logger.error("video entity remove error" + e);
        }
        return result;
    }

    public class DownloadStateUpdater extends Thread {
        public String localPath;
        public int downloadState;

        public DownloadStateUpdater(String localPath, int downloadState) {
            this.localPath = localPath;
            this.downloadState = downloadState;
        }

        public void run() {
            super.run();
            updateVideoDownloadState(localPath, downloadState);
        }
    }

    public void updateVideoDownLoadStateBackground(String localPath, int downloadState) {
        DownloadStateUpdater updater = new DownloadStateUpdater(localPath, downloadState);
        // As with createVideoBackground, run() is invoked directly and the update completes before
        // returning.
        updater.run();
    }

    /**
     * Updates Video entity download state.
     * @return Returns true if an Video entity is updated.
     * Returns false if not updated.
     */
    public boolean updateVideoDownloadState(
            String localPath,
            int downloadState) {

        // The path lookup loads the stored entity so that only its download state changes and
        // every other column keeps its database value.
        Video repositoryVideo = findVideoItem(localPath);
        if (repositoryVideo == null) return false;

        repositoryVideo.setDownloadState(downloadState);
        int result = 0;
        try {
            result = videoDao.update(repositoryVideo);
        } catch (SQLException e) {
            logger.error("video entity update error" + e);
        }
        return (result == 1);
    }

    public class VideoCreator extends Thread {
        public Video video;

        public VideoCreator(Video video) {
            this.video = video;
        }

        public void run() {
            super.run();
            createVideo(this.video);
        }
    }

}
