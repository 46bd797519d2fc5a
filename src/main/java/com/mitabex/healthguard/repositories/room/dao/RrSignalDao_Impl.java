/*
 * Writes and reads tbl_rr_signal rows, each a long id with an optional text payload, through the
 * RoomDatabase passed to the constructor. Writes use one insertion adapter and two shared delete
 * statements, all built once in the constructor and reused, and each write runs in its own
 * transaction. Reads bind their bounds into a pooled query, walk the cursor and build one
 * RrSignalEntity per row. Every range compares ids inclusively, so a row whose id equals the bound
 * is both returned by getBefore and removed by deleteBefore.
 */
package com.mitabex.healthguard.repositories.room.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mitabex.healthguard.repositories.room.entity.RrSignalEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data access for tbl_rr_signal. A row's time is its id, oldest first in every read.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RrSignalDao_Impl implements RrSignalDao {
  // Every statement and transaction in this class runs against this database, and the adapters
  // below are tied to it as well.
  private final RoomDatabase __db;

  // Because the insert uses OR REPLACE, an id that already exists has its row overwritten rather
  // than failing, so two signals with the same id leave only the later one.
  private final EntityInsertionAdapter<RrSignalEntity> __insertionAdapterOfRrSignalEntity;

  // Compiled once and handed out through acquire/release, so repeated deleteBefore calls reuse one
  // statement while it is free.
  private final SharedSQLiteStatement __preparedStmtOfDeleteBefore;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public RrSignalDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRrSignalEntity = new EntityInsertionAdapter<RrSignalEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `tbl_rr_signal` (`id`,`data`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RrSignalEntity value) {
        stmt.bindLong(1, value.getId());
        // A null payload is written as SQL NULL, which the readers below turn back into a null
        // string.
        if (value.getData() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getData());
        }
      }
    };
    this.__preparedStmtOfDeleteBefore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The bound is inclusive: with ids 100, 200 and 300 and time 200, rows 100 and 200 are
        // removed and 300 stays.
        final String _query = "DELETE FROM tbl_rr_signal WHERE id <= ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tbl_rr_signal";
        return _query;
      }
    };
  }

  @Override
  public void insert(final RrSignalEntity obj) {
    // Refuses to run while the calling thread is inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRrSignalEntity.insert(obj);
      // Only this call makes endTransaction commit; if the insert throws, it is skipped and the
      // row is rolled back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBefore(final long time) {
    __db.assertNotSuspendingTransaction();
    // The statement is taken and bound before the transaction starts, and released in the finally
    // block so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBefore.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, time);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBefore.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    // Nothing is bound here; the whole table is emptied in one transaction.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<RrSignalEntity> getBefore(final long time) {
    // Uses the same inclusive bound as deleteBefore, so with no writes in between this returns
    // exactly the rows a deleteBefore with the same time would remove.
    final String _sql = "SELECT `tbl_rr_signal`.`id` AS `id`, `tbl_rr_signal`.`data` AS `data` FROM tbl_rr_signal WHERE id <= ? ORDER BY id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, time);
    __db.assertNotSuspendingTransaction();
    // Runs outside any explicit transaction. The false argument leaves the cursor uncopied, and
    // null means there is no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Throws if the result lacks the column, so a renamed column fails here instead of yielding
      // wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      // The row count sizes the list up front. An empty result gives an empty list, never null.
      final List<RrSignalEntity> _result = new ArrayList<RrSignalEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RrSignalEntity _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpData;
        // A NULL payload comes back as null, not as an empty string.
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmpData = null;
        } else {
          _tmpData = _cursor.getString(_cursorIndexOfData);
        }
        _item = new RrSignalEntity(_tmpId,_tmpData);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RrSignalEntity> getAll() {
    // Reads the whole table with no limit, oldest first, so the list grows with the row count.
    final String _sql = "SELECT `tbl_rr_signal`.`id` AS `id`, `tbl_rr_signal`.`data` AS `data` FROM tbl_rr_signal ORDER BY id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final List<RrSignalEntity> _result = new ArrayList<RrSignalEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RrSignalEntity _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpData;
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmpData = null;
        } else {
          _tmpData = _cursor.getString(_cursorIndexOfData);
        }
        _item = new RrSignalEntity(_tmpId,_tmpData);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RrSignalEntity> getPeriodData(final long time1, final long time2) {
    // Both bounds are inclusive: with ids 100, 200 and 300, time1 150 and time2 300 return 200 and
    // 300. If time1 is greater than time2, no row matches and the list is empty.
    final String _sql = "SELECT `tbl_rr_signal`.`id` AS `id`, `tbl_rr_signal`.`data` AS `data` FROM tbl_rr_signal WHERE id >= ? AND id <= ? ORDER BY id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, time1);
    _argIndex = 2;
    _statement.bindLong(_argIndex, time2);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final List<RrSignalEntity> _result = new ArrayList<RrSignalEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RrSignalEntity _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpData;
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmpData = null;
        } else {
          _tmpData = _cursor.getString(_cursorIndexOfData);
        }
        _item = new RrSignalEntity(_tmpId,_tmpData);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int count() {
    // COUNT(*) returns one row even for an empty table, and its value there is 0.
    final String _sql = "SELECT COUNT(*) FROM tbl_rr_signal";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // Reached only if the cursor has no rows at all, in which case the count is reported as 0.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed, because both columns map directly to an integer and a text
  // value.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
