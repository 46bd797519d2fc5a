/*
 * Keeps the points of a heart-rate graph in tbl_heart_rate_graph, one value per id. The
 * constructor prepares an insert adapter and two shared delete statements on the given database.
 * Writes run inside transactions that roll back on failure. getAll returns every point in
 * ascending id order and count returns how many there are. removeOldData trims points below a
 * cutoff.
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

import com.mitabex.healthguard.repositories.room.entity.HeartRateGraphEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data access for tbl_heart_rate_graph. A point's time is its id (the columns are id and value),
 * so the time of HeartRateGraphDao's queries is id here.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class HeartRateGraphDao_Impl implements HeartRateGraphDao {
  // Database that the insert adapter, the shared statements and the queries run on.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HeartRateGraphEntity> __insertionAdapterOfHeartRateGraphEntity;

  private final SharedSQLiteStatement __preparedStmtOfRemoveOldData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public HeartRateGraphDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means a second point with the same id overwrites the first value. For
    // example, inserting (1000, 72) and then (1000, 80) leaves one row holding 80.
    this.__insertionAdapterOfHeartRateGraphEntity = new EntityInsertionAdapter<HeartRateGraphEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `tbl_heart_rate_graph` (`id`,`value`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HeartRateGraphEntity value) {
        stmt.bindLong(1, value.getId());
        // The int value is widened to a long for binding and read back with getInt in getAll.
        stmt.bindLong(2, value.getValue());
      }
    };
    // Deletes points strictly older than the cutoff. With ids 100, 200 and 300, a cutoff of 200
    // removes only 100.
    this.__preparedStmtOfRemoveOldData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tbl_heart_rate_graph WHERE id < ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tbl_heart_rate_graph";
        return _query;
      }
    };
  }

  @Override
  public void insert(final HeartRateGraphEntity obj) {
    __db.assertNotSuspendingTransaction();
    // If the insert throws, endTransaction rolls back because setTransactionSuccessful was never
    // reached.
    __db.beginTransaction();
    try {
      __insertionAdapterOfHeartRateGraphEntity.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeOldData(final long time) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired, bound with the cutoff and released in finally after
    // endTransaction, so it returns for reuse even when the delete fails.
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
  public List<HeartRateGraphEntity> getAll() {
    // Sorted by id ascending, so the list runs from the oldest point to the newest. An empty table
    // gives an empty list.
    final String _sql = "SELECT `tbl_heart_rate_graph`.`id` AS `id`, `tbl_heart_rate_graph`.`value` AS `value` FROM tbl_heart_rate_graph ORDER BY id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      // The list is presized from the cursor's row count, and each row becomes a new entity.
      final List<HeartRateGraphEntity> _result = new ArrayList<HeartRateGraphEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HeartRateGraphEntity _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final int _tmpValue;
        _tmpValue = _cursor.getInt(_cursorIndexOfValue);
        _item = new HeartRateGraphEntity(_tmpId,_tmpValue);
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
    // An aggregate without GROUP BY gives one row, so the 0 branch only guards an empty cursor.
    final String _sql = "SELECT COUNT(*) FROM tbl_heart_rate_graph";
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

  // Returns no classes, because id and value are plain numbers with built-in bindings.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
