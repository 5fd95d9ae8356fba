/*
 * Room database for FormDatabase with a single table, `instance`, keyed by a text id. instanceDao
 * lazily creates one FormDao_Impl shared by all callers. clearAllTables empties the table and then
 * compacts the file. createOpenHelper builds the SQLite helper whose delegate creates the schema,
 * forwards create, open and destructive-migration events to registered callbacks, and checks the
 * table on disk against the expected columns.
 */
package com.galnonia.zenvonia.android.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.instance.storage.InstanceDao;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class FormDatabase_Impl extends FormDatabase {
  /**
   * Volatile so that the unlocked fast-path read in instanceDao sees a fully constructed DAO.
   */
  public volatile InstanceDao _instanceDao;

  @Override
  public InstanceDao instanceDao() {
    if (_instanceDao != null) {
      return _instanceDao;
    } else {
      // The second null check inside the lock stops two threads that both missed the fast path
      // from each creating a FormDao_Impl.
      synchronized(this) {
        if(_instanceDao == null) {
          _instanceDao = new FormDao_Impl(this);
        }
        return _instanceDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Rejects calls made on the main thread, since the delete and the VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `instance`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint is run. VACUUM runs only when no outer
      // transaction is open, because SQLite refuses VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables and no views, so the tracker watches only the `instance` table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "instance");
  }

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is built for schema version 1.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only id and submitted are NOT NULL. submitted is stored as an INTEGER, and every other
        // column is nullable TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `instance` (`id` TEXT NOT NULL, `form_uri` TEXT, `instance_string` TEXT, `modified_date` TEXT, `submitted` INTEGER NOT NULL, `submission_date` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c4a66338689491fcd41bd45a30d4788d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the table, then tells each registered callback that a destructive migration
        // happened.
        _db.execSQL("DROP TABLE IF EXISTS `instance`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored before the tracker and callbacks run, so they see the opened
        // database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape: id is TEXT, NOT NULL and primary-key position 1; submitted is INTEGER
        // NOT NULL; the other four columns are nullable TEXT. There are no foreign keys or
        // indices. Any difference from the table read off disk returns a failed result listing
        // both the expected and the found shapes.
        final HashMap<String, TableInfo.Column> _columnsInstance = new HashMap<String, TableInfo.Column>(6);
        _columnsInstance.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInstance.put("form_uri", new TableInfo.Column("form_uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInstance.put("instance_string", new TableInfo.Column("instance_string", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInstance.put("modified_date", new TableInfo.Column("modified_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInstance.put("submitted", new TableInfo.Column("submitted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInstance.put("submission_date", new TableInfo.Column("submission_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInstance = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInstance = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInstance = new TableInfo("instance", _columnsInstance, _foreignKeysInstance, _indicesInstance);
        final TableInfo _existingInstance = TableInfo.read(_db, "instance");
        if (! _infoInstance.equals(_existingInstance)) {
          return new RoomOpenHelper.ValidationResult(false, "instance(app.instance.storage.InstanceEntity).\n"
                  + " Expected:\n" + _infoInstance + "\n"
                  + " Found:\n" + _existingInstance);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "c4a66338689491fcd41bd45a30d4788d", "807398460602bfc717a72dbcde19a5da");
    // Wraps the configured database name and this callback in a helper configuration, then lets
    // the configuration's factory build the helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }
}
