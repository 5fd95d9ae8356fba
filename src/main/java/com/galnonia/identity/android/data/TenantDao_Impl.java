/*
 * Maps TenantEntity objects to and from rows of galnonia_tenant. The constructor builds four
 * statement adapters for insert, batch upsert, delete and update, and the three that write whole
 * rows share bindEntity, so their column lists must keep one order. Each write wraps its adapter
 * call in a transaction that is marked successful only after the call returns, so an exception
 * rolls it back. Every read goes through queryList, and the single-row lookups take its first
 * element through queryFirst.
 */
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

import org.joda.time.DateTime;

/**
 * Room implementation of TenantDao over the galnonia_tenant table, in the form of the checked-in
 * TenantDatabase_Impl that creates it. Every value is bound as a statement parameter.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TenantDao_Impl implements TenantDao {
  // The database that every adapter and query runs on; each public method opens and ends its own
  // transaction on it.
  private final RoomDatabase __db;

  // Backs insertTenant. With INSERT OR ABORT, a constraint conflict makes the insert throw instead
  // of overwriting the row.
  private final EntityInsertionAdapter<TenantEntity> __insertionAdapterOfTenantEntity;

  // One instance converts the applicationCollectionsSpaces column in both directions; modifiedDate
  // uses static DataConverters methods instead.
  private final DataConverters __dataConverters = new DataConverters();

  // Backs insertTenants. With INSERT OR REPLACE, a uniqueness conflict replaces the old row
  // instead of failing.
  private final EntityInsertionAdapter<TenantEntity> __insertionAdapterOfTenantEntity_1;

  // Deletes by id only, so the other fields of the passed entity are ignored.
  private final EntityDeletionOrUpdateAdapter<TenantEntity> __deletionAdapterOfTenantEntity;

  // Rewrites all eight columns of the row found by id.
  private final EntityDeletionOrUpdateAdapter<TenantEntity> __updateAdapterOfTenantEntity;

  public TenantDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTenantEntity = new EntityInsertionAdapter<TenantEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order here is the parameter order that bindEntity fills, 1 to 8, so adding a
        // column means changing both.
        return "INSERT OR ABORT INTO `galnonia_tenant` (`id`,`name`,`domain_id`,`icon_uri`,`tenant_color`,`application_collections_spaces`,`is_active_tenant`,`modified_date`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TenantEntity value) {
        bindEntity(stmt, value);
      }
    };
    this.__insertionAdapterOfTenantEntity_1 = new EntityInsertionAdapter<TenantEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `galnonia_tenant` (`id`,`name`,`domain_id`,`icon_uri`,`tenant_color`,`application_collections_spaces`,`is_active_tenant`,`modified_date`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TenantEntity value) {
        bindEntity(stmt, value);
      }
    };
    this.__deletionAdapterOfTenantEntity = new EntityDeletionOrUpdateAdapter<TenantEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `galnonia_tenant` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TenantEntity value) {
        // A null id binds NULL, and id = NULL is never true in SQL, so deleting an entity with a
        // null id removes nothing and returns 0.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
      }
    };
    this.__updateAdapterOfTenantEntity = new EntityDeletionOrUpdateAdapter<TenantEntity>(__db) {
      @Override
      public String createQuery() {
        // Parameter 9 picks the row by the entity's id, which is also written into parameter 1, so
        // an update cannot change a row's id.
        return "UPDATE OR ABORT `galnonia_tenant` SET `id` = ?,`name` = ?,`domain_id` = ?,`icon_uri` = ?,`tenant_color` = ?,`application_collections_spaces` = ?,`is_active_tenant` = ?,`modified_date` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TenantEntity value) {
        bindEntity(stmt, value);
        if (value.id == null) {
          // As with delete, a null id matches no row and the update changes nothing.
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.id);
        }
      }
    };
  }

  /**
   * Binds the eight columns in table order to parameters 1 to 8.
   */
  private void bindEntity(SupportSQLiteStatement stmt, TenantEntity value) {
    bindNullable(stmt, 1, value.id);
    bindNullable(stmt, 2, value.name);
    bindNullable(stmt, 3, value.domainId);
    bindNullable(stmt, 4, value.iconUri);
    bindNullable(stmt, 5, value.tenantColor);
    // The converter's text form of the list goes in column 6; a null result is stored as NULL.
    bindNullable(stmt, 6, __dataConverters.applicationCollectionsSpacesToString(value.applicationCollectionsSpaces));
    // True is stored as 1 and false as 0, the value findActiveTenant filters on.
    stmt.bindLong(7, value.activeTenant ? 1 : 0);
    bindNullable(stmt, 8, DataConverters.dateTimeToString(value.modifiedDate));
  }

  private static void bindNullable(SupportSQLiteStatement stmt, int index, String value) {
    // bindString on the platform statement rejects null, so null columns must go through bindNull.
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insertTenant(final TenantEntity tenant) {
    // Throws when called inside a suspending Room transaction, where this blocking write is not
    // allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A conflict throws out of insert and skips setTransactionSuccessful, so endTransaction
      // rolls back.
      __insertionAdapterOfTenantEntity.insert(tenant);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insertTenants(final List<TenantEntity> tenants) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is one transaction: the result holds one row id per entity in list order,
      // and a failure on any entity rolls back all of them.
      long[] _result = __insertionAdapterOfTenantEntity_1.insertAndReturnIdsArray(tenants);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteTenant(final TenantEntity tenant) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns how many rows the DELETE removed, 0 when no row has the id.
      _total += __deletionAdapterOfTenantEntity.handle(tenant);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateTenant(final TenantEntity tenant) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The changed-row count is dropped, so updating an id that is not stored neither fails nor
      // reports it.
      __updateAdapterOfTenantEntity.handle(tenant);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TenantEntity> findAllTenantEntities() {
    // SQLite sorts NULL names before any text.
    final String _sql = "SELECT * FROM galnonia_tenant ORDER BY name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return queryList(_statement);
  }

  @Override
  public TenantEntity findTenantById(final String id) {
    final String _sql = "SELECT * FROM galnonia_tenant WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id never matches, because id = NULL is not true, so the result is null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    return queryFirst(_statement);
  }

  @Override
  public TenantEntity findActiveTenant() {
    // Only the stored value 1 matches. If several rows are active, queryFirst returns whichever
    // one SQLite yields first, since the query sets no order.
    final String _sql = "SELECT * FROM galnonia_tenant WHERE is_active_tenant = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return queryFirst(_statement);
  }

  private TenantEntity queryFirst(final RoomSQLiteQuery _statement) {
    final List<TenantEntity> _list = queryList(_statement);
    // No rows gives null rather than an exception.
    return _list.isEmpty() ? null : _list.get(0);
  }

  /**
   * Runs the query and maps every row to a TenantEntity; the statement is released afterwards.
   */
  private List<TenantEntity> queryList(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by column name, so the column order of SELECT * does not matter; a
      // missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDomainId = CursorUtil.getColumnIndexOrThrow(_cursor, "domain_id");
      final int _cursorIndexOfIconUri = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_uri");
      final int _cursorIndexOfTenantColor = CursorUtil.getColumnIndexOrThrow(_cursor, "tenant_color");
      final int _cursorIndexOfApplicationCollectionsSpaces = CursorUtil.getColumnIndexOrThrow(_cursor, "application_collections_spaces");
      final int _cursorIndexOfActiveTenant = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active_tenant");
      final int _cursorIndexOfModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_date");
      // getCount only sizes the list.
      final List<TenantEntity> _result = new ArrayList<TenantEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TenantEntity _item = new TenantEntity();
        _item.id = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
        _item.name = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
        _item.domainId = _cursor.isNull(_cursorIndexOfDomainId) ? null : _cursor.getString(_cursorIndexOfDomainId);
        _item.iconUri = _cursor.isNull(_cursorIndexOfIconUri) ? null : _cursor.getString(_cursorIndexOfIconUri);
        _item.tenantColor = _cursor.isNull(_cursorIndexOfTenantColor) ? null : _cursor.getString(_cursorIndexOfTenantColor);
        final String _tmpSpaces = _cursor.isNull(_cursorIndexOfApplicationCollectionsSpaces) ? null : _cursor.getString(_cursorIndexOfApplicationCollectionsSpaces);
        _item.applicationCollectionsSpaces = __dataConverters.stringToApplicationCollectionsSpaces(_tmpSpaces);
        // Any non-zero integer reads as true here. A stored 2 therefore loads as active, yet
        // findActiveTenant, which tests = 1, would not find that row.
        _item.activeTenant = _cursor.getInt(_cursorIndexOfActiveTenant) != 0;
        final String _tmpModified = _cursor.isNull(_cursorIndexOfModifiedDate) ? null : _cursor.getString(_cursorIndexOfModifiedDate);
        // Null text is passed to the converter unchanged, so what the converter returns for null
        // becomes modifiedDate.
        final DateTime _tmpModifiedDate = DataConverters.stringToDateTime(_tmpModified);
        _item.modifiedDate = _tmpModifiedDate;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement goes back to Room's shared pool here, so a caller must not use it after
      // queryList returns.
      _statement.release();
    }
  }
}
