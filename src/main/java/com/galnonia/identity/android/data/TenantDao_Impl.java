package com.galnonia.identity.android.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.tenant.dao.TenantDao;

import java.util.ArrayList;
import java.util.List;

/**
 * TenantDao over the galnonia_tenant table. Every write runs in its own transaction, which rolls
 * back when the statement throws. Rows are read into TenantEntity through its no-argument
 * constructor and public fields.
 */
@SuppressWarnings("unchecked")
public final class TenantDao_Impl implements TenantDao {
  public final RoomDatabase database;

  public final EntityInsertionAdapter<TenantEntity> insertAdapter;

  public final EntityInsertionAdapter<TenantEntity> insertOrReplaceAdapter;

  public final EntityDeletionOrUpdateAdapter<TenantEntity> deleteAdapter;

  public final EntityDeletionOrUpdateAdapter<TenantEntity> updateAdapter;

  /**
   * The list converters of DataConverters are instance methods, so one instance is kept per DAO.
   * The date converters are static and are called on the class.
   */
  public final DataConverters dataConverters = new DataConverters();

  public TenantDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<TenantEntity>(database) {
      @Override
      public String createQuery() {
        // Column order must match bind indexes 1 to 8. OR ABORT makes an existing id throw, so
        // setTransactionSuccessful is skipped and the insert rolls back.
        return "INSERT OR ABORT INTO `galnonia_tenant` (`id`,`name`,`domain_id`,`icon_uri`,`tenant_color`,`application_collections_spaces`,`is_active_tenant`,`modified_date`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TenantEntity value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.domainId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.domainId);
        }
        if (value.iconUri == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.iconUri);
        }
        if (value.tenantColor == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.tenantColor);
        }
        final String _tmp;
        // The list is stored as JSON text. A null list, or one that fails to serialize, is stored
        // as NULL.
        _tmp = dataConverters.applicationCollectionsSpacesToString(value.applicationCollectionsSpaces);
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        final int _tmp_1;
        // Booleans are stored as 1 or 0. Reads treat any nonzero value as true.
        _tmp_1 = value.activeTenant ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        final String _tmp_2;
        _tmp_2 = DataConverters.dateTimeToString(value.modifiedDate);
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_2);
        }
      }
    };
    this.insertOrReplaceAdapter = new EntityInsertionAdapter<TenantEntity>(database) {
      @Override
      public String createQuery() {
        // Same columns as the plain insert. OR REPLACE deletes a row with the same id before
        // writing, so the new values win.
        return "INSERT OR REPLACE INTO `galnonia_tenant` (`id`,`name`,`domain_id`,`icon_uri`,`tenant_color`,`application_collections_spaces`,`is_active_tenant`,`modified_date`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TenantEntity value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.domainId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.domainId);
        }
        if (value.iconUri == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.iconUri);
        }
        if (value.tenantColor == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.tenantColor);
        }
        final String _tmp;
        _tmp = dataConverters.applicationCollectionsSpacesToString(value.applicationCollectionsSpaces);
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        final int _tmp_1;
        _tmp_1 = value.activeTenant ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        final String _tmp_2;
        _tmp_2 = DataConverters.dateTimeToString(value.modifiedDate);
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_2);
        }
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<TenantEntity>(database) {
      @Override
      public String createQuery() {
        // Matches by id only, and the other fields of the entity are ignored.
        return "DELETE FROM `galnonia_tenant` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TenantEntity value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<TenantEntity>(database) {
      @Override
      public String createQuery() {
        // id appears twice. Parameter 1 sets it and parameter 9 selects the row, and both are
        // bound from id, so an update never changes a row's id.
        return "UPDATE OR ABORT `galnonia_tenant` SET `id` = ?,`name` = ?,`domain_id` = ?,`icon_uri` = ?,`tenant_color` = ?,`application_collections_spaces` = ?,`is_active_tenant` = ?,`modified_date` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TenantEntity value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.domainId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.domainId);
        }
        if (value.iconUri == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.iconUri);
        }
        if (value.tenantColor == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.tenantColor);
        }
        final String _tmp;
        _tmp = dataConverters.applicationCollectionsSpacesToString(value.applicationCollectionsSpaces);
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        final int _tmp_1;
        _tmp_1 = value.activeTenant ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        final String _tmp_2;
        _tmp_2 = DataConverters.dateTimeToString(value.modifiedDate);
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_2);
        }
        // Must stay the same field as parameter 1, or updates would move rows to a new id.
        if (value.id == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.id);
        }
      }
    };
  }

  @Override
  public List<TenantEntity> findAllTenantEntities() {
    final String _sql = "SELECT * FROM galnonia_tenant ORDER BY name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Throws if the table lacks a mapped column, which keeps reads and the entity in step.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDomainId = CursorUtil.getColumnIndexOrThrow(_cursor, "domain_id");
      final int _cursorIndexOfIconUri = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_uri");
      final int _cursorIndexOfTenantColor = CursorUtil.getColumnIndexOrThrow(_cursor, "tenant_color");
      final int _cursorIndexOfApplicationCollectionsSpaces = CursorUtil.getColumnIndexOrThrow(_cursor, "application_collections_spaces");
      final int _cursorIndexOfActiveTenant = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active_tenant");
      final int _cursorIndexOfModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_date");
      // An empty table gives an empty list, never null.
      final List<TenantEntity> _result = new ArrayList<TenantEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TenantEntity _item;
        _item = new TenantEntity();
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.domainId = _cursor.getString(_cursorIndexOfDomainId);
        _item.iconUri = _cursor.getString(_cursorIndexOfIconUri);
        _item.tenantColor = _cursor.getString(_cursorIndexOfTenantColor);
        // A NULL column reads back as an empty list, not null.
        _item.applicationCollectionsSpaces = dataConverters.stringToApplicationCollectionsSpaces(_cursor.getString(_cursorIndexOfApplicationCollectionsSpaces));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfActiveTenant);
        _item.activeTenant = _tmp != 0;
        _item.modifiedDate = DataConverters.stringToDateTime(_cursor.getString(_cursorIndexOfModifiedDate));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and returns the query object to the pool even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TenantEntity findTenantById(String id) {
    final String _sql = "SELECT * FROM galnonia_tenant WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      // In SQL "id = NULL" is never true, so a null argument always yields null.
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDomainId = CursorUtil.getColumnIndexOrThrow(_cursor, "domain_id");
      final int _cursorIndexOfIconUri = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_uri");
      final int _cursorIndexOfTenantColor = CursorUtil.getColumnIndexOrThrow(_cursor, "tenant_color");
      final int _cursorIndexOfApplicationCollectionsSpaces = CursorUtil.getColumnIndexOrThrow(_cursor, "application_collections_spaces");
      final int _cursorIndexOfActiveTenant = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active_tenant");
      final int _cursorIndexOfModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_date");
      final TenantEntity _result;
      // No matching row returns null rather than throwing.
      if (_cursor.moveToFirst()) {
        _result = new TenantEntity();
        _result.id = _cursor.getString(_cursorIndexOfId);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.domainId = _cursor.getString(_cursorIndexOfDomainId);
        _result.iconUri = _cursor.getString(_cursorIndexOfIconUri);
        _result.tenantColor = _cursor.getString(_cursorIndexOfTenantColor);
        _result.applicationCollectionsSpaces = dataConverters.stringToApplicationCollectionsSpaces(_cursor.getString(_cursorIndexOfApplicationCollectionsSpaces));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfActiveTenant);
        _result.activeTenant = _tmp != 0;
        _result.modifiedDate = DataConverters.stringToDateTime(_cursor.getString(_cursorIndexOfModifiedDate));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TenantEntity findActiveTenant() {
    final String _sql = "SELECT * FROM galnonia_tenant WHERE is_active_tenant = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDomainId = CursorUtil.getColumnIndexOrThrow(_cursor, "domain_id");
      final int _cursorIndexOfIconUri = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_uri");
      final int _cursorIndexOfTenantColor = CursorUtil.getColumnIndexOrThrow(_cursor, "tenant_color");
      final int _cursorIndexOfApplicationCollectionsSpaces = CursorUtil.getColumnIndexOrThrow(_cursor, "application_collections_spaces");
      final int _cursorIndexOfActiveTenant = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active_tenant");
      final int _cursorIndexOfModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_date");
      final TenantEntity _result;
      // Only the first row is read. If several rows are marked active, which one comes first is
      // unspecified.
      if (_cursor.moveToFirst()) {
        _result = new TenantEntity();
        _result.id = _cursor.getString(_cursorIndexOfId);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.domainId = _cursor.getString(_cursorIndexOfDomainId);
        _result.iconUri = _cursor.getString(_cursorIndexOfIconUri);
        _result.tenantColor = _cursor.getString(_cursorIndexOfTenantColor);
        _result.applicationCollectionsSpaces = dataConverters.stringToApplicationCollectionsSpaces(_cursor.getString(_cursorIndexOfApplicationCollectionsSpaces));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfActiveTenant);
        _result.activeTenant = _tmp != 0;
        _result.modifiedDate = DataConverters.stringToDateTime(_cursor.getString(_cursorIndexOfModifiedDate));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertTenant(TenantEntity tenant) {
    database.assertNotSuspendingTransaction();
    // If the adapter throws, success is never marked and endTransaction in finally rolls back.
    database.beginTransaction();
    try {
      insertAdapter.insert(tenant);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public long[] insertTenants(List<TenantEntity> tenants) {
    database.assertNotSuspendingTransaction();
    // One transaction for the whole list, so either every row is written or none is.
    database.beginTransaction();
    try {
      // One row id per entity, in list order.
      long[] _result = insertOrReplaceAdapter.insertAndReturnIdsArray(tenants);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void updateTenant(TenantEntity tenant) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The affected-row count is dropped, so updating a missing id does nothing and reports
      // nothing.
      updateAdapter.handle(tenant);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int deleteTenant(TenantEntity tenant) {
    int _total = 0;
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Number of rows deleted, which is 0 when no row has this id.
      _total +=deleteAdapter.handle(tenant);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }
}
