/*
 * Persists tbl_data_pipeline rows through one shared RoomDatabase. Each row is a period with
 * start, end and zip timestamps plus two file names that may be null. The constructor prepares
 * insert, delete, update and delete-all statements once, and each write method wraps one of them
 * in its own transaction. startTime is the column the delete and update statements match on, so
 * after insert it is what identifies a row. The two list queries read the same columns and differ
 * only in sort direction on startTime. Both map each cursor row into a new DataPipelineEntity and
 * keep SQL NULL file names as Java null.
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

import com.mitabex.healthguard.repositories.room.entity.DataPipelineEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data access for tbl_data_pipeline, the backlog of recorded periods to upload, keyed by
 * startTime (there is no id column). DataPipelineService uploads getAll()'s first row and appends
 * to its last, and keeps three days of getAllReverse() counted from its first: so getAll() gives
 * the oldest period first and getAllReverse() the newest first.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DataPipelineDao_Impl implements DataPipelineDao {
  // The one database all statements and queries in this class run against.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DataPipelineEntity> __insertionAdapterOfDataPipelineEntity;

  private final EntityDeletionOrUpdateAdapter<DataPipelineEntity> __deletionAdapterOfDataPipelineEntity;

  private final EntityDeletionOrUpdateAdapter<DataPipelineEntity> __updateAdapterOfDataPipelineEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DataPipelineDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDataPipelineEntity = new EntityInsertionAdapter<DataPipelineEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, inserting a startTime that is already stored fails here. insert() never
        // reaches setTransactionSuccessful, so its transaction is rolled back.
        return "INSERT OR ABORT INTO `tbl_data_pipeline` (`startTime`,`endTime`,`zipFileNameTime`,`rrFileName`,`accFileName`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DataPipelineEntity value) {
        stmt.bindLong(1, value.getStartTime());
        stmt.bindLong(2, value.getEndTime());
        stmt.bindLong(3, value.getZipFileNameTime());
        // Null names are bound as SQL NULL rather than as an empty string, and both reads turn
        // NULL back into null. The bind positions 1 to 5 must follow the column order in the query
        // above.
        if (value.getRrFileName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRrFileName());
        }
        if (value.getAccFileName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAccFileName());
        }
      }
    };
    this.__deletionAdapterOfDataPipelineEntity = new EntityDeletionOrUpdateAdapter<DataPipelineEntity>(__db) {
      @Override
      public String createQuery() {
        // Only startTime is bound, so delete() removes the row with that start whatever the other
        // fields of the passed object hold. For example, an entity with startTime 1000 and any end
        // time removes the row stored with startTime 1000.
        return "DELETE FROM `tbl_data_pipeline` WHERE `startTime` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DataPipelineEntity value) {
        stmt.bindLong(1, value.getStartTime());
      }
    };
    this.__updateAdapterOfDataPipelineEntity = new EntityDeletionOrUpdateAdapter<DataPipelineEntity>(__db) {
      @Override
      public String createQuery() {
        // Every column is overwritten from the object, so passing null for a file name clears the
        // stored one. The WHERE key equals the new startTime, so update() cannot change a row's
        // startTime.
        return "UPDATE OR ABORT `tbl_data_pipeline` SET `startTime` = ?,`endTime` = ?,`zipFileNameTime` = ?,`rrFileName` = ?,`accFileName` = ? WHERE `startTime` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DataPipelineEntity value) {
        stmt.bindLong(1, value.getStartTime());
        stmt.bindLong(2, value.getEndTime());
        stmt.bindLong(3, value.getZipFileNameTime());
        if (value.getRrFileName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRrFileName());
        }
        if (value.getAccFileName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAccFileName());
        }
        // Bound again as the WHERE key. If no row has this startTime, the update changes nothing
        // and raises no error.
        stmt.bindLong(6, value.getStartTime());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tbl_data_pipeline";
        return _query;
      }
    };
  }

  @Override
  public void insert(final DataPipelineEntity obj) {
    // Room throws here if this blocking write is called from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDataPipelineEntity.insert(obj);
      // Skipped when the insert throws, so endTransaction below rolls back instead of committing.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final DataPipelineEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfDataPipelineEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final DataPipelineEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle() runs the delete for this one object and returns a count of removed rows that is
      // dropped here, so deleting an absent row is silent.
      __deletionAdapterOfDataPipelineEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The compiled statement is acquired before the transaction and released only after
    // endTransaction in the finally block. This keeps it reusable even if the delete throws.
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
  public List<DataPipelineEntity> getAll() {
    // Sorted by ascending startTime, so index 0 is the earliest start and the last element the
    // latest. For example, rows started at 300, 100 and 200 come back as 100, 200, 300.
    final String _sql = "SELECT `tbl_data_pipeline`.`startTime` AS `startTime`, `tbl_data_pipeline`.`endTime` AS `endTime`, `tbl_data_pipeline`.`zipFileNameTime` AS `zipFileNameTime`, `tbl_data_pipeline`.`rrFileName` AS `rrFileName`, `tbl_data_pipeline`.`accFileName` AS `accFileName` FROM tbl_data_pipeline ORDER BY startTime ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow fails fast if a selected column is missing from the cursor, before
      // any row is read.
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfZipFileNameTime = CursorUtil.getColumnIndexOrThrow(_cursor, "zipFileNameTime");
      final int _cursorIndexOfRrFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "rrFileName");
      final int _cursorIndexOfAccFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "accFileName");
      // Sized from the row count. An empty table gives an empty list, never null.
      final List<DataPipelineEntity> _result = new ArrayList<DataPipelineEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DataPipelineEntity _item;
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        final long _tmpZipFileNameTime;
        _tmpZipFileNameTime = _cursor.getLong(_cursorIndexOfZipFileNameTime);
        final String _tmpRrFileName;
        // Checking isNull first maps a stored NULL to Java null explicitly, keeping it distinct
        // from an empty name.
        if (_cursor.isNull(_cursorIndexOfRrFileName)) {
          _tmpRrFileName = null;
        } else {
          _tmpRrFileName = _cursor.getString(_cursorIndexOfRrFileName);
        }
        final String _tmpAccFileName;
        if (_cursor.isNull(_cursorIndexOfAccFileName)) {
          _tmpAccFileName = null;
        } else {
          _tmpAccFileName = _cursor.getString(_cursorIndexOfAccFileName);
        }
        // Constructor arguments follow the same order as the SELECT: startTime, endTime,
        // zipFileNameTime, rrFileName, accFileName.
        _item = new DataPipelineEntity(_tmpStartTime,_tmpEndTime,_tmpZipFileNameTime,_tmpRrFileName,_tmpAccFileName);
        _result.add(_item);
      }
      // The cursor is closed and the query released in finally, whether the mapping finishes or
      // throws.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DataPipelineEntity> getAllReverse() {
    // Same columns and mapping as getAll(), only ORDER BY startTime DESC. Rows started at 100, 200
    // and 300 come back as 300, 200, 100, so index 0 is the latest start.
    final String _sql = "SELECT `tbl_data_pipeline`.`startTime` AS `startTime`, `tbl_data_pipeline`.`endTime` AS `endTime`, `tbl_data_pipeline`.`zipFileNameTime` AS `zipFileNameTime`, `tbl_data_pipeline`.`rrFileName` AS `rrFileName`, `tbl_data_pipeline`.`accFileName` AS `accFileName` FROM tbl_data_pipeline ORDER BY startTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfZipFileNameTime = CursorUtil.getColumnIndexOrThrow(_cursor, "zipFileNameTime");
      final int _cursorIndexOfRrFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "rrFileName");
      final int _cursorIndexOfAccFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "accFileName");
      // An empty table again yields an empty list rather than null.
      final List<DataPipelineEntity> _result = new ArrayList<DataPipelineEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DataPipelineEntity _item;
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        final long _tmpZipFileNameTime;
        _tmpZipFileNameTime = _cursor.getLong(_cursorIndexOfZipFileNameTime);
        final String _tmpRrFileName;
        if (_cursor.isNull(_cursorIndexOfRrFileName)) {
          _tmpRrFileName = null;
        } else {
          _tmpRrFileName = _cursor.getString(_cursorIndexOfRrFileName);
        }
        final String _tmpAccFileName;
        if (_cursor.isNull(_cursorIndexOfAccFileName)) {
          _tmpAccFileName = null;
        } else {
          _tmpAccFileName = _cursor.getString(_cursorIndexOfAccFileName);
        }
        _item = new DataPipelineEntity(_tmpStartTime,_tmpEndTime,_tmpZipFileNameTime,_tmpRrFileName,_tmpAccFileName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because every column is a long or a String that needs no type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
