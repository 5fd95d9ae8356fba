/*
 * Stores, looks up, updates and deletes ContentDescriptor rows through one ORMLite Dao keyed by
 * the market content id. Most writes funnel into createOrUpdateContent, which updates an existing
 * row or creates a new one, so the field setters (cover image, icon, opened flag, alarm type,
 * download state, activity and saved-for-later times) all first load the row by id, change one
 * field and save it back. Queries filter by tenant id, content type and download_state, and on a
 * query error they log and return null, an empty list or zero, depending on the method. The
 * ...Background methods run the same synchronous operations on new threads. A callback variant of
 * findContentDescriptor does its query on the background() executor and reports through the main()
 * executor.
 */
package com.galnonia.market.model.android.data;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galnonia.market.model.android.ContentDescriptor;
import com.galnonia.market.model.android.callback.FindContentDescriptorCallback;
import com.galnonia.market.model.android.util.AppExecutors;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.db.SqliteAndroidDatabaseType;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.table.DatabaseTableConfig;

import app.util.StringHelpers;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContentDescriptorRepository {

    /**
     * Shared by every method and by the inner thread classes, which log through the enclosing
     * repository.
     */
    public static final Logger logger = LoggerFactory.getLogger(ContentDescriptorRepository.class);

    /**
     * Built in the constructor; only the callback form of findContentDescriptor uses it, to hop
     * between the background() and main() executors.
     */
    public AppExecutors appExecutors;
    /**
     * The one data source for every query and write here; its String key is the market content id,
     * which is the value matched against the "id" column in the field-value lookups.
     */
    public Dao<ContentDescriptor, String> contentDao;

    /**
     * The Dao is stored as given; only clearContentDaoCache checks it for null, so every other
     * method assumes a working Dao.
     */
    public ContentDescriptorRepository(Dao<ContentDescriptor, String> contentDao) {
        this.contentDao  = contentDao;
        appExecutors = new AppExecutors();
    }

    /**
     * Returns true only when the single insert or update reports exactly one row changed; a null
     * entity returns false without touching the Dao.
     */
    public final boolean createOrUpdateContent(ContentDescriptor entity) {
        if (entity == null) {
            return false;
        }

        try {
            logger.debug("Create or update content. {}", entity);
            // The existence check decides between update and create, so callers can pass either a
            // row loaded from the Dao or a new descriptor. For example, an id with no row leads to
            // create, and a result of 1 gives true.
            return (contentDao.idExists(entity.getMarketContentId())) ?
                    (contentDao.update(entity) == 1) :
                    (contentDao.create(entity) == 1);
        }
        catch (SQLException e) {
            // Only SQLException is caught here; after logging, control falls through to the false
            // return.
            logger.error("market item entity create error " + e);
        }

        return false;
    }

    /**
     * Calling this method will add the given ContentDescriptors to the DB if
     * they have not been added yet.
     *
     * This will add ContentDescriptors in the "CloudOnly" state - so if a
     * content package had already been added via some other mechanism,
     * this method will not change anything.
     *
     * @param contentDescriptors an iterable collection of ContentDescriptors
     */
    public void addNonPresentContent(List<ContentDescriptor> contentDescriptors) {
        // Iterates the caller's list directly, so a null list throws NullPointerException. An
        // error on one descriptor is logged and the loop goes on with the next.
        for (ContentDescriptor descriptor : contentDescriptors) {
            try {
                if (!contentDao.idExists(descriptor.getMarketContentId())) {
                    // Only ids with no row reach this call. It sets download_state 6 and the
                    // activity time on the caller's own descriptor object, then saves it, so the
                    // passed-in objects are changed too.
                    updateContentToCloudOnlyState(descriptor);
                }
            }
            catch (SQLException e) {
                logger.error("Query error: " + e);
            }
        }
    }

    /**
     * Drops the Dao's object cache so later reads come from the database; does nothing when no Dao
     * was given.
     */
    public void clearContentDaoCache() {
        if (this.contentDao != null) {
            contentDao.clearObjectCache();
        }
    }

    /**
     * Deletes every row whose tenantId equals the argument and returns the number of rows removed,
     * or 0 after logging an SQLException.
     */
    public int clearContentDescriptorsByTenantId(String tenantId) {
        try {
            DeleteBuilder<ContentDescriptor, String> deleteBuilder = contentDao.deleteBuilder();
            deleteBuilder.where().eq("tenantId", tenantId);
            return deleteBuilder.delete();
        } catch (SQLException e) {
            logger.error("clearContentDescriptorsByTenantId error: ", e);
        }

        return 0;
    }

    /**
     * Reads getMarketContentId() straight away, so a null lookupDescriptor throws
     * NullPointerException instead of returning null.
     */
    public ContentDescriptor findContentDescriptor(ContentDescriptor lookupDescriptor) {
        return findContentDescriptor(lookupDescriptor.getMarketContentId());
    }

    /**
     * A null or empty id returns null with no query. If more than one row matched, the first one
     * in the result list is returned.
     */
    public ContentDescriptor findContentDescriptor(String marketContentId) {
        if (TextUtils.isEmpty(marketContentId)) {
            return null;
        }

        ContentDescriptor contentDescriptor = null;
        HashMap<String, Object> fieldValues = new HashMap<>();
        fieldValues.put("id", marketContentId);

        try {
            List<ContentDescriptor> entities = contentDao.queryForFieldValues(fieldValues);
            // An empty or null result list and any exception both give null, so a caller cannot
            // tell "not found" from a failed query.
            contentDescriptor = (entities!= null && entities.size() != 0) ? entities.get(0) : null;
        } catch (Exception e) {
            logger.error(String.format("ContentDescriptor item query error. marketContentId: %s.", marketContentId), e);
        }

        return contentDescriptor;
    }

    /**
     * Same lookup pattern as findContentDescriptor(String), but matches the external_content_id
     * column, so it can find a row whose market id the caller does not know.
     */
    public ContentDescriptor findContentDescriptorByExternalId(String externalContentId) {
        if (TextUtils.isEmpty(externalContentId)) {
            return null;
        }

        ContentDescriptor contentDescriptor = null;
        HashMap<String, Object> fieldValues = new HashMap<>();
        fieldValues.put("external_content_id", externalContentId);

        try {
            List<ContentDescriptor> entities = contentDao.queryForFieldValues(fieldValues);
            contentDescriptor = (entities!= null && entities.size() != 0) ? entities.get(0) : null;
        } catch (Exception e) {
            logger.error(String.format("externalContentId item query error. externalContentId: %s.", externalContentId), e);
        }

        return contentDescriptor;
    }

    /**
     * Returns at once; the query runs on the background() executor and exactly one callback method
     * is later invoked through the main() executor. Unlike the synchronous overload there is no
     * empty-id check, so an empty id is queried and ends in onContentDescriptorFailure.
     */
    public void findContentDescriptor(@NonNull final String marketContentId, @NonNull final FindContentDescriptorCallback callback) {
        appExecutors.background().execute(new Runnable() {
            @Override
            public void run() {
                // Kept in a local because the exception must be handed to a Runnable on another
                // executor, which needs an effectively final copy.
                Exception exception = null;
                List<ContentDescriptor> entities = null;


                HashMap<String, Object> fieldValues = new HashMap<>();
                fieldValues.put("id", marketContentId);

                try {
                    entities = contentDao.queryForFieldValues(fieldValues);
                } catch (Exception e) {
                    logger.error(String.format("ContentDescriptor item query error. marketContentId: %s.", marketContentId), e);
                    exception = e;
                }


                // On failure the method returns after posting the error, so onContentDescriptor is
                // never called for a failed query.
                if (exception != null){
                    final Exception finalException = exception;

                    appExecutors.main().execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onContentDescriptorFailure(finalException);
                        }
                    });

                    return;
                }

                // Copied to a final local so the inner Runnable can capture it; entities itself is
                // reassigned in the try block.
                final List<ContentDescriptor> finalEntities = entities;


                appExecutors.main().execute(new Runnable() {
                    @Override
                    public void run() {
                        // "Not found" is turned into a failure callback with a new Exception that
                        // names the id, so success always carries a non-null descriptor (the first
                        // match).
                        if (finalEntities == null || finalEntities.size() == 0) {
                            String message = String.format("ContentDescriptor with id: %s not found.", marketContentId);
                            callback.onContentDescriptorFailure(new Exception(message));
                        }
                        else {
                            callback.onContentDescriptor(finalEntities.get(0));
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns every row with the given market_id. An empty marketId returns null without a query,
     * and a failed query also gives null.
     */
    public List<ContentDescriptor> findContentDescriptorsInMarket(String marketId) {
        if (TextUtils.isEmpty(marketId)) {
            return null;
        }

        List<ContentDescriptor> contentDescriptors = null;

        try {
            contentDescriptors = contentDao.queryForEq("market_id", marketId);
        }
        catch (Exception e) {
            StringHelpers.logErrorException("Query error: ", e, logger);
        }

        return contentDescriptors;
    }

    /**
     * Same as the two-argument form with withoutLocallyDownloaded false, so downloaded items are
     * included.
     */
    public List<ContentDescriptor> getSavedForLaterContentDescriptors(String tenantId) {
        return getSavedForLaterContentDescriptors(false, tenantId);
    }

    /**
     * Returns the tenant's rows that have a saved_for_later_datetime, newest first (descending
     * order). A query error is logged and null is returned.
     */
    public List<ContentDescriptor> getSavedForLaterContentDescriptors(boolean withoutLocallyDownloaded, String tenantId) {

        List<ContentDescriptor> contentDescriptors = null;

        try {
            // The true branch also drops rows in download_state 5, the state hasContentLocally
            // treats as local content; the other branch keeps them.
            if(withoutLocallyDownloaded)
                contentDescriptors = contentDao.queryBuilder().orderBy("saved_for_later_datetime", false).where().eq("tenantId", tenantId).and().isNotNull("saved_for_later_datetime").and().ne("download_state", 5).query();
            else
                contentDescriptors = contentDao.queryBuilder().orderBy("saved_for_later_datetime", false).where().eq("tenantId", tenantId).and().isNotNull("saved_for_later_datetime").query();
        } catch (Exception e) {
            StringHelpers.logErrorException("user library query error ", e, logger);
        }

        return contentDescriptors;
    }

    /**
     * Returns the tenant's rows in download_state 6, the state that updateContentToCloudOnlyState
     * writes, ordered by lastContentActivityDateTime descending. On SQLException it returns null.
     */
    public List<ContentDescriptor> getCloudOnlySavedContentDescriptors(String tenantId) {
        List<ContentDescriptor> descriptors = null;

        try {
            descriptors = contentDao.queryBuilder()
                    .orderBy("lastContentActivityDateTime", false)
                    .where()
                    .eq("tenantId", tenantId).and()
                    .eq("download_state", 6).and()
                    .ne("download_state", 0)
                    .query();
        } catch (SQLException e) {
            logger.error("User library query error " + e);
        }

        return descriptors;
    }

    /**
     * Selects the tenant's rows whose download_state is neither 6 nor 0. Unlike the similar
     * queries, an SQLException here yields an empty list rather than null.
     */
    public List<ContentDescriptor> getLocallySavedContentDescriptors(String tenantId) {
        List<ContentDescriptor> descriptors = null;

        try {
            descriptors = contentDao.queryBuilder()
                    .where()
                    .eq("tenantId", tenantId).and()
                    .ne("download_state", 6).and()
                    .ne("download_state", 0)
                    .query();
        } catch (SQLException e) {
            logger.error("User library query error " + e);
            descriptors = new ArrayList<>();
        }

        return descriptors;
    }

    /**
     * A null contentType drops the type filter; otherwise only that type is returned. Both
     * branches exclude download_state 6 and 0, and any exception leaves the result null.
     */
    public List<ContentDescriptor> getSavedContentDescriptors(@Nullable String contentType, String tenantId) {
        List<ContentDescriptor> descriptors = null;

        try {
            if (contentType != null) {
                descriptors =
                        contentDao.queryBuilder()
                                .where()
                                .eq("tenantId", tenantId).and()
                                .eq("content_type", contentType).and()
                                .ne("download_state", 6).and()
                                .ne("download_state", 0)
                                .query();
            } else {
                descriptors =
                        contentDao.queryBuilder()
                                .where()
                                .eq("tenantId", tenantId).and()
                                .ne("download_state", 6).and()
                                .ne("download_state", 0)
                                .query();
            }
        } catch (Exception e) {
            StringHelpers.logErrorException("user library query error ", e, logger);
        }

        return descriptors;
    }

    /**
     * @param contentType Type name to be excluded
     * @return a list of the tenant's ContentDescriptors whose contentType is not the given one
     */

    public List<ContentDescriptor> getContentDescriptorsExcludingType(@NonNull String contentType, String tenantId) {
        List<ContentDescriptor> descriptors = null;

        try {
            // Any exception is logged and leaves descriptors null, so callers may get null instead
            // of an empty list.
            descriptors = contentDao.queryBuilder().where().eq("tenantId", tenantId).and().ne("content_type", contentType).query();

        } catch (Exception e) {
            StringHelpers.logErrorException("user library query error ", e, logger);
        }

        return descriptors;
    }

    /**
     * Same as getSavedContentDescriptors except that it excludes the "content_type"
     * @return a list of downloaded ContentDescriptors
     */

    public List<ContentDescriptor> getLocallySavedContentDescriptorsExcludingType(@NonNull String contentType, String tenantId) {
        // Equal to getSavedContentDescriptors with the given type excluded instead of required; on
        // any exception it returns an empty list, not null.
        List<ContentDescriptor> descriptors = null;

        try {
            descriptors = contentDao.queryBuilder()
                    .where()
                    .eq("tenantId", tenantId).and()
                    .ne("content_type", contentType).and()
                    .ne("download_state", 6).and()
                    .ne("download_state", 0)
                    .query();

        } catch (Exception e) {
            logger.error("user library query error " + e);
            descriptors = new ArrayList<>();
        }

        return descriptors;
    }

    /**
     * Counts rows in every tenant, since there is no tenantId filter; download_state 0 and 3 are
     * excluded. A null type counts all types, and an error leaves the count at 0.
     */
    public long getContentDescriptorsCount(@Nullable String contentType) {
        long count = 0;

        try {
            if (contentType == null) {
                count = contentDao.queryBuilder()
                                    .where()
                                    .ne("download_state", 0).and()
                                    .ne("download_state", 3)
                                    .countOf();
            }
            else {
                count = contentDao.queryBuilder()
                                    .where()
                                    .eq("content_type", contentType).and()
                                    .ne("download_state", 0).and()
                                    .ne("download_state", 3)
                                    .countOf();
            }
        } catch (Exception e) {
            StringHelpers.logErrorException("user library query error ", e, logger);
        }

        return count;
    }

    /**
     * Looks the row up by the descriptor's market content id and returns its stored revision, or
     * -1 when no row exists, so -1 works as a "not stored" marker.
     */
    public int getRevisionNumber(ContentDescriptor descriptor) {
        ContentDescriptor descriptorFromDB = findContentDescriptor(descriptor);
        if (descriptorFromDB == null) {
            return -1;
        }

        return descriptorFromDB.getRevision();
    }

    /**
     * Returns the Boolean wrapper so that null can mean "no row", which is kept apart from a
     * stored false.
     */
    public Boolean getOpenedStatus(ContentDescriptor descriptor) {
        ContentDescriptor descriptorFromDB = findContentDescriptor(descriptor);
        if (descriptorFromDB == null) {
            return null;
        }

        return descriptorFromDB.isOpened();
    }

    public boolean getSavedForLaterStatus(ContentDescriptor descriptor) {
        return getSavedForLaterStatus(descriptor, false);
    }

    /**
     * Answers whether any row with this external id has a saved_for_later_datetime. A null
     * descriptor, an empty external id or a query error all give false.
     */
    public boolean getSavedForLaterStatus(ContentDescriptor descriptor, boolean withoutLocallyDownloaded) {
        if (descriptor == null) {
            logger.error("Passed in NULL ContentDescriptor.");
            return false;
        }

        // The value read is the external content id, and the queries below match it against
        // external_content_id, not the "id" column.
        String marketContentId = descriptor.getExternalContentId();
        if (TextUtils.isEmpty(marketContentId)) {
            logger.error("ContentDescriptor has a null/empty externalContentId.");
            return false;
        }

        long count = 0;

        try {
            // With withoutLocallyDownloaded set, rows in download_state 5 are not counted, so a
            // saved item that is also in that state reports false.
            if(withoutLocallyDownloaded)
                count = contentDao.queryBuilder()
                        .limit(1L)
                        .where().eq("external_content_id", marketContentId)
                        .and().isNotNull("saved_for_later_datetime")
                        .and().ne("download_state", 5)
                        .countOf();
            else
                count = contentDao.queryBuilder()
                                        .limit(1L)
                                        .where().eq("external_content_id", marketContentId)
                                        .and().isNotNull("saved_for_later_datetime")
                                        .countOf();
        } catch (Exception e) {
            StringHelpers.logErrorException("user library query error ", e, logger);
            count = 0;
        }

        // Any count of one or more gives true; the error path above resets count to 0 so it gives
        // false.
        return (count > 0) ? true : false;
    }

    /**
     * Counts rows of content_type "form" with exactly the given alarm_type, across all tenants; an
     * error gives 0.
     */
    public long getFormCount(int alarmType) {
        long count = 0;

        try {
            count = contentDao.queryBuilder()
                    .where()
                    .eq("content_type", "form").and()
                    .eq("alarm_type", alarmType)
                    .countOf();
        } catch (Exception e) {
            StringHelpers.logErrorException("user library query error ", e, logger);
        }

        return count;
    }

    /***
     * This method returns all locally downloaded forms
     */

    public List<ContentDescriptor> getSavedForm(int alarmType) {
        // Only rows of type "form" in download_state 5 are matched, and all entries in the map are
        // combined as one equality filter.
        HashMap<String, Object> fieldValues = new HashMap<>();
        fieldValues.put("download_state", 5);
        fieldValues.put("content_type", "form");

        // Only alarm types 0 and 1 narrow the filter; any other value, for example 2, returns the
        // form rows in state 5 whatever their alarm_type.
        if (alarmType == 1 || alarmType == 0) {
            fieldValues.put("alarm_type", alarmType);
        }

        List<ContentDescriptor> descriptors = null;

        try {
            descriptors = contentDao.queryForFieldValues(fieldValues);
        } catch (Exception e) {
            StringHelpers.logErrorException("user library query error ", e, logger);
        }

        return descriptors;
    }

    /**
     * Returns the distinct ids of rows whose download_state is neither 0 nor 3, optionally limited
     * to one content type. Any exception gives null rather than an empty list.
     */
    public List<String> getSavedContentMarketIds(@Nullable String contentType) {
        Iterable<String[]> marketIds;

        try {
            // The table name is worked out from the ContentDescriptor mapping for SQLite, so the
            // raw SQL follows the entity's configured table name.
            String tableName = DatabaseTableConfig.extractTableName(new SqliteAndroidDatabaseType(), ContentDescriptor.class);
            String query = "SELECT DISTINCT id FROM " + tableName +
                    " WHERE download_state <> 0 AND download_state <> 3";

            if (contentType != null) {
                // The content type is passed as a bound parameter for the "?" placeholder, not
                // pasted into the SQL text. With "form" the query reads "... AND download_state <>
                // 3 AND content_type = ?;".
                query += " AND content_type = ?;";
                marketIds = contentDao.queryRaw(query, contentType);
            }
            else {
                query += ";";
                marketIds = contentDao.queryRaw(query);
            }

            List<String> ids = new ArrayList<>();
            // queryRaw gives one String array per result row; only the first column, the id, is
            // kept, and empty rows are skipped.
            for (String resultArray[] : marketIds) {
                if (resultArray.length > 0) {
                    ids.add(resultArray[0]);
                }
            }

            return ids;
        } catch (Exception e) {
            StringHelpers.logErrorException("user library query error ", e, logger);
        }

        return null;
    }

    /**
     * Each ...Background method starts a new Thread and returns at once with no result or error
     * report. Threads from separate calls run independently, so two updates to the same row have
     * no guaranteed order.
     */
    public void removeContentDescriptorBackground(String marketContentId) {
        Thread t = new RemoveContentIdThread(marketContentId);
        t.start();
    }

    public void removeContentDescriptorBackground(ContentDescriptor descriptor) {
        Thread t = new RemoveContentIdThread(descriptor);
        t.start();
    }

    public void updateContentToCloudStateBackground(ContentDescriptor descriptor) {
        Thread t = new UpdateToCloudOnlyStateIdThread(descriptor);
        t.start();
    }

    public void updateContentToCloudStateBackground(String marketContentId) {
        Thread t = new UpdateToCloudOnlyStateIdThread(marketContentId);
        t.start();
    }

    public void updateContentDescriptorActivityBackground(String marketContentId, DateTime activityTime) {
        Thread t = new UpdateActivityDateTimeThread(marketContentId, activityTime);
        t.start();
    }

    public void updateContentDescriptorOpenedBackground(String marketContentId, boolean opened) {
        Thread t = new UpdateOpenedThread(marketContentId, opened);
        t.start();
    }

    public void updateContentDescriptorIconUriBackground(String marketContentId, String iconUri) {
        Thread t = new UpdateIconUriThread(marketContentId, iconUri);
        t.start();
    }

    public void updateContentDescriptorAlarmBackground(String marketContentId, int alarmType) {
        Thread t = new UpdateAlarmTypeThread(marketContentId, alarmType);
        t.start();
    }

    public void updateContentDescriptorSavedLaterBackground(ContentDescriptor descriptor, DateTime savedForLaterTime) {
        Thread t = new UpdateSavedLaterThread(descriptor, savedForLaterTime);
        t.start();
    }

    public void updateContentDescriptorStateBackground(String marketContentId, int state) {
        Thread t = new UpdateDownloadStateThread(marketContentId, state);
        t.start();
    }

    /**
     * A pure check on the passed object with no database access: true only for a non-null
     * descriptor in download_state 5.
     */
    public boolean hasContentLocally(ContentDescriptor descriptor) {
        boolean result = false;

        if (descriptor != null && descriptor.getDownloadState() == 5) {
            result = true;
        }

        return result;
    }

    /**
     * Saves the given descriptor as it is on a new thread; the create-or-update result is
     * discarded.
     */
    public void updateContentDescriptorEntityBackground(ContentDescriptor descriptor) {
        Thread t = new UpdateEntityThread(descriptor);
        t.start();
    }

    /**
     * Delegates to createOrUpdateContent, so a descriptor with no row is inserted rather than
     * rejected.
     */
    public boolean updateContentDescriptorEntity(ContentDescriptor entity) {
        return createOrUpdateContent(entity);
    }

    /**
     * Sets or clears the saved-for-later time on the stored copy, keyed by the descriptor's market
     * id, and returns the descriptor now in the database, or null when there is none.
     */
    public ContentDescriptor updateContentDescriptorSavedLaterDateTime(ContentDescriptor descriptor, DateTime savedForTime) {
        ContentDescriptor savedDescriptor = findContentDescriptor(descriptor);

        if (savedDescriptor == null && savedForTime == null) {
            // Since there is no descriptor in the database and the update was to remove any
            // time this content was saved no need to take any action. This is not an error
            // case.
            return null;
        }

        if (savedDescriptor == null) {
            // The content descriptor is not in the database yet; store it with the requested time.
            descriptor.setSavedForLaterDateTime(savedForTime);

            createOrUpdateContent(descriptor);

            return descriptor;
        }
        else if (savedForTime == null &&
                (savedDescriptor.getDownloadState() == 0 ||
                savedDescriptor.getDownloadState() == 3)) {
            // A null time means the content is no longer saved; the entry of content
            // that is not downloaded is removed from the database.
            removeContentDescriptor(savedDescriptor);
            // Returning null here tells callers that the row was deleted. For example, a row in
            // download_state 3 with a null time is removed, while a row in state 5 with a null
            // time falls to the else branch and only has its time cleared.
            savedDescriptor = null;
            return savedDescriptor;
        }
        else {
            // The stored copy is changed, not the caller's descriptor, so any other fields that
            // differ in the argument are not saved.
            savedDescriptor.setSavedForLaterDateTime(savedForTime);

            createOrUpdateContent(savedDescriptor);

            return savedDescriptor;
        }
    }

    /**
     * This and the similar setters below follow one pattern: load by id, return null if absent,
     * change one field, save through createOrUpdateContent. The save result is ignored, so a
     * failed write still returns the changed object.
     */
    public ContentDescriptor updateContentDescriptorCoverImage(String marketContentId, String coverImage) {
        ContentDescriptor descriptor = findContentDescriptor(marketContentId);

        if (descriptor == null) {
            return null;
        }

        descriptor.setCoverImage(coverImage);

        updateContentDescriptorEntity(descriptor);

        return descriptor;
    }

    public ContentDescriptor updateContentDescriptorIconUri(String marketContentId, String iconUri) {
        ContentDescriptor descriptor = findContentDescriptor(marketContentId);

        if (descriptor == null) {
            return null;
        }

        descriptor.setIconUri(iconUri);

        updateContentDescriptorEntity(descriptor);

        return descriptor;
    }

    public ContentDescriptor updateContentDescriptorActivityDateTime(String marketContentId, DateTime activityTime) {
        ContentDescriptor descriptor = findContentDescriptor(marketContentId);

        if (descriptor == null) {
            return null;
        }

        descriptor.setLastContentActivityDateTime(activityTime);

        updateContentDescriptorEntity(descriptor);

        return descriptor;
    }




    /**
     * Logs a warning and returns null for an unknown id, so a download-state change never creates
     * a row.
     */
    public ContentDescriptor updateContentDescriptorDownloadState(String marketContentId, int state) {
        ContentDescriptor descriptor = findContentDescriptor(marketContentId);

        if (descriptor == null) {
            logger.warn("Request to set the content state for content that does not exist. contentId='{}' " +
                            "state='{}'",
                    marketContentId,
                    state);

            return null;
        }

        logger.info("Updating the download state for contentId='{}' to '{}'",
                marketContentId,
                state);

        descriptor.setDownloadState(state);

        updateContentDescriptorEntity(descriptor);

        return descriptor;
    }

    public ContentDescriptor updateContentDescriptorOpened(String marketContentId, boolean opened) {
        ContentDescriptor descriptor = findContentDescriptor(marketContentId);

        if (descriptor == null) {
            return null;
        }

        descriptor.setOpened(opened);

        updateContentDescriptorEntity(descriptor);

        return descriptor;
    }

    /**
     * Unlike the other setters this one returns whether the save succeeded; an unknown id gives
     * false.
     */
    public boolean updateContentDescriptorAlarmType(String marketContentId, int alarmType) {
        ContentDescriptor descriptor = findContentDescriptor(marketContentId);

        if (descriptor == null) {
            return false;
        }

        descriptor.setAlarmType(alarmType);
        return updateContentDescriptorEntity(descriptor);
    }

    /**
     * An unknown or empty id makes findContentDescriptor return null, which the overload below
     * turns into a null result.
     */
    public ContentDescriptor updateContentToCloudOnlyState(String marketContentId) {
        return updateContentToCloudOnlyState(findContentDescriptor(marketContentId));
    }

    public ContentDescriptor updateContentToCloudOnlyStateByExternalId(String externalContentId) {
        return updateContentToCloudOnlyState(findContentDescriptorByExternalId(externalContentId));
    }

    /**
     * Sets download_state 6 and stamps the activity time with the current time, then creates or
     * updates the row. A failed save is only logged, and the changed descriptor is still returned.
     */
    public ContentDescriptor updateContentToCloudOnlyState(ContentDescriptor savedDescriptor) {
        if (savedDescriptor == null) {
            return null;
        }

        savedDescriptor.setDownloadState(6);
        savedDescriptor.setLastContentActivityDateTime(DateTime.now());

        if (!createOrUpdateContent(savedDescriptor)) {
            logger.error("Error: updateContentToCloudOnlyState failure.");
        }

        return savedDescriptor;
    }

    /**
     * Looks the row up first so that an unknown id returns 0 without a delete call.
     */
    public int removeContentDescriptor(String contentId) {
        ContentDescriptor descriptor = findContentDescriptor(contentId);

        if (descriptor == null) {
            return 0;
        }

        return removeContentDescriptor(descriptor);
    }

    /**
     * Returns the number of rows deleted by the Dao; an SQLException prints its stack trace and
     * gives 0.
     */
    public int removeContentDescriptor(ContentDescriptor descriptor) {
        try {
            return contentDao.delete(descriptor);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Deletes the row found by external id, or returns 0 when none is found.
     */
    public int removeContentDescriptorByExternalId(String externalContentId) {
        ContentDescriptor contentDescriptor = findContentDescriptorByExternalId(externalContentId);
        if (contentDescriptor == null) {
            return 0;
        }

        return removeContentDescriptor(contentDescriptor);
    }

    /**
     * Inner (non-static) thread, so it holds the enclosing repository and calls its synchronous
     * methods; the other thread classes below follow the same shape.
     */
    public class UpdateToCloudOnlyStateIdThread extends Thread {
        public ContentDescriptor descriptor;
        public String contentId;

        public UpdateToCloudOnlyStateIdThread(String savedForLaterId) {
            contentId = savedForLaterId;
            descriptor = null;
        }

        public UpdateToCloudOnlyStateIdThread(ContentDescriptor descriptor) {
            this.descriptor = descriptor;
        }

        @Override
        public void run() {
            // Thread.run does nothing when no Runnable was given, so this call has no effect and
            // the work below is the thread's whole job.
            super.run();

            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            // The path is chosen by whether a descriptor was given. A thread built with a null
            // descriptor takes the id path with a null id, which finds nothing, so nothing is
            // saved.
            if (descriptor == null) {
                updateContentToCloudOnlyState(contentId);
            }
            else {
                updateContentToCloudOnlyState(descriptor);
            }
        }
    }

    /**
     * Carries an id and a state to updateContentDescriptorDownloadState, which logs a warning and
     * does nothing for unknown ids.
     */
    public class UpdateDownloadStateThread extends Thread {
        public String contentId;
        public int downloadState;

        public UpdateDownloadStateThread(String contentId, int state) {
            this.contentId = contentId;
            this.downloadState = state;
        }

        @Override
        public void run() {
            super.run();

            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            updateContentDescriptorDownloadState(contentId, downloadState);
        }
    }

    /**
     * Runs updateContentDescriptorAlarmType off the calling thread; its boolean result is
     * discarded.
     */
    public class UpdateAlarmTypeThread extends Thread {
        public String contentId;
        public int alarmType;

        public UpdateAlarmTypeThread(String contentId, int alarmType) {
            this.contentId = contentId;
            this.alarmType = alarmType;
        }

        @Override
        public void run() {
            super.run();

            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            updateContentDescriptorAlarmType(contentId, this.alarmType);
        }
    }

    /**
     * Sets the opened flag for an id in the background; an unknown id makes the update return null
     * and nothing is written.
     */
    public class UpdateOpenedThread extends Thread {
        public String contentId;
        public boolean opened;

        public UpdateOpenedThread(String contentId, boolean opened) {
            this.contentId = contentId;
            this.opened = opened;
        }

        @Override
        public void run() {
            super.run();

            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            updateContentDescriptorOpened(contentId, this.opened);
        }
    }

    /**
     * Applies the given activity time, which may be null, to the row with the given id.
     */
    public class UpdateActivityDateTimeThread extends Thread {
        public String contentId;
        public DateTime time;

        public UpdateActivityDateTimeThread(String contentId, DateTime activityTime) {
            this.contentId = contentId;
            this.time = activityTime;
        }

        @Override
        public void run() {
            super.run();

            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            updateContentDescriptorActivityDateTime(contentId, time);
        }
    }

    /**
     * Replaces the icon URI on the stored row; the value is passed through unchecked.
     */
    public class UpdateIconUriThread extends Thread {
        public String contentId;
        public String iconUri;

        public UpdateIconUriThread(String contentId, String uri) {
            this.contentId = contentId;
            this.iconUri = uri;
        }

        @Override
        public void run() {
            super.run();

            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            updateContentDescriptorIconUri(contentId, this.iconUri);
        }
    }

    /**
     * Holds the descriptor object and saves it when the thread runs, so changes made to that
     * object before then are included in the save.
     */
    public class UpdateEntityThread extends Thread {
        public ContentDescriptor descriptor;

        public UpdateEntityThread(ContentDescriptor descriptor) {
            this.descriptor = descriptor;;
        }

        @Override
        public void run() {
            super.run();

            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            updateContentDescriptorEntity(descriptor);
        }
    }

    /**
     * Runs the saved-for-later update, which may create, update or delete the row depending on the
     * stored state and whether the time is null.
     */
    public class UpdateSavedLaterThread extends Thread {
        public ContentDescriptor descriptor;
        public DateTime time;

        public UpdateSavedLaterThread(ContentDescriptor descriptor, DateTime srpTime) {
            this.descriptor = descriptor;
            this.time = srpTime;
        }

        @Override
        public void run() {
            super.run();

            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            updateContentDescriptorSavedLaterDateTime(descriptor, this.time);
        }
    }

    /**
     * Deletes by descriptor when one was given, otherwise by id; the delete count is discarded.
     */
    public class RemoveContentIdThread extends Thread {
        public ContentDescriptor descriptor;
        public String contentId;

        public RemoveContentIdThread(String contentId) {
            this.contentId = contentId;
            this.descriptor = null;
        }

        public RemoveContentIdThread(ContentDescriptor descriptor) {
            this.descriptor = descriptor;
        }

        @Override
        public void run() {
            super.run();

            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            // With neither a descriptor nor an id, findContentDescriptor(null) returns null and
            // the removal returns 0, so nothing is deleted.
            if (descriptor == null) {
                removeContentDescriptor(contentId);
            }
            else {
                removeContentDescriptor(descriptor);
            }
        }
    }
}
