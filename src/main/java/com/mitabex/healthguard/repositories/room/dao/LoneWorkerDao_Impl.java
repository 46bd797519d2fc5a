/*
 * Stores timed samples of heart rate and accY in tbl_lone_worker and answers questions about a
 * time window. The constructor prepares a batch insert adapter and three shared delete statements
 * on the given database. Writes run in transactions that commit only on success. Reads bind the
 * window bounds into pooled queries and release cursor and query in finally. Every window method
 * uses the same inclusive bounds, id >= time1 and id <= time2, so counts, averages, lists and
 * deletes for the same pair cover the same rows.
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

import com.mitabex.healthguard.repositories.room.entity.LoneWorkerEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data access for tbl_lone_worker (columns id, heartRate, accY). A row's time is its id, so the
 * utcTime of LoneWorkerDao is id here and its accYMean is the accY column.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LoneWorkerDao_Impl implements LoneWorkerDao {
  // Database that the insert adapter, the shared statements and every query run on.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LoneWorkerEntity> __insertionAdapterOfLoneWorkerEntity;

  private final SharedSQLiteStatement __preparedStmtOfRemoveOldData;

  private final SharedSQLiteStatement __preparedStmtOfRemovePeriodData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public LoneWorkerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means a sample whose id already exists overwrites that row. A batch
    // containing the same id twice keeps the later entry.
    this.__insertionAdapterOfLoneWorkerEntity = new EntityInsertionAdapter<LoneWorkerEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `tbl_lone_worker` (`id`,`heartRate`,`accY`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LoneWorkerEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getHeartRate());
        // heartRate and accY are ints widened to longs for binding and read back with getInt.
        stmt.bindLong(3, value.getAccY());
      }
    };
    // Strict lower cutoff: with ids 10, 20 and 30, removeOldData(20) deletes only 10.
    this.__preparedStmtOfRemoveOldData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tbl_lone_worker WHERE id < ?";
        return _query;
      }
    };
    // Both bounds are inclusive. removePeriodData(10, 20) deletes ids 10, 15 and 20. A time1
    // greater than time2 matches nothing and deletes nothing.
    this.__preparedStmtOfRemovePeriodData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tbl_lone_worker WHERE id >= ? AND id <= ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tbl_lone_worker";
        return _query;
      }
    };
  }

  @Override
  public void insert(final List<LoneWorkerEntity> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written inside one transaction. If any row fails, every row of the batch
      // is rolled back. An empty list writes nothing and still commits.
      __insertionAdapterOfLoneWorkerEntity.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeOldData(final long time) {
    __db.assertNotSuspendingTransaction();
    // The statement is bound, run and then released in finally after endTransaction, so it is
    // returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveOldData.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, time);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveOldData.release(_stmt);
    }
  }

  @Override
  public void removePeriodData(final long time1, final long time2) {
    __db.assertNotSuspendingTransaction();
    // Binding order matters: time1 goes to index 1 (the >= bound) and time2 to index 2 (the <=
    // bound).
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemovePeriodData.acquire();
    int _argIndex = 1;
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
  public List<LoneWorkerEntity> getPeriodData(final long time1, final long time2) {
    // Same inclusive bounds as removePeriodData, sorted oldest first. With ids 5, 10 and 15,
    // getPeriodData(5, 10) returns the rows for 5 and 10.
    final String _sql = "SELECT `tbl_lone_worker`.`id` AS `id`, `tbl_lone_worker`.`heartRate` AS `heartRate`, `tbl_lone_worker`.`accY` AS `accY` FROM tbl_lone_worker WHERE id >= ? AND id <= ? ORDER BY id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, time1);
    _argIndex = 2;
    _statement.bindLong(_argIndex, time2);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "heartRate");
      final int _cursorIndexOfAccY = CursorUtil.getColumnIndexOrThrow(_cursor, "accY");
      // The list is presized from the cursor's row count. An empty window gives an empty list, not
      // null.
      final List<LoneWorkerEntity> _result = new ArrayList<LoneWorkerEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LoneWorkerEntity _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final int _tmpHeartRate;
        _tmpHeartRate = _cursor.getInt(_cursorIndexOfHeartRate);
        final int _tmpAccY;
        _tmpAccY = _cursor.getInt(_cursorIndexOfAccY);
        _item = new LoneWorkerEntity(_tmpId,_tmpHeartRate,_tmpAccY);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getAllCount() {
    // Counts every row, ignoring time. An aggregate without GROUP BY yields one row, so the 0
    // branch only guards an empty cursor.
    final String _sql = "SELECT COUNT(*) FROM tbl_lone_worker";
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
    // Uses the same bounds as getPeriodData, so with no writes in between this equals that list's
    // size.
    final String _sql = "SELECT COUNT(*) FROM tbl_lone_worker WHERE id >= ? AND id <= ?";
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

  // Example: heartRate values 70, 71 and 71 in the window average to 70.666..., which is returned
  // as 70.
  @Override
  public int getPeriodHeartRateAvg(final long time1, final long time2) {
    // getInt cuts the fraction off the average; an empty range gives NULL, read as 0.
    final String _sql = "SELECT AVG(heartRate) FROM tbl_lone_worker WHERE id >= ? AND id <= ?";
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

  @Override
  public int getPeriodAccYAvg(final long time1, final long time2) {
    // Truncation goes toward zero, so accY values -3 and -4 average -3.5 and come back as -3. An
    // empty window also reads 0, which looks the same as a real mean of 0.
    final String _sql = "SELECT AVG(accY) FROM tbl_lone_worker WHERE id >= ? AND id <= ?";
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

  // Returns no classes, because every column is a plain number with a built-in binding.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
