/*
 * Builds the SQLite layer behind the tenant database: an open helper that creates, checks and
 * drops the galnonia_tenant table, an invalidation tracker for that table, a clear-all routine and
 * a lazily created DAO. Room passes its configuration to createOpenHelper. The RoomOpenHelper
 * delegate then runs createAllTables on a new file, onValidateSchema on an existing one and onOpen
 * once the database is usable, passing each event on to the callbacks in mCallbacks. The SQL in
 * createAllTables and the TableInfo in onValidateSchema must describe the same columns, or
 * validation reports a mismatch.
 */
package com.galnonia.identity.android.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.tenant.dao.TenantDao;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room implementation of TenantDatabase. It uses schema version 1 with the single galnonia_tenant
 * table.
 */
public final class TenantDatabase_Impl extends TenantDatabase {
  /**
   * Cached DAO. It is volatile so the unlocked read in tenantDao sees an instance fully published
   * by another thread.
   */
  public volatile TenantDao _tenantDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) sets schema version 1. RoomOpenHelper compares the two hash strings after the
    // delegate with what the file holds, and the first must equal the value written into
    // room_master_table below.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column list and its NOT NULL flags must match the TableInfo built in
        // onValidateSchema. id is the primary key, and is_active_tenant holds the boolean as
        // INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `galnonia_tenant` (`id` TEXT NOT NULL, `name` TEXT, `domain_id` TEXT, `icon_uri` TEXT, `tenant_color` TEXT, `application_collections_spaces` TEXT, `is_active_tenant` INTEGER NOT NULL, `modified_date` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row for this fixed id, so running creation again
        // overwrites the stored hash rather than adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f8894dd785f2b6062b370cd1ac0f8b50')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the tenant table is dropped here. Callbacks are told after the drop, so they see
        // the emptied schema.
        _db.execSQL("DROP TABLE IF EXISTS `galnonia_tenant`");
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
        // The database is stored before the tracker and callbacks run, so both work against this
        // open connection.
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
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column gives name, SQL type, NOT NULL, primary-key position (1 for id, 0 for the
        // others), default and origin. The capacity of 8 matches the eight columns.
        final HashMap<String, TableInfo.Column> _columnsGalnoniaTenant = new HashMap<String, TableInfo.Column>(8);
        _columnsGalnoniaTenant.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGalnoniaTenant.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGalnoniaTenant.put("domain_id", new TableInfo.Column("domain_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGalnoniaTenant.put("icon_uri", new TableInfo.Column("icon_uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGalnoniaTenant.put("tenant_color", new TableInfo.Column("tenant_color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGalnoniaTenant.put("application_collections_spaces", new TableInfo.Column("application_collections_spaces", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGalnoniaTenant.put("is_active_tenant", new TableInfo.Column("is_active_tenant", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGalnoniaTenant.put("modified_date", new TableInfo.Column("modified_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGalnoniaTenant = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGalnoniaTenant = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGalnoniaTenant = new TableInfo("galnonia_tenant", _columnsGalnoniaTenant, _foreignKeysGalnoniaTenant, _indicesGalnoniaTenant);
        // TableInfo.read inspects the live file. Equality compares columns, foreign keys and
        // indices, so an added, dropped or retyped column fails the check.
        final TableInfo _existingGalnoniaTenant = TableInfo.read(_db, "galnonia_tenant");
        if (! _infoGalnoniaTenant.equals(_existingGalnoniaTenant)) {
          // The message carries both the expected and the found table descriptions, so a mismatch
          // can be read straight from the log.
          return new RoomOpenHelper.ValidationResult(false, "galnonia_tenant(com.galnonia.identity.android.data.TenantEntity).\n"
                  + " Expected:\n" + _infoGalnoniaTenant + "\n"
                  + " Found:\n" + _existingGalnoniaTenant);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f8894dd785f2b6062b370cd1ac0f8b50", "2899f8f37808b9dfb7645a6c95a2a196");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration picks the concrete SQLite helper that opens the named
    // file with the callback above.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // There are no full-text shadow tables or views, so both maps are empty and only the one table
    // name is tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only galnonia_tenant is observed for invalidation.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "galnonia_tenant");
  }

  @Override
  public void clearAllTables() {
    // Main-thread calls are refused because the delete, checkpoint and VACUUM below all do disk
    // work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `galnonia_tenant`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so a failed delete still closes the transaction, which
      // rolls back when setTransactionSuccessful was not reached.
      super.endTransaction();
      // A full WAL checkpoint writes logged pages back into the main file before VACUUM compacts
      // it. VACUUM is skipped while an outer transaction is still open, since SQLite rejects it
      // inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public TenantDao tenantDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // null check inside synchronized stops two threads from each creating one.
    if (_tenantDao != null) {
      return _tenantDao;
    } else {
      synchronized(this) {
        if(_tenantDao == null) {
          _tenantDao = new TenantDao_Impl(this);
        }
        return _tenantDao;
      }
    }
  }
}
