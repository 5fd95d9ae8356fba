/*
 * Stores and loads checklist response rows in the SQLite table checklist_response_entity through a
 * RoomDatabase. Each entity's eleven fields map to eleven columns, with Converters turning the
 * date and the Map<String, Boolean> into text. The constructor builds three reusable write
 * statements (insert, delete by id, full update by id) and one shared statement that clears the
 * table. Each write method wraps its statement in its own transaction. Each read binds its
 * arguments into a pooled query, resolves column positions by name, and rebuilds entities row by
 * row from the cursor. The object keeps no per-call state, so the methods can be called in any
 * order.
 */
package com.galnonia.instructor.ui.android.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galnonia.instructor.ui.android.util.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * All state lives in the final fields set by the constructor. Every method acquires its own
 * statement or cursor and releases it before returning.
 */
public final class ChecklistResponseDao_Impl implements ChecklistResponseDao {
  /**
   * Database that every method runs against; the write methods open and close a transaction on it,
   * and the read methods query it directly.
   */
  public final RoomDatabase __db;

  /**
   * Reusable INSERT for whole entities; the parameter numbers in its bind method must follow the
   * column list in its createQuery.
   */
  public final EntityInsertionAdapter<ChecklistResponseEntity> __insertionAdapterOfChecklistResponseEntity;

  /**
   * Removes the row whose id equals the entity's id; no other field of the entity is looked at.
   */
  public final EntityDeletionOrUpdateAdapter<ChecklistResponseEntity> __deletionAdapterOfChecklistResponseEntity;

  /**
   * Rewrites all eleven columns of the row whose id equals the entity's id.
   */
  public final EntityDeletionOrUpdateAdapter<ChecklistResponseEntity> __updateAdapterOfChecklistResponseEntity;

  /**
   * DELETE with no WHERE clause, shared across calls: acquire hands out the statement and release
   * returns it.
   */
  public final SharedSQLiteStatement __preparedStmtOfClearChecklistResponseTable;

  /**
   * Only wires each statement holder to __db; the SQL text of each holder comes from its
   * createQuery override.
   */
  public ChecklistResponseDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChecklistResponseEntity = new EntityInsertionAdapter<ChecklistResponseEntity>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, ChecklistResponseEntity value) {
        // Parameters follow the INSERT column list: 1 is id, 2 is checklist_id, and so on up to 11
        // for attempt_number. Nullable fields take bindNull instead of passing null to bindString
        // or bindLong.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
        if (value.getChecklistId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getChecklistId());
        }
        if (value.getChecklistVersion() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, value.getChecklistVersion());
        }
        // created_at is stored as text; the converter's string is bound as is, and a null result
        // becomes SQL NULL.
        final String _tmp = Converters.dateTimeToString(value.getCreatedAt());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        // The data column holds the whole map as one string from Converters.mapToString, the same
        // form that getQueueCount compares against.
        final String _tmp_1 = Converters.mapToString(value.getData());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_1);
        }
        if (value.getEvaluationNote() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getEvaluationNote());
        }
        // Three-state Boolean to integer: TRUE binds 1, FALSE binds 0, and null binds NULL, so an
        // unset value stays distinct from false.
        final Integer _tmp_2 = value.getPassed() == null ? null : value.getPassed() ? 1 : 0;
        if (_tmp_2 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp_2);
        }
        // readOnly is a primitive boolean, so it is always bound as 1 or 0 and never NULL;
        // getQueueCount filters on read_only = 0.
        final int _tmp_3 = value.getReadOnly() ? 1 : 0;
        statement.bindLong(8, _tmp_3);
        if (value.getAssessmentId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getAssessmentId());
        }
        if (value.getEnrollmentId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getEnrollmentId());
        }
        // attempt_number is a primitive int and is bound directly, with no null branch.
        statement.bindLong(11, value.getAttemptNumber());
      }

      @Override
      protected String createQuery() {
        // OR ABORT makes a constraint conflict, such as a duplicate key, end the statement with an
        // exception rather than replace the existing row.
        return "INSERT OR ABORT INTO `checklist_response_entity` (`id`,`checklist_id`,`checklist_version`,`created_at`,`data`,`evaluation_note`,`passed`,`read_only`,`assessment_id`,`enrollment_id`,`attempt_number`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    this.__deletionAdapterOfChecklistResponseEntity = new EntityDeletionOrUpdateAdapter<ChecklistResponseEntity>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, ChecklistResponseEntity value) {
        // Only the id is bound. With a null id the clause id = NULL is never true in SQL, so no
        // row is deleted.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
      }

      @Override
      protected String createQuery() {
        return "DELETE FROM `checklist_response_entity` WHERE `id` = ?";
      }
    };
    this.__updateAdapterOfChecklistResponseEntity = new EntityDeletionOrUpdateAdapter<ChecklistResponseEntity>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, ChecklistResponseEntity value) {
        // Parameters 1 to 11 fill the SET list in the same order as the insert adapter; parameter
        // 12 is the WHERE id.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
        if (value.getChecklistId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getChecklistId());
        }
        if (value.getChecklistVersion() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, value.getChecklistVersion());
        }
        final String _tmp = Converters.dateTimeToString(value.getCreatedAt());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        final String _tmp_1 = Converters.mapToString(value.getData());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_1);
        }
        if (value.getEvaluationNote() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getEvaluationNote());
        }
        final Integer _tmp_2 = value.getPassed() == null ? null : value.getPassed() ? 1 : 0;
        if (_tmp_2 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp_2);
        }
        final int _tmp_3 = value.getReadOnly() ? 1 : 0;
        statement.bindLong(8, _tmp_3);
        if (value.getAssessmentId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getAssessmentId());
        }
        if (value.getEnrollmentId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getEnrollmentId());
        }
        statement.bindLong(11, value.getAttemptNumber());
        // The id is bound a second time for WHERE, so the row is found by the entity's own id and
        // SET id writes back the same value. For example, id a1 gives SET id = 'a1' ... WHERE id =
        // 'a1'. An id that is not in the table updates zero rows.
        if (value.getId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getId());
        }
      }

      @Override
      protected String createQuery() {
        // OR ABORT makes a constraint violation caused by any of the new values throw, leaving the
        // row as it was.
        return "UPDATE OR ABORT `checklist_response_entity` SET `id` = ?,`checklist_id` = ?,`checklist_version` = ?,`created_at` = ?,`data` = ?,`evaluation_note` = ?,`passed` = ?,`read_only` = ?,`assessment_id` = ?,`enrollment_id` = ?,`attempt_number` = ? WHERE `id` = ?";
      }
    };
    this.__preparedStmtOfClearChecklistResponseTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row of the table is removed.
        final String _query = "DELETE FROM checklist_response_entity";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list; the Converters calls made in this class are direct static calls.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public int clearChecklistResponseTable() {
    // Checks that the call is not made from inside a suspending transaction before this method
    // blocks on the database.
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released in finally, so the
    // shared statement is handed back even when the delete throws and a later call can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearChecklistResponseTable.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, for example 0 when the table is
      // already empty.
      final int _result = _stmt.executeUpdateDelete();
      // Success is marked only after the delete has run; if the delete throws, endTransaction in
      // finally rolls the transaction back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearChecklistResponseTable.release(_stmt);
    }
  }

  @Override
  public int deleteChecklistResponse(final ChecklistResponseEntity checklistResponse) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle binds the id and runs the DELETE, returning the rows affected: 1 when the id
      // exists, and 0 when it does not or when the id is null.
      _total += __deletionAdapterOfChecklistResponseEntity.handle(checklistResponse);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ChecklistResponseEntity findChecklistResponseById(final String id) {
    // Looks up one row by id. The result is null when nothing matches, and also for a null
    // argument, because id = NULL is never true.
    final String _sql = "SELECT * FROM checklist_response_entity WHERE id = ?";
    // The pooled query is sized for one argument; release in finally returns it to the pool, so it
    // must not be touched after the method returns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    // The read runs outside any transaction; the cursor is closed in finally even if converting a
    // column throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are located by name, so their order in the table does not matter. A missing column
      // makes getColumnIndexOrThrow throw rather than read the wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChecklistId = CursorUtil.getColumnIndexOrThrow(_cursor, "checklist_id");
      final int _cursorIndexOfChecklistVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "checklist_version");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfEvaluationNote = CursorUtil.getColumnIndexOrThrow(_cursor, "evaluation_note");
      final int _cursorIndexOfPassed = CursorUtil.getColumnIndexOrThrow(_cursor, "passed");
      final int _cursorIndexOfReadOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "read_only");
      final int _cursorIndexOfAssessmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "assessment_id");
      final int _cursorIndexOfEnrollmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "enrollment_id");
      final int _cursorIndexOfAttemptNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "attempt_number");
      final ChecklistResponseEntity _result;
      // Only the first row is read; if more than one row matched, the rest would be ignored.
      if (_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpChecklistId;
        if (_cursor.isNull(_cursorIndexOfChecklistId)) {
          _tmpChecklistId = null;
        } else {
          _tmpChecklistId = _cursor.getString(_cursorIndexOfChecklistId);
        }
        // checklist_version is read as an Integer, so a NULL column comes back as null rather than
        // 0.
        final Integer _tmpChecklistVersion;
        if (_cursor.isNull(_cursorIndexOfChecklistVersion)) {
          _tmpChecklistVersion = null;
        } else {
          _tmpChecklistVersion = _cursor.getInt(_cursorIndexOfChecklistVersion);
        }
        final DateTime _tmpCreatedAt;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfCreatedAt);
        }
        // The converter receives null when the column is NULL, so Converters decides what a
        // missing created_at turns into.
        _tmpCreatedAt = Converters.stringToDateTime(_tmp);
        final Map<String, Boolean> _tmpData;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfData);
        }
        _tmpData = Converters.stringToMap(_tmp_1);
        final String _tmpEvaluationNote;
        if (_cursor.isNull(_cursorIndexOfEvaluationNote)) {
          _tmpEvaluationNote = null;
        } else {
          _tmpEvaluationNote = _cursor.getString(_cursorIndexOfEvaluationNote);
        }
        final Boolean _tmpPassed;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfPassed)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfPassed);
        }
        // Any nonzero value reads back as true: 1 or 5 gives true, 0 gives false, and NULL gives
        // null. This mirrors the 1/0/NULL that the adapters write.
        _tmpPassed = _tmp_2 == null ? null : _tmp_2 != 0;
        final boolean _tmpReadOnly;
        final int _tmp_3;
        // read_only is read with no isNull check, matching the primitive boolean that the adapters
        // always bind as 1 or 0.
        _tmp_3 = _cursor.getInt(_cursorIndexOfReadOnly);
        _tmpReadOnly = _tmp_3 != 0;
        final String _tmpAssessmentId;
        if (_cursor.isNull(_cursorIndexOfAssessmentId)) {
          _tmpAssessmentId = null;
        } else {
          _tmpAssessmentId = _cursor.getString(_cursorIndexOfAssessmentId);
        }
        final String _tmpEnrollmentId;
        if (_cursor.isNull(_cursorIndexOfEnrollmentId)) {
          _tmpEnrollmentId = null;
        } else {
          _tmpEnrollmentId = _cursor.getString(_cursorIndexOfEnrollmentId);
        }
        final int _tmpAttemptNumber;
        // attempt_number is likewise read as a plain int, since the adapters always write a number
        // there.
        _tmpAttemptNumber = _cursor.getInt(_cursorIndexOfAttemptNumber);
        // The argument order must match the entity's constructor; it follows the same column order
        // as the insert list.
        _result = new ChecklistResponseEntity(_tmpId,_tmpChecklistId,_tmpChecklistVersion,_tmpCreatedAt,_tmpData,_tmpEvaluationNote,_tmpPassed,_tmpReadOnly,_tmpAssessmentId,_tmpEnrollmentId,_tmpAttemptNumber);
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
  public List<ChecklistResponseEntity> findChecklistResponseEntitiesByAssessmentId(
      final String assessmentId, final String type) {
    // The second argument, named type, is compared with enrollment_id, and rows must match both
    // values. There is no ORDER BY, so the row order is whatever SQLite returns.
    final String _sql = "SELECT * FROM checklist_response_entity WHERE assessment_id = ? AND enrollment_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (assessmentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, assessmentId);
    }
    _argIndex = 2;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChecklistId = CursorUtil.getColumnIndexOrThrow(_cursor, "checklist_id");
      final int _cursorIndexOfChecklistVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "checklist_version");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfEvaluationNote = CursorUtil.getColumnIndexOrThrow(_cursor, "evaluation_note");
      final int _cursorIndexOfPassed = CursorUtil.getColumnIndexOrThrow(_cursor, "passed");
      final int _cursorIndexOfReadOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "read_only");
      final int _cursorIndexOfAssessmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "assessment_id");
      final int _cursorIndexOfEnrollmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "enrollment_id");
      final int _cursorIndexOfAttemptNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "attempt_number");
      // The list is presized from the row count. No match yields an empty list, never null.
      final List<ChecklistResponseEntity> _result = new ArrayList<ChecklistResponseEntity>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits every row, the first
      // included, exactly once.
      while(_cursor.moveToNext()) {
        final ChecklistResponseEntity _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpChecklistId;
        if (_cursor.isNull(_cursorIndexOfChecklistId)) {
          _tmpChecklistId = null;
        } else {
          _tmpChecklistId = _cursor.getString(_cursorIndexOfChecklistId);
        }
        final Integer _tmpChecklistVersion;
        if (_cursor.isNull(_cursorIndexOfChecklistVersion)) {
          _tmpChecklistVersion = null;
        } else {
          _tmpChecklistVersion = _cursor.getInt(_cursorIndexOfChecklistVersion);
        }
        final DateTime _tmpCreatedAt;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfCreatedAt);
        }
        _tmpCreatedAt = Converters.stringToDateTime(_tmp);
        final Map<String, Boolean> _tmpData;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfData);
        }
        _tmpData = Converters.stringToMap(_tmp_1);
        final String _tmpEvaluationNote;
        if (_cursor.isNull(_cursorIndexOfEvaluationNote)) {
          _tmpEvaluationNote = null;
        } else {
          _tmpEvaluationNote = _cursor.getString(_cursorIndexOfEvaluationNote);
        }
        final Boolean _tmpPassed;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfPassed)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfPassed);
        }
        _tmpPassed = _tmp_2 == null ? null : _tmp_2 != 0;
        final boolean _tmpReadOnly;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfReadOnly);
        _tmpReadOnly = _tmp_3 != 0;
        final String _tmpAssessmentId;
        if (_cursor.isNull(_cursorIndexOfAssessmentId)) {
          _tmpAssessmentId = null;
        } else {
          _tmpAssessmentId = _cursor.getString(_cursorIndexOfAssessmentId);
        }
        final String _tmpEnrollmentId;
        if (_cursor.isNull(_cursorIndexOfEnrollmentId)) {
          _tmpEnrollmentId = null;
        } else {
          _tmpEnrollmentId = _cursor.getString(_cursorIndexOfEnrollmentId);
        }
        final int _tmpAttemptNumber;
        _tmpAttemptNumber = _cursor.getInt(_cursorIndexOfAttemptNumber);
        _item = new ChecklistResponseEntity(_tmpId,_tmpChecklistId,_tmpChecklistVersion,_tmpCreatedAt,_tmpData,_tmpEvaluationNote,_tmpPassed,_tmpReadOnly,_tmpAssessmentId,_tmpEnrollmentId,_tmpAttemptNumber);
        // Each row becomes a new entity, appended in cursor order.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChecklistResponseEntity> findChecklistResponseEntitiesByChecklistId(
      final String checklistId, final int version, final String enrollmentId) {
    // Filters by checklist, version and enrollment. ORDER BY attempt_number ASC returns attempts
    // from lowest to highest, for example 1, 2, 3.
    final String _sql = "SELECT * FROM checklist_response_entity WHERE checklist_id = ? AND checklist_version = ? AND enrollment_id = ? ORDER BY attempt_number ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (checklistId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, checklistId);
    }
    _argIndex = 2;
    // version is a primitive int and is always bound as a number, so this query never matches rows
    // whose checklist_version is NULL.
    _statement.bindLong(_argIndex, version);
    _argIndex = 3;
    if (enrollmentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, enrollmentId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChecklistId = CursorUtil.getColumnIndexOrThrow(_cursor, "checklist_id");
      final int _cursorIndexOfChecklistVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "checklist_version");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfEvaluationNote = CursorUtil.getColumnIndexOrThrow(_cursor, "evaluation_note");
      final int _cursorIndexOfPassed = CursorUtil.getColumnIndexOrThrow(_cursor, "passed");
      final int _cursorIndexOfReadOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "read_only");
      final int _cursorIndexOfAssessmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "assessment_id");
      final int _cursorIndexOfEnrollmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "enrollment_id");
      final int _cursorIndexOfAttemptNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "attempt_number");
      // An enrollment with no attempts on this checklist version yields an empty list.
      final List<ChecklistResponseEntity> _result = new ArrayList<ChecklistResponseEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChecklistResponseEntity _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpChecklistId;
        if (_cursor.isNull(_cursorIndexOfChecklistId)) {
          _tmpChecklistId = null;
        } else {
          _tmpChecklistId = _cursor.getString(_cursorIndexOfChecklistId);
        }
        final Integer _tmpChecklistVersion;
        if (_cursor.isNull(_cursorIndexOfChecklistVersion)) {
          _tmpChecklistVersion = null;
        } else {
          _tmpChecklistVersion = _cursor.getInt(_cursorIndexOfChecklistVersion);
        }
        final DateTime _tmpCreatedAt;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfCreatedAt);
        }
        _tmpCreatedAt = Converters.stringToDateTime(_tmp);
        final Map<String, Boolean> _tmpData;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfData);
        }
        _tmpData = Converters.stringToMap(_tmp_1);
        final String _tmpEvaluationNote;
        if (_cursor.isNull(_cursorIndexOfEvaluationNote)) {
          _tmpEvaluationNote = null;
        } else {
          _tmpEvaluationNote = _cursor.getString(_cursorIndexOfEvaluationNote);
        }
        final Boolean _tmpPassed;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfPassed)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfPassed);
        }
        _tmpPassed = _tmp_2 == null ? null : _tmp_2 != 0;
        final boolean _tmpReadOnly;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfReadOnly);
        _tmpReadOnly = _tmp_3 != 0;
        final String _tmpAssessmentId;
        if (_cursor.isNull(_cursorIndexOfAssessmentId)) {
          _tmpAssessmentId = null;
        } else {
          _tmpAssessmentId = _cursor.getString(_cursorIndexOfAssessmentId);
        }
        final String _tmpEnrollmentId;
        if (_cursor.isNull(_cursorIndexOfEnrollmentId)) {
          _tmpEnrollmentId = null;
        } else {
          _tmpEnrollmentId = _cursor.getString(_cursorIndexOfEnrollmentId);
        }
        final int _tmpAttemptNumber;
        _tmpAttemptNumber = _cursor.getInt(_cursorIndexOfAttemptNumber);
        _item = new ChecklistResponseEntity(_tmpId,_tmpChecklistId,_tmpChecklistVersion,_tmpCreatedAt,_tmpData,_tmpEvaluationNote,_tmpPassed,_tmpReadOnly,_tmpAssessmentId,_tmpEnrollmentId,_tmpAttemptNumber);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChecklistResponseEntity> findChecklistResponseEntitiesByEnrollmentId(
      final String enrollmentId) {
    // Returns every response for one enrollment, across all checklists and assessments, in no
    // stated order. A null argument matches no row.
    final String _sql = "SELECT * FROM checklist_response_entity WHERE enrollment_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (enrollmentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, enrollmentId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChecklistId = CursorUtil.getColumnIndexOrThrow(_cursor, "checklist_id");
      final int _cursorIndexOfChecklistVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "checklist_version");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfEvaluationNote = CursorUtil.getColumnIndexOrThrow(_cursor, "evaluation_note");
      final int _cursorIndexOfPassed = CursorUtil.getColumnIndexOrThrow(_cursor, "passed");
      final int _cursorIndexOfReadOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "read_only");
      final int _cursorIndexOfAssessmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "assessment_id");
      final int _cursorIndexOfEnrollmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "enrollment_id");
      final int _cursorIndexOfAttemptNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "attempt_number");
      // The same row mapping as the other list queries; a change to the column set has to be made
      // in each of them.
      final List<ChecklistResponseEntity> _result = new ArrayList<ChecklistResponseEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChecklistResponseEntity _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpChecklistId;
        if (_cursor.isNull(_cursorIndexOfChecklistId)) {
          _tmpChecklistId = null;
        } else {
          _tmpChecklistId = _cursor.getString(_cursorIndexOfChecklistId);
        }
        final Integer _tmpChecklistVersion;
        if (_cursor.isNull(_cursorIndexOfChecklistVersion)) {
          _tmpChecklistVersion = null;
        } else {
          _tmpChecklistVersion = _cursor.getInt(_cursorIndexOfChecklistVersion);
        }
        final DateTime _tmpCreatedAt;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfCreatedAt);
        }
        _tmpCreatedAt = Converters.stringToDateTime(_tmp);
        final Map<String, Boolean> _tmpData;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfData);
        }
        _tmpData = Converters.stringToMap(_tmp_1);
        final String _tmpEvaluationNote;
        if (_cursor.isNull(_cursorIndexOfEvaluationNote)) {
          _tmpEvaluationNote = null;
        } else {
          _tmpEvaluationNote = _cursor.getString(_cursorIndexOfEvaluationNote);
        }
        final Boolean _tmpPassed;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfPassed)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfPassed);
        }
        _tmpPassed = _tmp_2 == null ? null : _tmp_2 != 0;
        final boolean _tmpReadOnly;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfReadOnly);
        _tmpReadOnly = _tmp_3 != 0;
        final String _tmpAssessmentId;
        if (_cursor.isNull(_cursorIndexOfAssessmentId)) {
          _tmpAssessmentId = null;
        } else {
          _tmpAssessmentId = _cursor.getString(_cursorIndexOfAssessmentId);
        }
        final String _tmpEnrollmentId;
        if (_cursor.isNull(_cursorIndexOfEnrollmentId)) {
          _tmpEnrollmentId = null;
        } else {
          _tmpEnrollmentId = _cursor.getString(_cursorIndexOfEnrollmentId);
        }
        final int _tmpAttemptNumber;
        _tmpAttemptNumber = _cursor.getInt(_cursorIndexOfAttemptNumber);
        _item = new ChecklistResponseEntity(_tmpId,_tmpChecklistId,_tmpChecklistVersion,_tmpCreatedAt,_tmpData,_tmpEvaluationNote,_tmpPassed,_tmpReadOnly,_tmpAssessmentId,_tmpEnrollmentId,_tmpAttemptNumber);
        // Rows are added in the order the cursor returns them.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts pending rows; the caller supplies the map value that counts as "no data".
   */
  @Override
  public int getQueueCount(final Map<String, Boolean> emptyData) {
    // Counts rows with read_only = 0 that have any content: a non-null passed, data that differs
    // from the serialized emptyData, or a non-null evaluation_note. For example, a row with
    // read_only 0, passed NULL, data equal to the emptyData string and note NULL is not counted;
    // giving it the note ok makes it count. A NULL data column, or a NULL bound argument, makes
    // data != ? unknown, so that term alone never counts such a row.
    final String _sql = "SELECT COUNT(*) FROM checklist_response_entity WHERE read_only = 0 AND (passed IS NOT NULL OR data != ? OR evaluation_note IS NOT NULL)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // emptyData goes through the same mapToString as the data column, so the test is plain string
    // equality between two serialized forms.
    final String _tmp = Converters.mapToString(emptyData);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always produces one row; the 0 branch only covers a cursor that has no rows.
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

  /**
   * Writes one new row inside its own transaction; the new row id is not returned.
   */
  @Override
  public void insertChecklistResponseEntity(final ChecklistResponseEntity assessmentObject) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insert binds the entity and executes once. A conflict under OR ABORT throws here, so
      // setTransactionSuccessful is skipped and the transaction rolls back.
      __insertionAdapterOfChecklistResponseEntity.insert(assessmentObject);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Overwrites the stored row that has the same id, inside its own transaction.
   */
  @Override
  public int updateChecklistResponse(final ChecklistResponseEntity checklistObject) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // Returns the rows changed: 1 when a row with the entity's id exists, 0 otherwise. No row is
      // inserted as a fallback.
      _total += __updateAdapterOfChecklistResponseEntity.handle(checklistObject);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      // Ends the transaction on every path; when an exception skips setTransactionSuccessful, the
      // update is rolled back.
      __db.endTransaction();
    }
  }
}
