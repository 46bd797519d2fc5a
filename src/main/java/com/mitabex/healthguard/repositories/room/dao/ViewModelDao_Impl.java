/*
 * Reads and writes rows of the SQLite table tbl_view_model through Room, mapping each
 * ViewModelEntity to fifteen columns: an integer id, nine true/false flags, two integers and three
 * nullable text fields. The constructor builds one reusable statement for each write: insert,
 * delete by id, update by id and delete all rows. Each write method runs one statement inside its
 * own transaction on the shared RoomDatabase, so a throw rolls the change back. Flags are stored
 * as 1 or 0, and get reads back at most one row, or null when the table is empty.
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

import com.mitabex.healthguard.repositories.room.entity.ViewModelEntity;

import java.util.Collections;
import java.util.List;

/**
 * Every public method first calls assertNotSuspendingTransaction, which throws if the calling
 * thread is already inside a suspending transaction; the blocking transactions used here must not
 * nest inside one.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ViewModelDao_Impl implements ViewModelDao {
  // Owns the connection and the transaction state that every adapter and method below works
  // through.
  private final RoomDatabase __db;

  // Created once in the constructor and reused by every insert call; the adapter compiles its
  // statement from createQuery and binds each entity through bind.
  private final EntityInsertionAdapter<ViewModelEntity> __insertionAdapterOfViewModelEntity;

  private final EntityDeletionOrUpdateAdapter<ViewModelEntity> __deletionAdapterOfViewModelEntity;

  private final EntityDeletionOrUpdateAdapter<ViewModelEntity> __updateAdapterOfViewModelEntity;

  // A single shared statement for deleteAll; it must be acquired before use and released
  // afterwards so later calls can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ViewModelDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfViewModelEntity = new EntityInsertionAdapter<ViewModelEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a row that breaks a unique or primary-key constraint makes SQLite abort
        // the statement and throw, and the enclosing transaction in insert rolls back.
        return "INSERT OR ABORT INTO `tbl_view_model` (`id`,`showProgress`,`showNotConnectionView`,`showConnectingView`,`showScanView`,`connectionSuccess`,`disconnected`,`batteryPercent`,`heartRate`,`heartRateAvg`,`workload`,`workloadType`,`showLoneWorkerModeIsOk`,`showLoneWorkerModeCancel`,`loneWorkerModeSendSMS`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ViewModelEntity value) {
        // Placeholders are numbered from 1 in the column order of the query above; a new column
        // needs a matching change to the query, this bind order, the update adapter and get.
        stmt.bindLong(1, value.getId());
        final int _tmp;
        // SQLite has no boolean type, so each flag is bound as 1 for true and 0 for false; get
        // turns any nonzero value back into true.
        _tmp = value.getShowProgress() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getShowNotConnectionView() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getShowConnectingView() ? 1 : 0;
        stmt.bindLong(4, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getShowScanView() ? 1 : 0;
        stmt.bindLong(5, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.getConnectionSuccess() ? 1 : 0;
        stmt.bindLong(6, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.getDisconnected() ? 1 : 0;
        stmt.bindLong(7, _tmp_5);
        stmt.bindLong(8, value.getBatteryPercent());
        // A null string is bound as SQL NULL instead of being passed to bindString, so get can
        // return it as null again.
        if (value.getHeartRate() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getHeartRate());
        }
        stmt.bindLong(10, value.getHeartRateAvg());
        if (value.getWorkload() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getWorkload());
        }
        if (value.getWorkloadType() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getWorkloadType());
        }
        final int _tmp_6;
        _tmp_6 = value.getShowLoneWorkerModeIsOk() ? 1 : 0;
        stmt.bindLong(13, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.getShowLoneWorkerModeCancel() ? 1 : 0;
        stmt.bindLong(14, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.getLoneWorkerModeSendSMS() ? 1 : 0;
        stmt.bindLong(15, _tmp_8);
      }
    };
    this.__deletionAdapterOfViewModelEntity = new EntityDeletionOrUpdateAdapter<ViewModelEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so every other field of the passed entity is ignored; if no row
        // has that id, nothing is deleted and no error is raised.
        return "DELETE FROM `tbl_view_model` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ViewModelEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfViewModelEntity = new EntityDeletionOrUpdateAdapter<ViewModelEntity>(__db) {
      @Override
      public String createQuery() {
        // Overwrites every column, id included, on the row whose id matches; OR ABORT makes a
        // constraint conflict throw, and a missing row is simply left unchanged.
        return "UPDATE OR ABORT `tbl_view_model` SET `id` = ?,`showProgress` = ?,`showNotConnectionView` = ?,`showConnectingView` = ?,`showScanView` = ?,`connectionSuccess` = ?,`disconnected` = ?,`batteryPercent` = ?,`heartRate` = ?,`heartRateAvg` = ?,`workload` = ?,`workloadType` = ?,`showLoneWorkerModeIsOk` = ?,`showLoneWorkerModeCancel` = ?,`loneWorkerModeSendSMS` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ViewModelEntity value) {
        stmt.bindLong(1, value.getId());
        final int _tmp;
        _tmp = value.getShowProgress() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getShowNotConnectionView() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getShowConnectingView() ? 1 : 0;
        stmt.bindLong(4, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getShowScanView() ? 1 : 0;
        stmt.bindLong(5, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.getConnectionSuccess() ? 1 : 0;
        stmt.bindLong(6, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.getDisconnected() ? 1 : 0;
        stmt.bindLong(7, _tmp_5);
        stmt.bindLong(8, value.getBatteryPercent());
        if (value.getHeartRate() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getHeartRate());
        }
        stmt.bindLong(10, value.getHeartRateAvg());
        if (value.getWorkload() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getWorkload());
        }
        if (value.getWorkloadType() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getWorkloadType());
        }
        final int _tmp_6;
        _tmp_6 = value.getShowLoneWorkerModeIsOk() ? 1 : 0;
        stmt.bindLong(13, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.getShowLoneWorkerModeCancel() ? 1 : 0;
        stmt.bindLong(14, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.getLoneWorkerModeSendSMS() ? 1 : 0;
        stmt.bindLong(15, _tmp_8);
        // Placeholder 16 belongs to the WHERE clause; it takes the same id as placeholder 1, so
        // the matched row keeps its id.
        stmt.bindLong(16, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause, this removes every row in the table.
        final String _query = "DELETE FROM tbl_view_model";
        return _query;
      }
    };
  }

  // Runs the insert in its own transaction; if the adapter throws, setTransactionSuccessful is
  // skipped and endTransaction in finally rolls back.
  @Override
  public void insert(final ViewModelEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfViewModelEntity.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ViewModelEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity, runs the DELETE and returns the affected row count, which is
      // discarded here.
      __deletionAdapterOfViewModelEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ViewModelEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with delete, the number of updated rows is dropped, so a caller cannot tell whether any
      // row matched.
      __updateAdapterOfViewModelEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back for reuse even when the delete throws.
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
  public ViewModelEntity get() {
    final String _sql = "SELECT `tbl_view_model`.`id` AS `id`, `tbl_view_model`.`showProgress` AS `showProgress`, `tbl_view_model`.`showNotConnectionView` AS `showNotConnectionView`, `tbl_view_model`.`showConnectingView` AS `showConnectingView`, `tbl_view_model`.`showScanView` AS `showScanView`, `tbl_view_model`.`connectionSuccess` AS `connectionSuccess`, `tbl_view_model`.`disconnected` AS `disconnected`, `tbl_view_model`.`batteryPercent` AS `batteryPercent`, `tbl_view_model`.`heartRate` AS `heartRate`, `tbl_view_model`.`heartRateAvg` AS `heartRateAvg`, `tbl_view_model`.`workload` AS `workload`, `tbl_view_model`.`workloadType` AS `workloadType`, `tbl_view_model`.`showLoneWorkerModeIsOk` AS `showLoneWorkerModeIsOk`, `tbl_view_model`.`showLoneWorkerModeCancel` AS `showLoneWorkerModeCancel`, `tbl_view_model`.`loneWorkerModeSendSMS` AS `loneWorkerModeSendSMS` FROM tbl_view_model LIMIT 1";
    // The query has no placeholders, so it is acquired with zero arguments; the finally block
    // releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // With maybeCopy false and no cancellation signal, the live cursor is read directly and must
    // be closed below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up once by its alias; if a column is missing, this throws
      // instead of reading the wrong column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfShowProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "showProgress");
      final int _cursorIndexOfShowNotConnectionView = CursorUtil.getColumnIndexOrThrow(_cursor, "showNotConnectionView");
      final int _cursorIndexOfShowConnectingView = CursorUtil.getColumnIndexOrThrow(_cursor, "showConnectingView");
      final int _cursorIndexOfShowScanView = CursorUtil.getColumnIndexOrThrow(_cursor, "showScanView");
      final int _cursorIndexOfConnectionSuccess = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionSuccess");
      final int _cursorIndexOfDisconnected = CursorUtil.getColumnIndexOrThrow(_cursor, "disconnected");
      final int _cursorIndexOfBatteryPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryPercent");
      final int _cursorIndexOfHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "heartRate");
      final int _cursorIndexOfHeartRateAvg = CursorUtil.getColumnIndexOrThrow(_cursor, "heartRateAvg");
      final int _cursorIndexOfWorkload = CursorUtil.getColumnIndexOrThrow(_cursor, "workload");
      final int _cursorIndexOfWorkloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "workloadType");
      final int _cursorIndexOfShowLoneWorkerModeIsOk = CursorUtil.getColumnIndexOrThrow(_cursor, "showLoneWorkerModeIsOk");
      final int _cursorIndexOfShowLoneWorkerModeCancel = CursorUtil.getColumnIndexOrThrow(_cursor, "showLoneWorkerModeCancel");
      final int _cursorIndexOfLoneWorkerModeSendSMS = CursorUtil.getColumnIndexOrThrow(_cursor, "loneWorkerModeSendSMS");
      final ViewModelEntity _result;
      // Only the first row is read, matching LIMIT 1; an empty table gives null, so callers must
      // handle that case.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final boolean _tmpShowProgress;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShowProgress);
        // Any nonzero integer means true; for example, a stored 1 gives true and a stored 0 gives
        // false.
        _tmpShowProgress = _tmp != 0;
        final boolean _tmpShowNotConnectionView;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfShowNotConnectionView);
        _tmpShowNotConnectionView = _tmp_1 != 0;
        final boolean _tmpShowConnectingView;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfShowConnectingView);
        _tmpShowConnectingView = _tmp_2 != 0;
        final boolean _tmpShowScanView;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShowScanView);
        _tmpShowScanView = _tmp_3 != 0;
        final boolean _tmpConnectionSuccess;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfConnectionSuccess);
        _tmpConnectionSuccess = _tmp_4 != 0;
        final boolean _tmpDisconnected;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfDisconnected);
        _tmpDisconnected = _tmp_5 != 0;
        final int _tmpBatteryPercent;
        _tmpBatteryPercent = _cursor.getInt(_cursorIndexOfBatteryPercent);
        final String _tmpHeartRate;
        // The isNull check keeps a SQL NULL as a Java null instead of handing it to getString.
        if (_cursor.isNull(_cursorIndexOfHeartRate)) {
          _tmpHeartRate = null;
        } else {
          _tmpHeartRate = _cursor.getString(_cursorIndexOfHeartRate);
        }
        final int _tmpHeartRateAvg;
        _tmpHeartRateAvg = _cursor.getInt(_cursorIndexOfHeartRateAvg);
        final String _tmpWorkload;
        if (_cursor.isNull(_cursorIndexOfWorkload)) {
          _tmpWorkload = null;
        } else {
          _tmpWorkload = _cursor.getString(_cursorIndexOfWorkload);
        }
        final String _tmpWorkloadType;
        if (_cursor.isNull(_cursorIndexOfWorkloadType)) {
          _tmpWorkloadType = null;
        } else {
          _tmpWorkloadType = _cursor.getString(_cursorIndexOfWorkloadType);
        }
        final boolean _tmpShowLoneWorkerModeIsOk;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfShowLoneWorkerModeIsOk);
        _tmpShowLoneWorkerModeIsOk = _tmp_6 != 0;
        final boolean _tmpShowLoneWorkerModeCancel;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfShowLoneWorkerModeCancel);
        _tmpShowLoneWorkerModeCancel = _tmp_7 != 0;
        final boolean _tmpLoneWorkerModeSendSMS;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfLoneWorkerModeSendSMS);
        _tmpLoneWorkerModeSendSMS = _tmp_8 != 0;
        // The constructor arguments follow the column order of the SELECT, so a reordered
        // constructor must be matched here.
        _result = new ViewModelEntity(_tmpId,_tmpShowProgress,_tmpShowNotConnectionView,_tmpShowConnectingView,_tmpShowScanView,_tmpConnectionSuccess,_tmpDisconnected,_tmpBatteryPercent,_tmpHeartRate,_tmpHeartRateAvg,_tmpWorkload,_tmpWorkloadType,_tmpShowLoneWorkerModeIsOk,_tmpShowLoneWorkerModeCancel,_tmpLoneWorkerModeSendSMS);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are listed because every field is bound and read directly as an integer or
  // a string.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
