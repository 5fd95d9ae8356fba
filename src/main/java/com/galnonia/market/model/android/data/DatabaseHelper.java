/*
 * Owns the app's SQLite database through OrmLite. It creates the four entity tables on first open,
 * upgrades older schemas step by step, and hands out one lazily built repository per entity. A
 * single shared helper is kept in static fields: getDatabaseHelper returns it and raises a
 * reference count, and close only really closes the database, dropping the helper and all four
 * repositories, once that count falls back to zero. Each getDatabaseHelper call therefore needs a
 * matching close. The repositories wrap OrmLite DAOs fetched through getDaoForClass, and
 * clearDaoCaches reaches each of them through its getter.
 */
package com.galnonia.market.model.android.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galnonia.market.model.android.ContentDescriptor;
import com.galnonia.market.model.android.LocalCourseInstance;
import com.galnonia.market.model.android.LocalCourseProgress;
import com.galnonia.market.model.android.Video;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.db.SqliteAndroidDatabaseType;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    public final Logger logger = LoggerFactory.getLogger(DatabaseHelper.class);

    /**
     * The one shared helper. It is null until the first getDatabaseHelper call and null again
     * after the last balancing close.
     */
    public static volatile DatabaseHelper helperInstance;

    /**
     * Repositories are static, so every holder of the helper shares one per entity. Each starts
     * null, is built by its getter on first use, and is reset to null when the helper finally
     * closes.
     */
    public static volatile ContentDescriptorRepository contentDescriptorRepository;
    public static volatile VideoItemRepository videoItemRepository;
    public static volatile CourseInstanceRepository courseInstanceRepository;
    public static volatile CourseProgressRepository courseProgressRepository;

    /**
     * Counts getDatabaseHelper calls not yet matched by close. Three acquisitions followed by two
     * closes leave it at 1 and the database open; the third close brings it to 0 and closes it.
     */
    public static final AtomicInteger referenceCount = new AtomicInteger(0);

    /**
     * Synchronized on the class, the same lock close takes, so creating the helper and dropping it
     * cannot interleave.
     */
    public static synchronized DatabaseHelper getDatabaseHelper(Context context) {
        if (helperInstance == null) {
            // The application context is kept, so the helper does not hold on to whatever
            // short-lived context the caller passed.
            helperInstance = new DatabaseHelper(context.getApplicationContext());
        }

        // Counted on every call, including when the existing helper is returned, because each
        // caller will call close once.
        referenceCount.incrementAndGet();

        return helperInstance;
    }

    /**
     * Fetches the OrmLite DAO for an entity, typed with a String id. The SQLException from getDao
     * propagates to the repository getters, which turn it into a null return.
     */
    public final <T> Dao<T, String> getDaoForClass(final Class<T> tClass) throws SQLException {
        logger.debug("About the get the DAO for class {}", tClass.getName());
        Dao<T, String> tDao = getDao(tClass);
        return tDao;
    }

    /**
     * Goes through each repository getter, so a repository not yet built is created first and then
     * has its cache cleared.
     */
    public void clearDaoCaches() {
        getContentDescriptorRepository().clearContentDaoCache();
        getVideoItemRepository().clearVideoDaoCache();
        getCourseInstanceRepository().clearCourseInstanceDaoCache();
        getCourseProgressRepository().clearCourseProgressDaoCache();
    }

    /**
     * Passed to SQLiteOpenHelper as the schema version. Raising it to 20 would need a case 19 in
     * onUpgrade, since a database stored at 19 matches no label and would run no step.
     */
    private static final int DATABASE_VERSION = 19;

    public DatabaseHelper(Context context) {
        // The database file is named dbt.db; the null argument leaves SQLiteOpenHelper with its
        // default cursor factory.
        super(context, "dbt.db", null, DATABASE_VERSION);
    }

    @Override
    public void close() {
        // Takes the class lock explicitly because close is an instance method while
        // getDatabaseHelper is static; both must share one lock for the counter and the static
        // fields to stay consistent.
        synchronized (DatabaseHelper.class) {
            // Only the last outstanding reference closes the connection; earlier calls just lower
            // the count.
            if (referenceCount.decrementAndGet() == 0) {
                super.close();
                // Clearing the repositories and the helper here means the next getDatabaseHelper
                // builds a new helper and new DAOs instead of reusing ones bound to the closed
                // connection.
                contentDescriptorRepository = null;
                videoItemRepository = null;
                courseInstanceRepository = null;
                courseProgressRepository = null;
                helperInstance = null;
            }
        }
    }

    /**
     * The four repository getters follow one pattern. Each is synchronized on this helper and
     * builds its repository on the first call. On an SQLException it logs and returns null without
     * storing anything, so a later call tries again.
     */
    public synchronized ContentDescriptorRepository getContentDescriptorRepository() {
        try {
            if (contentDescriptorRepository == null) {
                contentDescriptorRepository = new ContentDescriptorRepository(getDaoForClass(ContentDescriptor.class));
            }
        } catch (SQLException e) {
            logger.error("Error creating content descriptor repository", e);
            return null;
        }

        return contentDescriptorRepository;
    }

    public synchronized CourseInstanceRepository getCourseInstanceRepository() {
        try {
            if (courseInstanceRepository == null) {
                courseInstanceRepository = new CourseInstanceRepository(getDaoForClass(LocalCourseInstance.class));
            }
        } catch (SQLException e) {
            logger.error("Error creating courseInstance repository", e);
            return null;
        }

        return courseInstanceRepository;
    }

    public synchronized CourseProgressRepository getCourseProgressRepository() {
        try {
            if (courseProgressRepository == null) {
                courseProgressRepository = new CourseProgressRepository(getDaoForClass(LocalCourseProgress.class));
            }
        } catch (SQLException e) {
            logger.error("Error creating LocalCourseProgress repository", e);
            return null;
        }

        return courseProgressRepository;
    }

    public synchronized VideoItemRepository getVideoItemRepository() {
        try {
            if (videoItemRepository == null) {
                videoItemRepository = new VideoItemRepository(getDaoForClass(Video.class));
            }
        } catch (SQLException e) {
            logger.error("Error creating video repository", e);
            return null;
        }

        return videoItemRepository;
    }

    /**
     * Runs for a new database file and builds every table with all current columns, so a fresh
     * install starts at the current schema without going through onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, ContentDescriptor.class);

            TableUtils.createTable(connectionSource, Video.class);

            TableUtils.createTable(connectionSource, LocalCourseInstance.class);

            TableUtils.createTable(connectionSource, LocalCourseProgress.class);
        } catch (SQLException e) {
            // Logged only. onCreate then returns normally, so a table that failed to create is not
            // reported to the caller.
            logger.error("Could not create database.", e);
        }
    }

    /**
     * Only case 11 has a break, so a database at version N runs every step from case N on, in
     * order, up to case 11 or 18. Going from 16 to 19 runs cases 16, 17 and 18. A version with no
     * matching label, such as 0 or 19, runs nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Every step issues raw SQL through whichever repository DAO is at hand. executeRaw runs
        // the statement on the connection the DAOs share, so the table changed is set by the SQL,
        // not by the DAO; cases 4 and 6, for example, alter the Video table through the content
        // descriptor DAO.
        try {
            // Used only so extractTableName resolves each entity's table name the same way OrmLite
            // did when it created the table, keeping the raw SQL in step with the annotated names.
            SqliteAndroidDatabaseType dbType = new SqliteAndroidDatabaseType();
            String tableName;
            String sqlUpgrade;

            // Cases are keyed by the stored version, so each step moves the schema from that
            // version to the next.
            switch(oldVersion) {
                case 1:
                    // Row added in version 2
                    tableName = DatabaseTableConfig.extractTableName(dbType, ContentDescriptor.class);
                    sqlUpgrade = "ALTER TABLE " + tableName + " ADD COLUMN author TEXT;";
                    getContentDescriptorRepository().contentDao.executeRaw(sqlUpgrade);
                case 2:
                    // Row added in version 3
                    tableName = DatabaseTableConfig.extractTableName(dbType, ContentDescriptor.class);
                    // A DEFAULT gives existing rows a value for the new column. Steps without one,
                    // such as author, leave existing rows NULL.
                    sqlUpgrade = "ALTER TABLE " + tableName + " ADD COLUMN opened BOOLEAN DEFAULT 0;";
                    getContentDescriptorRepository().contentDao.executeRaw(sqlUpgrade);
                case 3:
                    // Row added in version 4
                    tableName = DatabaseTableConfig.extractTableName(dbType, ContentDescriptor.class);
                    sqlUpgrade = "ALTER TABLE " + tableName + " ADD COLUMN external_content_id TEXT;";
                    getContentDescriptorRepository().contentDao.executeRaw(sqlUpgrade);
                case 4:
                    // Row added in version 5
                    tableName = DatabaseTableConfig.extractTableName(dbType, Video.class);
                    sqlUpgrade = "ALTER TABLE " + tableName + " ADD COLUMN contentLength INTEGER DEFAULT 0;";
                    getContentDescriptorRepository().contentDao.executeRaw(sqlUpgrade);
                case 5:
                    // Row added in version 6
                    tableName = DatabaseTableConfig.extractTableName(dbType, ContentDescriptor.class);
                    sqlUpgrade = "ALTER TABLE " + tableName + " ADD COLUMN compressedSize INTEGER DEFAULT 0;";
                    getContentDescriptorRepository().contentDao.executeRaw(sqlUpgrade);
                    // SQLite's ALTER TABLE adds one column per statement, so this step runs three
                    // statements for its three columns.
                    String upgradeSql = "ALTER TABLE " + tableName + " ADD COLUMN explodedSize INTEGER DEFAULT 0;";
                    getContentDescriptorRepository().contentDao.executeRaw(upgradeSql);
                    String upgradeSqlPartTwo = "ALTER TABLE " + tableName + " ADD COLUMN secondaryDownloadSize INTEGER DEFAULT 0;";
                    getContentDescriptorRepository().contentDao.executeRaw(upgradeSqlPartTwo);
                case 6:
                    // Row added in version 7
                    tableName = DatabaseTableConfig.extractTableName(dbType, Video.class);
                    sqlUpgrade = "ALTER TABLE " + tableName + " ADD COLUMN video_chapter TEXT;";
                    getContentDescriptorRepository().contentDao.executeRaw(sqlUpgrade);
                case 7:
                    // Row added in version 8
                    tableName = DatabaseTableConfig.extractTableName(dbType, ContentDescriptor.class);
                    sqlUpgrade = "ALTER TABLE " + tableName + " ADD COLUMN coverImage TEXT;";
                    getContentDescriptorRepository().contentDao.executeRaw(sqlUpgrade);
                case 8:
                    // Row added in version 9
                    tableName = DatabaseTableConfig.extractTableName(dbType, ContentDescriptor.class);
                    sqlUpgrade = "ALTER TABLE " + tableName + " ADD COLUMN lastPublicationTimestamp TEXT;";
                    getContentDescriptorRepository().contentDao.executeRaw(sqlUpgrade);
                case 9:
                    // Row added in version 10
                    tableName = DatabaseTableConfig.extractTableName(dbType, ContentDescriptor.class);
                    sqlUpgrade = "ALTER TABLE " + tableName + " ADD COLUMN lastContentActivityDateTime INTEGER;";
                    getContentDescriptorRepository().contentDao.executeRaw(sqlUpgrade);
                case 10:
                    // Row added in version 11
                    tableName = DatabaseTableConfig.extractTableName(dbType, ContentDescriptor.class);
                    sqlUpgrade = "ALTER TABLE " + tableName + " ADD COLUMN saved_for_later_datetime INTEGER;";
                    getContentDescriptorRepository().contentDao.executeRaw(sqlUpgrade);
                case 11:
                    // Course tables first exist in version 12. The IfNotExists form lets this step
                    // pass if they are already there. They are built with every current column, so
                    // only the remaining ContentDescriptor step (version 17) still runs.
                    TableUtils.createTableIfNotExists(connectionSource, LocalCourseInstance.class);
                    TableUtils.createTableIfNotExists(connectionSource, LocalCourseProgress.class);
                    tableName = DatabaseTableConfig.extractTableName(dbType, ContentDescriptor.class);
                    sqlUpgrade = "ALTER TABLE " + tableName + " ADD COLUMN externalMetadata BLOB DEFAULT NULL;";
                    getContentDescriptorRepository().contentDao.executeRaw(sqlUpgrade);
                    break;
                // Databases stored at version 12 enter here and fall through to case 18. Along the
                // way they gain nine LocalCourseInstance columns, the ContentDescriptor
                // externalMetadata column and the course progress map column.
                case 12:
                    // Row added version 13
                    tableName = DatabaseTableConfig.extractTableName(dbType, LocalCourseInstance.class);
                    sqlUpgrade = "ALTER TABLE " + tableName + " ADD COLUMN finalAssessmentAvailable BOOLEAN DEFAULT 0;";
                    getCourseInstanceRepository().getCourseInstanceDao().executeRaw(sqlUpgrade);
                    String sqlUpgrade2 = "ALTER TABLE " + tableName + " ADD COLUMN finalAssessmentId TEXT;";
                    getCourseInstanceRepository().getCourseInstanceDao().executeRaw(sqlUpgrade2);
                case 13:
                    // Row added version 14
                    tableName = DatabaseTableConfig.extractTableName(dbType, LocalCourseInstance.class);
                    sqlUpgrade = "ALTER TABLE " + tableName + " ADD COLUMN finalAssessmentState TEXT;";
                    getCourseInstanceRepository().getCourseInstanceDao().executeRaw(sqlUpgrade);
                    String sqlUpgrade3 = "ALTER TABLE " + tableName + " ADD COLUMN finalAssessmentScore INTEGER;";
                    getCourseInstanceRepository().getCourseInstanceDao().executeRaw(sqlUpgrade3);
                case 14:
                    // Row added version 15
                    tableName = DatabaseTableConfig.extractTableName(dbType, LocalCourseInstance.class);
                    sqlUpgrade = "ALTER TABLE " + tableName + " ADD COLUMN hasCompletionCertificate BOOLEAN DEFAULT 0;";
                    getCourseInstanceRepository().getCourseInstanceDao().executeRaw(sqlUpgrade);
                case 15:
                    // Rows added version 16
                    tableName = DatabaseTableConfig.extractTableName(dbType, LocalCourseInstance.class);
                    sqlUpgrade = "ALTER TABLE " + tableName + " ADD COLUMN finalAssessmentCanResume BOOLEAN DEFAULT 0;";
                    getCourseInstanceRepository().getCourseInstanceDao().executeRaw(sqlUpgrade);
                    // sqlUpgrade is reused for each statement, and each statement is executed
                    // before the variable is overwritten.
                    sqlUpgrade = "ALTER TABLE " + tableName + " ADD COLUMN finalAssessmentCanReview BOOLEAN DEFAULT 0;";
                    getCourseInstanceRepository().getCourseInstanceDao().executeRaw(sqlUpgrade);
                    sqlUpgrade = "ALTER TABLE " + tableName + " ADD COLUMN finalAssessmentScoreDisplay TEXT;";
                    getCourseInstanceRepository().getCourseInstanceDao().executeRaw(sqlUpgrade);
                case 16:
                    // Row added version 17
                    tableName = DatabaseTableConfig.extractTableName(dbType, ContentDescriptor.class);
                    sqlUpgrade = "ALTER TABLE " + tableName + " ADD COLUMN externalMetadata BLOB DEFAULT NULL;";
                    getContentDescriptorRepository().contentDao.executeRaw(sqlUpgrade);
                case 17:
                    // Row added version 18
                    tableName = DatabaseTableConfig.extractTableName(dbType, LocalCourseInstance.class);
                    sqlUpgrade = "ALTER TABLE " + tableName + " ADD COLUMN chatChannelId TEXT;";
                    getCourseInstanceRepository().getCourseInstanceDao().executeRaw(sqlUpgrade);
                case 18:
                    // Row added version 19
                    tableName = DatabaseTableConfig.extractTableName(dbType, LocalCourseProgress.class);
                    // Last step. With no break and no later case, control leaves the switch here;
                    // the new BLOB column starts as NULL in existing rows.
                    sqlUpgrade = "ALTER TABLE " + tableName + " ADD COLUMN offlineCourseProgressMap BLOB DEFAULT NULL;";
                    getCourseProgressRepository().getCourseProgressDao().executeRaw(sqlUpgrade);

            }
        } catch (SQLException e) {
            // Rethrown as unchecked, so the exception leaves onUpgrade and the open call fails
            // instead of returning normally as onCreate does after a logged error.
            logger.error("Could not upgrade database", e);
            throw new RuntimeException("Could not upgrade database", e);
        }
    }
}
