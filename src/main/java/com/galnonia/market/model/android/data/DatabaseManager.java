/*
 * Gives the rest of the app one entry point to the database: a lazily created singleton that holds
 * a shared DatabaseHelper and forwards repository requests and table clears to it. The helper
 * lives in a static field, so every manager instance sees the same one. Methods that need it
 * acquire a helper again through DatabaseHelper.getDatabaseHelper whenever the field is null.
 * release closes the held helper once and drops both the helper and the singleton, so the next
 * getInstance starts over.
 */
package com.galnonia.market.model.android.data;

import android.annotation.SuppressLint;
import android.content.Context;

import com.galnonia.market.model.android.LocalCourseInstance;
import com.galnonia.market.model.android.LocalCourseProgress;
import com.galnonia.market.model.android.Video;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatabaseManager {
    /**
     * getInstance hands the constructor the application context, so the static instance holds no
     * short-lived context.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile DatabaseManager instance = null;

    public final Logger logger = LoggerFactory.getLogger(DatabaseManager.class);

    /**
     * Shared by every manager instance; the constructor overwrites it and release sets it to null.
     */
    public static volatile DatabaseHelper databaseHelper;

    public Context context;

    /**
     * Only the call that creates the instance acquires a helper reference. Later calls return the
     * same manager without touching the helper's reference count.
     */
    public static synchronized DatabaseManager getInstance(Context context) {
        if (DatabaseManager.instance == null) {
            DatabaseManager.instance = new DatabaseManager(DatabaseHelper.getDatabaseHelper(context.getApplicationContext()), context.getApplicationContext());
        }
        return DatabaseManager.instance;
    }

    public DatabaseManager(DatabaseHelper helper, Context context) {
        this.context = context;
        databaseHelper = helper;
    }

    /**
     * Clears the given tenant's content descriptors first, then empties both course tables for all
     * tenants; the Video table is left alone.
     */
    public synchronized void clearAllDatabaseTables(final String tenantId) {
        clearContentDescriptorTable(tenantId);
        clearCourseInstanceTable();
        clearCourseProgressTable();
    }

    public synchronized void clearContentDescriptorTable(final String tenantId) {
        // Deletes only rows for the given tenant through the repository, and logs the count at
        // debug.
        int deleteCount = getContentDescriptorRepository().clearContentDescriptorsByTenantId(tenantId);
        logger.debug("clearContentDescriptorTable delete count: {}", deleteCount);
    }

    public synchronized void clearCourseInstanceTable() {
        try {
            // A helper acquired here after release adds one to the helper's reference count, which
            // the next release gives back.
            if (databaseHelper == null) {
                databaseHelper = DatabaseHelper.getDatabaseHelper(context);
            }
            ConnectionSource connectionSource = databaseHelper.getConnectionSource();
            // clearTable deletes every row but keeps the table and its schema. An SQLException is
            // logged and not rethrown.
            TableUtils.clearTable(connectionSource, LocalCourseInstance.class);
        } catch (SQLException e) {
            logger.error("Failed to clear LocalCourseInstance table", e);
        }
    }

    public synchronized void clearCourseProgressTable() {
        try {
            if (databaseHelper == null) {
                databaseHelper = DatabaseHelper.getDatabaseHelper(context);
            }
            ConnectionSource connectionSource = databaseHelper.getConnectionSource();
            TableUtils.clearTable(connectionSource, LocalCourseProgress.class);
        } catch (SQLException e) {
            logger.error("Failed to clear LocalCourseProgress table", e);
        }
    }

    /**
     * Not synchronized, and it never acquires a helper. It reads the static field once into a
     * local, so a release that nulls the field meanwhile cannot cause a null dereference here;
     * with no helper it does nothing.
     */
    public void clearDatabaseCaches() {
        DatabaseHelper helper = databaseHelper;
        if (helper != null) {
            helper.clearDaoCaches();
        }
    }

    public synchronized void clearVideoTable() {
        try {
            if (databaseHelper == null) {
                databaseHelper = DatabaseHelper.getDatabaseHelper(context);
            }
            ConnectionSource connectionSource = databaseHelper.getConnectionSource();
            TableUtils.clearTable(connectionSource, Video.class);
        } catch (SQLException e) {
            logger.error("Failed to clear Video table", e);
        }
    }

    public synchronized ContentDescriptorRepository getContentDescriptorRepository() {
        if (databaseHelper == null) {
            databaseHelper = DatabaseHelper.getDatabaseHelper(context);
        }
        return databaseHelper.getContentDescriptorRepository();
    }

    public synchronized CourseInstanceRepository getCourseInstanceRepository() {
        if (databaseHelper == null) {
            databaseHelper = DatabaseHelper.getDatabaseHelper(context);
        }
        return databaseHelper.getCourseInstanceRepository();
    }

    public synchronized CourseProgressRepository getCourseProgressRepository() {
        if (databaseHelper == null) {
            databaseHelper = DatabaseHelper.getDatabaseHelper(context);
        }
        return databaseHelper.getCourseProgressRepository();
    }

    public synchronized VideoItemRepository getVideoItemRepository() {
        if (databaseHelper == null) {
            databaseHelper = DatabaseHelper.getDatabaseHelper(context);
        }
        return databaseHelper.getVideoItemRepository();
    }

    public synchronized void release() {
        // Gives back one reference on the helper. Other holders of the same helper keep it open
        // until their own close brings the count to zero.
        if (DatabaseManager.instance != null || databaseHelper != null) {
            if (databaseHelper != null) {
                databaseHelper.close();
                databaseHelper = null;
            }
            DatabaseManager.instance = null;
        }
    }
}
