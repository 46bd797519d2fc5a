/*
 * Reads and writes rows of the SQLite table tbl_workload_feedback through Room, mapping each
 * WorkloadFeedbackEntity to an integer id, three nullable text columns and an integer value. The
 * constructor builds one statement for each write: insert, delete by id, update by id and delete
 * all. Each write method runs its statement inside its own transaction on the shared RoomDatabase,
 * so a throw leaves the table unchanged. get returns the first row, or null when the table is
 * empty.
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

import com.mitabex.healthguard.repositories.room.entity.WorkloadFeedbackEntity;

import java.util.Collections;
import java.util.List;

/**
 * Every public method calls assertNotSuspendingTransaction before touching the database, so it
 * throws if called from inside a suspending transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WorkloadFeedbackDao_Impl implements WorkloadFeedbackDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WorkloadFeedbackEntity> __insertionAdapterOfWorkloadFeedbackEntity;

  private final EntityDeletionOrUpdateAdapter<WorkloadFeedbackEntity> __deletionAdapterOfWorkloadFeedbackEntity;

  private final EntityDeletionOrUpdateAdapter<WorkloadFeedbackEntity> __updateAdapterOfWorkloadFeedbackEntity;

  // Shared statement for deleteAll; it is acquired per call and must be released so it can be
  // reused.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public WorkloadFeedbackDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWorkloadFeedbackEntity = new EntityInsertionAdapter<WorkloadFeedbackEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict, such as a duplicate key, throw from insert and
        // roll back its transaction.
        return "INSERT OR ABORT INTO `tbl_workload_feedback` (`id`,`sourcePage`,`dateTime`,`workloadLabel`,`workloadValue`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WorkloadFeedbackEntity value) {
        // Bind positions follow the column list order above: id 1, sourcePage 2, dateTime 3,
        // workloadLabel 4, workloadValue 5.
        stmt.bindLong(1, value.getId());
        // A null text field is bound as SQL NULL, and get reads it back as null.
        if (value.getSourcePage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSourcePage());
        }
        if (value.getDateTime() == null) {
          stmt.bindNull(3);
        } else {
          // dateTime is stored as plain text, in whatever format the entity holds.
          stmt.bindString(3, value.getDateTime());
        }
        if (value.getWorkloadLabel() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getWorkloadLabel());
        }
        stmt.bindLong(5, value.getWorkloadValue());
      }
    };
    this.__deletionAdapterOfWorkloadFeedbackEntity = new EntityDeletionOrUpdateAdapter<WorkloadFeedbackEntity>(__db) {
      @Override
      public String createQuery() {
        // Matching uses only the id, so the entity's other fields do not affect which row is
        // deleted.
        return "DELETE FROM `tbl_workload_feedback` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WorkloadFeedbackEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfWorkloadFeedbackEntity = new EntityDeletionOrUpdateAdapter<WorkloadFeedbackEntity>(__db) {
      @Override
      public String createQuery() {
        // Sets every column from the entity and selects the row by its id; if no row has that id,
        // nothing changes and no error is raised.
        return "UPDATE OR ABORT `tbl_workload_feedback` SET `id` = ?,`sourcePage` = ?,`dateTime` = ?,`workloadLabel` = ?,`workloadValue` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WorkloadFeedbackEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getSourcePage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSourcePage());
        }
        if (value.getDateTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDateTime());
        }
        if (value.getWorkloadLabel() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getWorkloadLabel());
        }
        stmt.bindLong(5, value.getWorkloadValue());
        // Placeholder 6 is the WHERE id and repeats placeholder 1, so the row keeps its id.
        stmt.bindLong(6, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Without a WHERE clause, every row of the table is removed.
        final String _query = "DELETE FROM tbl_workload_feedback";
        return _query;
      }
    };
  }

  // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in finally rolls
  // back the insert.
  @Override
  public void insert(final WorkloadFeedbackEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWorkloadFeedbackEntity.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final WorkloadFeedbackEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfWorkloadFeedbackEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final WorkloadFeedbackEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of affected rows, which is discarded, so a missing row goes
      // unnoticed.
      __updateAdapterOfWorkloadFeedbackEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after endTransaction, so the shared
    // statement is returned even on failure.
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
  public WorkloadFeedbackEntity get() {
    final String _sql = "SELECT `tbl_workload_feedback`.`id` AS `id`, `tbl_workload_feedback`.`sourcePage` AS `sourcePage`, `tbl_workload_feedback`.`dateTime` AS `dateTime`, `tbl_workload_feedback`.`workloadLabel` AS `workloadLabel`, `tbl_workload_feedback`.`workloadValue` AS `workloadValue` FROM tbl_workload_feedback LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is not copied and no cancellation signal is given; the finally block closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved by alias; a missing column throws rather than reading the
      // wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSourcePage = CursorUtil.getColumnIndexOrThrow(_cursor, "sourcePage");
      final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTime");
      final int _cursorIndexOfWorkloadLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "workloadLabel");
      final int _cursorIndexOfWorkloadValue = CursorUtil.getColumnIndexOrThrow(_cursor, "workloadValue");
      final WorkloadFeedbackEntity _result;
      // Only the first row is read, matching LIMIT 1; if the table is empty, the result is null.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpSourcePage;
        if (_cursor.isNull(_cursorIndexOfSourcePage)) {
          _tmpSourcePage = null;
        } else {
          _tmpSourcePage = _cursor.getString(_cursorIndexOfSourcePage);
        }
        final String _tmpDateTime;
        if (_cursor.isNull(_cursorIndexOfDateTime)) {
          _tmpDateTime = null;
        } else {
          _tmpDateTime = _cursor.getString(_cursorIndexOfDateTime);
        }
        final String _tmpWorkloadLabel;
        if (_cursor.isNull(_cursorIndexOfWorkloadLabel)) {
          _tmpWorkloadLabel = null;
        } else {
          _tmpWorkloadLabel = _cursor.getString(_cursorIndexOfWorkloadLabel);
        }
        final int _tmpWorkloadValue;
        _tmpWorkloadValue = _cursor.getInt(_cursorIndexOfWorkloadValue);
        // The arguments follow the order of the SELECT columns.
        _result = new WorkloadFeedbackEntity(_tmpId,_tmpSourcePage,_tmpDateTime,_tmpWorkloadLabel,_tmpWorkloadValue);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Both the cursor and the pooled query are released even if reading fails.
      _cursor.close();
      _statement.release();
    }
  }

  // The list is empty because every column maps directly to an int or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
