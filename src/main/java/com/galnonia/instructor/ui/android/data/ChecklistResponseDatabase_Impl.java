/*
 * Builds the SQLite open helper for the single checklist_response_entity table and hands out one
 * lazily created DAO. createOpenHelper wraps a version-1 RoomOpenHelper delegate. The delegate
 * creates the table and the hash row on a fresh file, checks the live columns against the expected
 * layout, and on each open stores the database and starts invalidation tracking before telling
 * registered callbacks. createInvalidationTracker names the one observed table. clearAllTables
 * deletes every row in a transaction, then checkpoints and vacuums the file.
 */
package com.galnonia.instructor.ui.android.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of ChecklistResponseDatabase. It uses schema version 1 with the single
 * checklist_response_entity table.
 */
public final class ChecklistResponseDatabase_Impl extends ChecklistResponseDatabase {
  /**
   * Volatile, so a thread that reads the field without the lock in getChecklistResponseDao sees
   * either null or a fully built DAO.
   */
  public volatile ChecklistResponseDao _checklistResponseDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper compares the two strings after the delegate, the current identity hash and a
    // legacy hash, with the one stored in room_master_table to decide whether the file matches
    // this schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Columns follow the field order of ChecklistResponseEntity. Kotlin non-null fields are
        // NOT NULL, and the nullable checklist_version, created_at, evaluation_note and passed are
        // not. The booleans and Ints are INTEGER, and created_at and data hold converter text.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `checklist_response_entity` (`id` TEXT NOT NULL, `checklist_id` TEXT NOT NULL, `checklist_version` INTEGER, `created_at` TEXT, `data` TEXT NOT NULL, `evaluation_note` TEXT, `passed` INTEGER, `read_only` INTEGER NOT NULL, `assessment_id` TEXT NOT NULL, `enrollment_id` TEXT NOT NULL, `attempt_number` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the schema identity hash, the same string passed to RoomOpenHelper below,
        // so later opens can detect a changed schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3b1e6f0a9c4d27e85f6a0b1c2d3e4f51')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs on destructive migration and discards every stored response. Registered callbacks
        // are told only after the table is gone.
        _db.execSQL("DROP TABLE IF EXISTS `checklist_response_entity`");
        // mCallbacks is null when the builder registered none, so the loop is skipped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Runs only for a freshly created file, after createAllTables has built the table.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored before the tracker starts and the callbacks run, so anything
        // they do through this database object uses the opened connection.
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
        // Clears Room's FTS sync triggers before a migration. The tables created here declare no
        // FTS content.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The expected shape of the table, sized for its eleven columns.
        final HashMap<String, TableInfo.Column> _columnsChecklistResponseEntity = new HashMap<String, TableInfo.Column>(11);
        // The 1 marks id as the first primary key column; 0 marks non-key columns. The boolean is
        // the NOT NULL flag and must agree with createAllTables.
        _columnsChecklistResponseEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChecklistResponseEntity.put("checklist_id", new TableInfo.Column("checklist_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChecklistResponseEntity.put("checklist_version", new TableInfo.Column("checklist_version", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChecklistResponseEntity.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChecklistResponseEntity.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChecklistResponseEntity.put("evaluation_note", new TableInfo.Column("evaluation_note", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChecklistResponseEntity.put("passed", new TableInfo.Column("passed", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChecklistResponseEntity.put("read_only", new TableInfo.Column("read_only", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChecklistResponseEntity.put("assessment_id", new TableInfo.Column("assessment_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChecklistResponseEntity.put("enrollment_id", new TableInfo.Column("enrollment_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChecklistResponseEntity.put("attempt_number", new TableInfo.Column("attempt_number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The table declares no foreign keys or indices. A live table that has an extra index
        // would therefore not equal the expected TableInfo.
        final HashSet<TableInfo.ForeignKey> _foreignKeysChecklistResponseEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChecklistResponseEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChecklistResponseEntity = new TableInfo("checklist_response_entity", _columnsChecklistResponseEntity, _foreignKeysChecklistResponseEntity, _indicesChecklistResponseEntity);
        // Reads the columns, foreign keys and indices that the opened file actually holds for this
        // table.
        final TableInfo _existingChecklistResponseEntity = TableInfo.read(_db, "checklist_response_entity");
        if (! _infoChecklistResponseEntity.equals(_existingChecklistResponseEntity)) {
          // An invalid result makes RoomOpenHelper fail the open with this text, which shows the
          // expected and found layouts side by side, instead of running queries against a
          // mismatched table.
          return new RoomOpenHelper.ValidationResult(false, "checklist_response_entity(com.galnonia.instructor.ui.android.data.ChecklistResponseEntity).\n"
                  + " Expected:\n" + _infoChecklistResponseEntity + "\n"
                  + " Found:\n" + _existingChecklistResponseEntity);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3b1e6f0a9c4d27e85f6a0b1c2d3e4f51", "a7c2e94d10b85f36e2d4c6a8b0f1e3d5");
    // The file name comes from the Room builder, and the callback links SQLite's create, upgrade
    // and open events to the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only checklist_response_entity is observed for invalidation.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "checklist_response_entity");
  }

  @Override
  public void clearAllTables() {
    // Room rejects this call on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a transaction, so a failure rolls back and leaves every row in place.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `checklist_response_entity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs after the transaction ends, success or not. The full WAL checkpoint moves the
      // deleted pages into the main file. VACUUM then shrinks the file, but SQLite refuses VACUUM
      // inside a transaction, so it is skipped when the caller still holds an outer one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Room checks on init that every converter listed here was handed to the builder. The DAO lists
   * none, because Converters is used only through its static methods.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ChecklistResponseDao.class, ChecklistResponseDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public ChecklistResponseDao getChecklistResponseDao() {
    // Fast path without locking once the DAO exists. The second null check inside the lock stops
    // two threads that both saw null from each creating a DAO.
    if (_checklistResponseDao != null) {
      return _checklistResponseDao;
    } else {
      synchronized(this) {
        if(_checklistResponseDao == null) {
          _checklistResponseDao = new ChecklistResponseDao_Impl(this);
        }
        return _checklistResponseDao;
      }
    }
  }
}
