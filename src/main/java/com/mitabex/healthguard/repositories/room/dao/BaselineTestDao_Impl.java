/*
 * Stores and reads heart-rate rows of tbl_baseline_test through Room, with one shared RoomDatabase
 * behind every method. The constructor builds an insert adapter, an update adapter and a
 * delete-all statement once. Each write method runs one of them inside its own transaction. Each
 * read runs a fixed SELECT, maps each cursor row into a BaselineTestEntity, and closes the cursor
 * and releases the query before returning. get() sees only the row whose id is 1, while getAll()
 * sees every row.
 */
package com.mitabex.healthguard.repositories.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mitabex.healthguard.repositories.room.entity.BaselineTestEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data access for tbl_baseline_test, one heart rate per id.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BaselineTestDao_Impl implements BaselineTestDao {
  // Shared by every method for transactions and queries; the adapters and the shared statement
  // below are bound to this same database.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BaselineTestEntity> __insertionAdapterOfBaselineTestEntity;

  private final EntityDeletionOrUpdateAdapter<BaselineTestEntity> __updateAdapterOfBaselineTestEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public BaselineTestDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBaselineTestEntity = new EntityInsertionAdapter<BaselineTestEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, inserting an id that is already stored fails the statement. The exception
        // leaves insert() before setTransactionSuccessful, so endTransaction rolls the transaction
        // back.
        return "INSERT OR ABORT INTO `tbl_baseline_test` (`id`,`heartRate`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BaselineTestEntity value) {
        // Binds by position: id fills the first placeholder and heartRate the second, matching the
        // column list in the query above.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getHeartRate());
      }
    };
    this.__updateAdapterOfBaselineTestEntity = new EntityDeletionOrUpdateAdapter<BaselineTestEntity>(__db) {
      @Override
      public String createQuery() {
        // The id is both the new value and the WHERE key, so an update never moves a row to
        // another id; changing an id needs a delete and an insert. If no row has that id, nothing
        // changes and no error is raised.
        return "UPDATE OR ABORT `tbl_baseline_test` SET `id` = ?,`heartRate` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BaselineTestEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getHeartRate());
        stmt.bindLong(3, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tbl_baseline_test";
        return _query;
      }
    };
  }

  @Override
  public void insert(final BaselineTestEntity obj) {
    // Room checks that this blocking call is not made from within a suspending transaction, and
    // throws before any work is done.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBaselineTestEntity.insert(obj);
      // Reached only when the insert did not throw; without it, endTransaction would roll the
      // insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final BaselineTestEntity baselineTest) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfBaselineTestEntity.handle(baselineTest);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction and handed back in the finally block
    // after endTransaction, so it returns for reuse even when the delete fails.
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
  public BaselineTestEntity get() {
    // The id is fixed at 1 in the SQL. After insert(new BaselineTestEntity(2, 60)) on an empty
    // table, get() returns null while getAll() returns that one row.
    final String _sql = "SELECT `tbl_baseline_test`.`id` AS `id`, `tbl_baseline_test`.`heartRate` AS `heartRate` FROM tbl_baseline_test WHERE id = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "heartRate");
      final BaselineTestEntity _result;
      // moveToFirst is false on an empty result, which is how a missing row becomes a null return.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final int _tmpHeartRate;
        _tmpHeartRate = _cursor.getInt(_cursorIndexOfHeartRate);
        _result = new BaselineTestEntity(_tmpId,_tmpHeartRate);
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
  public List<BaselineTestEntity> getAll() {
    final String _sql = "SELECT `tbl_baseline_test`.`id` AS `id`, `tbl_baseline_test`.`heartRate` AS `heartRate` FROM tbl_baseline_test";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "heartRate");
      // Sized from the row count. An empty table yields an empty list, never null.
      final List<BaselineTestEntity> _result = new ArrayList<BaselineTestEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BaselineTestEntity _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final int _tmpHeartRate;
        _tmpHeartRate = _cursor.getInt(_cursorIndexOfHeartRate);
        _item = new BaselineTestEntity(_tmpId,_tmpHeartRate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because every column maps straight to long or int without a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
