/*
 * Stores, trims, clears and reads workload graph rows in tbl_workload_graph through Room. The
 * three writes (insert, removeOldData, deleteAll) each run inside their own transaction. The two
 * reads query directly and map cursor columns back to entities. The insertion adapter and the two
 * shared delete statements are built once in the constructor and reused across calls. Each shared
 * statement is acquired before use and released in a finally block so the next call can reuse it.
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

import com.mitabex.healthguard.repositories.room.entity.WorkloadGraphEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WorkloadGraphDao_Impl implements WorkloadGraphDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WorkloadGraphEntity> __insertionAdapterOfWorkloadGraphEntity;

  private final SharedSQLiteStatement __preparedStmtOfRemoveOldData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public WorkloadGraphDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE makes an entity whose id already exists overwrite the stored row instead
    // of failing, so repeated inserts of the same id leave one row.
    this.__insertionAdapterOfWorkloadGraphEntity = new EntityInsertionAdapter<WorkloadGraphEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `tbl_workload_graph` (`id`,`endTime`,`workloadLevel`,`workloadType`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WorkloadGraphEntity value) {
        // Placeholders are 1-based and follow the column order in the query: id, endTime,
        // workloadLevel, workloadType.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getEndTime());
        stmt.bindLong(3, value.getWorkloadLevel());
        // workloadType is the only column bound with a null check; binding null stores SQL NULL,
        // which getAll reads back as a Java null.
        if (value.getWorkloadType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getWorkloadType());
        }
      }
    };
    this.__preparedStmtOfRemoveOldData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only rows with endTime strictly below the argument are deleted, so a cutoff of 1000
        // removes a row at 999 but keeps one at 1000.
        final String _query = "DELETE FROM tbl_workload_graph WHERE endTime < ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tbl_workload_graph";
        return _query;
      }
    };
  }

  @Override
  public void insert(final WorkloadGraphEntity obj) {
    // Room check that throws before any work starts when the current thread is inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWorkloadGraphEntity.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeOldData(final long time) {
    __db.assertNotSuspendingTransaction();
    // The new time replaces any earlier binding on the shared statement, so each call deletes by
    // its own cutoff.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveOldData.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, time);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release runs after endTransaction and even when the delete throws, so the shared statement
      // is always handed back.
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
  public List<WorkloadGraphEntity> getAll() {
    // Rows come back oldest first by endTime; rows with equal endTime have no defined order.
    final String _sql = "SELECT `tbl_workload_graph`.`id` AS `id`, `tbl_workload_graph`.`endTime` AS `endTime`, `tbl_workload_graph`.`workloadLevel` AS `workloadLevel`, `tbl_workload_graph`.`workloadType` AS `workloadType` FROM tbl_workload_graph ORDER BY endTime ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // With false the cursor is not copied into memory, so it must stay open for the whole loop and
    // is closed in the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by alias before the loop; a missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfWorkloadLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "workloadLevel");
      final int _cursorIndexOfWorkloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "workloadType");
      // getCount sizes the list up front; an empty table yields an empty list, not null.
      final List<WorkloadGraphEntity> _result = new ArrayList<WorkloadGraphEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final WorkloadGraphEntity _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        final int _tmpWorkloadLevel;
        _tmpWorkloadLevel = _cursor.getInt(_cursorIndexOfWorkloadLevel);
        final String _tmpWorkloadType;
        // isNull is checked first so a NULL workloadType becomes a Java null on the entity.
        if (_cursor.isNull(_cursorIndexOfWorkloadType)) {
          _tmpWorkloadType = null;
        } else {
          _tmpWorkloadType = _cursor.getString(_cursorIndexOfWorkloadType);
        }
        _item = new WorkloadGraphEntity(_tmpId,_tmpEndTime,_tmpWorkloadLevel,_tmpWorkloadType);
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
    // EXISTS gives 1 when the table holds at least one row and 0 when it is empty, so the result
    // is 0 or 1, not the number of rows.
    final String _sql = "SELECT EXISTS(SELECT * FROM tbl_workload_graph)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // EXISTS always yields one row. The 0 branch only covers a cursor that returns no rows.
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

  /**
   * The DAO uses no type converters, so Room gets an empty list.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
