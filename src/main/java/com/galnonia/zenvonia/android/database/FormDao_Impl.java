/*
 * Room-style implementation of InstanceDao over the `instance` table, all bound to one
 * RoomDatabase. The constructor prepares an insert adapter, delete and update adapters keyed on
 * id, and one shared statement that empties the table. Each write runs in its own transaction, and
 * a throw before setTransactionSuccessful rolls that transaction back. Each read binds its
 * arguments into a pooled RoomSQLiteQuery, maps at most the first row into an InstanceEntity, then
 * closes the cursor and releases the query. Dates are stored as text through DateTimeConverters
 * and submitted as 0 or 1. Every call asserts that no suspending transaction is open.
 */
package com.galnonia.zenvonia.android.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.instance.storage.DateTimeConverters;
import app.instance.storage.InstanceDao;
import app.instance.storage.InstanceEntity;

@SuppressWarnings("unchecked")
public final class FormDao_Impl implements InstanceDao {
  public final RoomDatabase database;

  public final EntityInsertionAdapter<InstanceEntity> insertAdapter;

  public final EntityDeletionOrUpdateAdapter<InstanceEntity> deleteAdapter;

  public final EntityDeletionOrUpdateAdapter<InstanceEntity> updateAdapter;

  /**
   * One compiled statement reused across calls. Each acquire must be paired with a release.
   */
  public final SharedSQLiteStatement clearStatement;

  public FormDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<InstanceEntity>(database) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint conflict makes the insert throw, and insertInstance then
        // rolls back.
        return "INSERT OR ABORT INTO `instance` (`id`,`form_uri`,`instance_string`,`modified_date`,`submitted`,`submission_date`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InstanceEntity value) {
        // Parameters 1 to 6 follow the column list order. A null string field binds SQL NULL.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.formUri == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.formUri);
        }
        if (value.instanceString == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.instanceString);
        }
        final String _tmp;
        // A null date, or whatever the converter maps to null, is stored as NULL.
        _tmp = DateTimeConverters.dateTimeToString(value.modifiedDate);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final int _tmp_1;
        // Booleans are stored as 1 or 0 and read back later as true when the value is non-zero.
        _tmp_1 = value.submitted ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        final String _tmp_2;
        _tmp_2 = DateTimeConverters.dateTimeToString(value.submissionDate);
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_2);
        }
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<InstanceEntity>(database) {
      @Override
      public String createQuery() {
        // Rows are matched by id alone, so the entity's other fields do not matter. A null id
        // binds NULL, and `id = NULL` never matches, so nothing is deleted.
        return "DELETE FROM `instance` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InstanceEntity value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<InstanceEntity>(database) {
      @Override
      public String createQuery() {
        // id appears twice. Parameter 1 sets it and parameter 7 selects the row, and both are
        // bound from id, so an update never changes a row's id.
        return "UPDATE OR ABORT `instance` SET `id` = ?,`form_uri` = ?,`instance_string` = ?,`modified_date` = ?,`submitted` = ?,`submission_date` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InstanceEntity value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.formUri == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.formUri);
        }
        if (value.instanceString == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.instanceString);
        }
        final String _tmp;
        _tmp = DateTimeConverters.dateTimeToString(value.modifiedDate);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final int _tmp_1;
        _tmp_1 = value.submitted ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        final String _tmp_2;
        _tmp_2 = DateTimeConverters.dateTimeToString(value.submissionDate);
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_2);
        }
        if (value.id == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.id);
        }
      }
    };
    this.clearStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row is removed.
        final String _query = "DELETE FROM instance";
        return _query;
      }
    };
  }

  @Override
  public void insertInstance(InstanceEntity instance) {
    // Checked before the transaction opens, so the call fails fast instead of blocking inside a
    // suspending transaction.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertAdapter.insert(instance);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int deleteInstance(InstanceEntity instance) {
    int _total = 0;
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Adds the number of rows deleted, which is 0 when no row has that id.
      _total +=deleteAdapter.handle(instance);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void updateInstance(InstanceEntity instance) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The affected-row count is discarded, so updating an id with no row silently changes
      // nothing.
      updateAdapter.handle(instance);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int clearInstanceTable() {
    database.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after it ends, so the shared
    // statement is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = clearStatement.acquire();
    database.beginTransaction();
    try {
      // Returns the number of rows removed, for example 5 for a table of 5 rows.
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      clearStatement.release(_stmt);
    }
  }

  @Override
  public InstanceEntity findLatestInstanceByFormUri(String instanceId, boolean submitted) {
    // Picks the most recently modified row for that form_uri and submitted state. modified_date is
    // text, so "most recent" follows the string order of the converter's format. NULL dates sort
    // last in descending order.
    final String _sql = "SELECT * FROM instance WHERE form_uri = ? AND submitted = ? ORDER BY modified_date DESC LIMIT 1";
    // Borrowed from Room's query pool with room for 2 arguments, and released in the finally
    // block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null argument binds NULL, and form_uri = NULL matches no row, so the method returns null.
    if (instanceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, instanceId);
    }
    _argIndex = 2;
    final int _tmp;
    _tmp = submitted ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column positions are looked up by name so SELECT * column order does not matter. A missing
      // column throws instead of reading the wrong field.
      final int _cursorIndexOfInstanceId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFormUri = CursorUtil.getColumnIndexOrThrow(_cursor, "form_uri");
      final int _cursorIndexOfInstanceString = CursorUtil.getColumnIndexOrThrow(_cursor, "instance_string");
      final int _cursorIndexOfModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_date");
      final int _cursorIndexOfSubmitted = CursorUtil.getColumnIndexOrThrow(_cursor, "submitted");
      final int _cursorIndexOfSubmissionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "submission_date");
      final InstanceEntity _result;
      // An empty result gives null rather than an empty entity.
      if (_cursor.moveToFirst()) {
        _result = new InstanceEntity();
        _result.id = _cursor.getString(_cursorIndexOfInstanceId);
        _result.formUri = _cursor.getString(_cursorIndexOfFormUri);
        _result.instanceString = _cursor.getString(_cursorIndexOfInstanceString);
        _result.modifiedDate = DateTimeConverters.stringToDateTime(_cursor.getString(_cursorIndexOfModifiedDate));
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSubmitted);
        _result.submitted = _tmp_1 != 0;
        _result.submissionDate = DateTimeConverters.stringToDateTime(_cursor.getString(_cursorIndexOfSubmissionDate));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public InstanceEntity findInstanceById(String instanceId) {
    // A null id binds NULL and matches nothing, so the method returns null.
    final String _sql = "SELECT * FROM instance WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (instanceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, instanceId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfInstanceId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFormUri = CursorUtil.getColumnIndexOrThrow(_cursor, "form_uri");
      final int _cursorIndexOfInstanceString = CursorUtil.getColumnIndexOrThrow(_cursor, "instance_string");
      final int _cursorIndexOfModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_date");
      final int _cursorIndexOfSubmitted = CursorUtil.getColumnIndexOrThrow(_cursor, "submitted");
      final int _cursorIndexOfSubmissionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "submission_date");
      final InstanceEntity _result;
      if (_cursor.moveToFirst()) {
        _result = new InstanceEntity();
        _result.id = _cursor.getString(_cursorIndexOfInstanceId);
        _result.formUri = _cursor.getString(_cursorIndexOfFormUri);
        _result.instanceString = _cursor.getString(_cursorIndexOfInstanceString);
        _result.modifiedDate = DateTimeConverters.stringToDateTime(_cursor.getString(_cursorIndexOfModifiedDate));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSubmitted);
        _result.submitted = _tmp != 0;
        _result.submissionDate = DateTimeConverters.stringToDateTime(_cursor.getString(_cursorIndexOfSubmissionDate));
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
  public int getQueueCount() {
    // Counts rows not yet submitted. For example, three rows with submitted 0, 1, 0 give 2. The
    // adapters always bind submitted as 0 or 1, so COUNT(submitted) equals the row count.
    final String _sql = "SELECT COUNT(submitted) FROM instance WHERE submitted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _result;
      // An aggregate query yields one row, so the 0 fallback covers only an empty cursor.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
