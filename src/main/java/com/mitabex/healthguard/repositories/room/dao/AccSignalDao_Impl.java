/*
 * Runs each AccSignalDao call as a single SQL statement against tbl_acc_signal on the RoomDatabase
 * passed in. Inserts and deletes bind their arguments and run inside a transaction, which commits
 * only when the statement finished without throwing. Reads bind their bounds into a pooled query
 * and map each cursor row to an AccSignalEntity in ascending id order. They then close the cursor
 * and release the query in a finally block. Every bound is inclusive except in removeData, which
 * keeps the row at its bound.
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

import com.mitabex.healthguard.repositories.room.entity.AccSignalEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data access for tbl_acc_signal. A row's time is its id (the columns are id and data), so
 * every time bound of AccSignalDao is a bound on id. Counts are row counts (COUNT(*)).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AccSignalDao_Impl implements AccSignalDao {
  // The database that every statement and query here runs on; each transaction is begun and ended
  // on it.
  private final RoomDatabase __db;

  // Used by insert. It binds id and data into an INSERT OR REPLACE, so a row with an existing id
  // is overwritten rather than rejected.
  private final EntityInsertionAdapter<AccSignalEntity> __insertionAdapterOfAccSignalEntity;

  // The four delete statements below are built once, one per delete method; each method acquires
  // its statement, binds it and releases it again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteBefore;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfRemoveData;

  private final SharedSQLiteStatement __preparedStmtOfRemovePeriodData;

  public AccSignalDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAccSignalEntity = new EntityInsertionAdapter<AccSignalEntity>(__db) {
      @Override
      public String createQuery() {
        // Example: inserting id 500 twice keeps only the data of the second insert.
        return "INSERT OR REPLACE INTO `tbl_acc_signal` (`id`,`data`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AccSignalEntity value) {
        stmt.bindLong(1, value.getId());
        // A null data string is stored as SQL NULL, and the queries below read it back as null.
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
        // Inclusive: deleteBefore(100) removes the row with id 100 as well.
        final String _query = "DELETE FROM tbl_acc_signal WHERE id <= ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tbl_acc_signal";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Exclusive, unlike deleteBefore: removeData(100) keeps the row with id 100 and removes
        // ids 99 and below.
        final String _query = "DELETE FROM tbl_acc_signal WHERE id < ?";
        return _query;
      }
    };
    this.__preparedStmtOfRemovePeriodData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both ends are inclusive. If the first bound is larger than the second, no row matches
        // and nothing is deleted.
        final String _query = "DELETE FROM tbl_acc_signal WHERE id >= ? AND id <= ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final AccSignalEntity obj) {
    // Room's check that this blocking call is not made from inside a suspending transaction; it
    // runs before any statement is touched.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAccSignalEntity.insert(obj);
      // Reached only when the insert did not throw; otherwise endTransaction in the finally block
      // rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBefore(final long time) {
    __db.assertNotSuspendingTransaction();
    // The arguments are bound before the transaction starts. The release in the finally block
    // hands the statement back even when the delete throws.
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
  public void removeData(final long time) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveData.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, time);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveData.release(_stmt);
    }
  }

  @Override
  public void removePeriodData(final long time1, final long time2) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemovePeriodData.acquire();
    int _argIndex = 1;
    // time1 is the lower bound and time2 the upper bound, matching the two placeholders in order.
    _stmt.bindLong(_argIndex, time1);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, time2);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemovePeriodData.release(_stmt);
    }
  }

  @Override
  public List<AccSignalEntity> getData(final long time) {
    // Rows come back in ascending id, so the earliest comes first. An empty table, or a bound past
    // the last id, gives an empty list.
    final String _sql = "SELECT `tbl_acc_signal`.`id` AS `id`, `tbl_acc_signal`.`data` AS `data` FROM tbl_acc_signal WHERE id >= ? ORDER BY id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, time);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      // Sized to the cursor's row count, so the list does not grow while it is filled.
      final List<AccSignalEntity> _result = new ArrayList<AccSignalEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AccSignalEntity _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpData;
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmpData = null;
        } else {
          _tmpData = _cursor.getString(_cursorIndexOfData);
        }
        _item = new AccSignalEntity(_tmpId,_tmpData);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AccSignalEntity> getPeriodData(final long time1, final long time2) {
    // Uses the same inclusive range as removePeriodData and getPeriodCount, so a count taken with
    // the same bounds equals this list's size if nothing is written in between.
    final String _sql = "SELECT `tbl_acc_signal`.`id` AS `id`, `tbl_acc_signal`.`data` AS `data` FROM tbl_acc_signal WHERE id >= ? AND id <= ? ORDER BY id ASC";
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
      final List<AccSignalEntity> _result = new ArrayList<AccSignalEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AccSignalEntity _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpData;
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmpData = null;
        } else {
          _tmpData = _cursor.getString(_cursorIndexOfData);
        }
        _item = new AccSignalEntity(_tmpId,_tmpData);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AccSignalEntity> getBefore(final long time) {
    // Selects exactly the rows that deleteBefore with the same time would remove, the bound itself
    // included.
    final String _sql = "SELECT `tbl_acc_signal`.`id` AS `id`, `tbl_acc_signal`.`data` AS `data` FROM tbl_acc_signal WHERE id <= ? ORDER BY id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, time);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final List<AccSignalEntity> _result = new ArrayList<AccSignalEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AccSignalEntity _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpData;
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmpData = null;
        } else {
          _tmpData = _cursor.getString(_cursorIndexOfData);
        }
        _item = new AccSignalEntity(_tmpId,_tmpData);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCount(final long time) {
    // Counts the rows that getData would return for the same time.
    final String _sql = "SELECT COUNT(*) FROM tbl_acc_signal WHERE id >= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, time);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) yields one row even on an empty table, holding 0; the else branch only covers a
      // cursor with no row at all.
      if(_cursor.moveToFirst()) {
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

  @Override
  public int getAllCount() {
    final String _sql = "SELECT COUNT(*) FROM tbl_acc_signal";
    // The query takes no arguments, so the pooled query is acquired with zero bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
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

  @Override
  public int getPeriodCount(final long time1, final long time2) {
    // Example: with rows at ids 10, 20 and 30, the bounds 10 and 20 give 2.
    final String _sql = "SELECT COUNT(*) FROM tbl_acc_signal WHERE id >= ? AND id <= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, time1);
    _argIndex = 2;
    _statement.bindLong(_argIndex, time2);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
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

  // No type converters are listed, because both columns map directly to a long and a string.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
