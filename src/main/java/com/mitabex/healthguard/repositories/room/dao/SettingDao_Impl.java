/*
 * Maps SettingEntity objects to rows of the SQLite table tbl_setting through Room, and maps rows
 * back. The constructor builds four statement holders once against the given RoomDatabase. insert,
 * delete, update and deleteAll each run one of them inside their own transaction, while get and
 * count run read queries built per call. Booleans are stored as 1 or 0, and the firmware and
 * notification-offset strings are stored as SQL NULL when null. Values are bound by position, so
 * the column order in the INSERT and UPDATE texts must match the bind indices. get hands back at
 * most one row, so callers see the table as a single settings record.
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

import com.mitabex.healthguard.repositories.room.entity.SettingEntity;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SettingDao_Impl implements SettingDao {
  // Database that every method uses for its transactions and queries; the adapters and the shared
  // statement below are bound to the same instance.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SettingEntity> __insertionAdapterOfSettingEntity;

  // Deletion and update share one adapter type and differ only in their SQL text and in how bind
  // fills the placeholders.
  private final EntityDeletionOrUpdateAdapter<SettingEntity> __deletionAdapterOfSettingEntity;

  private final EntityDeletionOrUpdateAdapter<SettingEntity> __updateAdapterOfSettingEntity;

  // Compiled once and reused across deleteAll calls; each use must acquire it and later release
  // it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SettingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSettingEntity = new EntityInsertionAdapter<SettingEntity>(__db) {
      @Override
      public String createQuery() {
        // The 13 columns listed here match placeholders 1 to 13, which bind fills in the same
        // order; adding or moving a column means changing both places together.
        return "INSERT OR ABORT INTO `tbl_setting` (`id`,`isLoneWorkerModeEnable`,`isLeisureModeEnable`,`isShowIntroduction`,`isShowLoneWorkerModeInfo`,`isShowConnectionSuccess`,`isLWMDebugEnable`,`deviceFirmware`,`notificationOffset`,`isPossibleMoreData`,`isReloadNotification`,`isNewNotification`,`isNotificationLoading`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SettingEntity value) {
        stmt.bindLong(1, value.getId());
        final int _tmp;
        // A true flag is written as 1 and a false flag as 0; get reads any nonzero value back as
        // true.
        _tmp = value.isLoneWorkerModeEnable() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isLeisureModeEnable() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isShowIntroduction() ? 1 : 0;
        stmt.bindLong(4, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isShowLoneWorkerModeInfo() ? 1 : 0;
        stmt.bindLong(5, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isShowConnectionSuccess() ? 1 : 0;
        stmt.bindLong(6, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isLWMDebugEnable() ? 1 : 0;
        stmt.bindLong(7, _tmp_5);
        // A null firmware string is written as SQL NULL rather than passed to bindString, and get
        // turns that NULL back into null.
        if (value.getDeviceFirmware() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDeviceFirmware());
        }
        if (value.getNotificationOffset() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getNotificationOffset());
        }
        final int _tmp_6;
        _tmp_6 = value.isPossibleMoreData() ? 1 : 0;
        stmt.bindLong(10, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.isReloadNotification() ? 1 : 0;
        stmt.bindLong(11, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.isNewNotification() ? 1 : 0;
        stmt.bindLong(12, _tmp_8);
        final int _tmp_9;
        _tmp_9 = value.isNotificationLoading() ? 1 : 0;
        stmt.bindLong(13, _tmp_9);
      }
    };
    this.__deletionAdapterOfSettingEntity = new EntityDeletionOrUpdateAdapter<SettingEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the id is matched, so the other fields of the entity passed in have no effect; an
        // id with no row deletes nothing and raises no error.
        return "DELETE FROM `tbl_setting` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SettingEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfSettingEntity = new EntityDeletionOrUpdateAdapter<SettingEntity>(__db) {
      @Override
      public String createQuery() {
        // There are 14 placeholders: 13 for the SET list, in the same order as the insert, plus
        // the id in the WHERE clause.
        return "UPDATE OR ABORT `tbl_setting` SET `id` = ?,`isLoneWorkerModeEnable` = ?,`isLeisureModeEnable` = ?,`isShowIntroduction` = ?,`isShowLoneWorkerModeInfo` = ?,`isShowConnectionSuccess` = ?,`isLWMDebugEnable` = ?,`deviceFirmware` = ?,`notificationOffset` = ?,`isPossibleMoreData` = ?,`isReloadNotification` = ?,`isNewNotification` = ?,`isNotificationLoading` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SettingEntity value) {
        stmt.bindLong(1, value.getId());
        final int _tmp;
        _tmp = value.isLoneWorkerModeEnable() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isLeisureModeEnable() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isShowIntroduction() ? 1 : 0;
        stmt.bindLong(4, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isShowLoneWorkerModeInfo() ? 1 : 0;
        stmt.bindLong(5, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isShowConnectionSuccess() ? 1 : 0;
        stmt.bindLong(6, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isLWMDebugEnable() ? 1 : 0;
        stmt.bindLong(7, _tmp_5);
        if (value.getDeviceFirmware() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDeviceFirmware());
        }
        if (value.getNotificationOffset() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getNotificationOffset());
        }
        final int _tmp_6;
        _tmp_6 = value.isPossibleMoreData() ? 1 : 0;
        stmt.bindLong(10, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.isReloadNotification() ? 1 : 0;
        stmt.bindLong(11, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.isNewNotification() ? 1 : 0;
        stmt.bindLong(12, _tmp_8);
        final int _tmp_9;
        _tmp_9 = value.isNotificationLoading() ? 1 : 0;
        stmt.bindLong(13, _tmp_9);
        // The id is bound a second time for the WHERE clause. For example, an entity with id 3
        // rewrites every column of the row whose id is 3, setting id to 3 again; if no row has id
        // 3, nothing changes.
        stmt.bindLong(14, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so each execution empties the whole table.
        final String _query = "DELETE FROM tbl_setting";
        return _query;
      }
    };
  }

  @Override
  public void insert(final SettingEntity obj) {
    // Room checks that this blocking call is not made inside a suspending transaction before it
    // opens its own transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Under INSERT OR ABORT, a constraint violation throws before setTransactionSuccessful is
      // reached, so endTransaction in the finally block rolls the insert back.
      __insertionAdapterOfSettingEntity.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SettingEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, which is not used here.
      __deletionAdapterOfSettingEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final SettingEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A failing UPDATE OR ABORT throws past setTransactionSuccessful, so the change is rolled
      // back the same way as in insert.
      __updateAdapterOfSettingEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction opens and is given back only after
    // the transaction ends, even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released after endTransaction so the holder can hand the same compiled
      // statement to the next deleteAll.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public SettingEntity get() {
    // LIMIT 1 caps the result at one row. The query has no ORDER BY, so if the table holds several
    // rows, the query itself does not decide which one comes back.
    final String _sql = "SELECT `tbl_setting`.`id` AS `id`, `tbl_setting`.`isLoneWorkerModeEnable` AS `isLoneWorkerModeEnable`, `tbl_setting`.`isLeisureModeEnable` AS `isLeisureModeEnable`, `tbl_setting`.`isShowIntroduction` AS `isShowIntroduction`, `tbl_setting`.`isShowLoneWorkerModeInfo` AS `isShowLoneWorkerModeInfo`, `tbl_setting`.`isShowConnectionSuccess` AS `isShowConnectionSuccess`, `tbl_setting`.`isLWMDebugEnable` AS `isLWMDebugEnable`, `tbl_setting`.`deviceFirmware` AS `deviceFirmware`, `tbl_setting`.`notificationOffset` AS `notificationOffset`, `tbl_setting`.`isPossibleMoreData` AS `isPossibleMoreData`, `tbl_setting`.`isReloadNotification` AS `isReloadNotification`, `tbl_setting`.`isNewNotification` AS `isNewNotification`, `tbl_setting`.`isNotificationLoading` AS `isNotificationLoading` FROM tbl_setting LIMIT 1";
    // The 0 means the query has no bind arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up once, before any row is read. A missing column makes
      // getColumnIndexOrThrow throw instead of yielding -1.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIsLoneWorkerModeEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "isLoneWorkerModeEnable");
      final int _cursorIndexOfIsLeisureModeEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "isLeisureModeEnable");
      final int _cursorIndexOfIsShowIntroduction = CursorUtil.getColumnIndexOrThrow(_cursor, "isShowIntroduction");
      final int _cursorIndexOfIsShowLoneWorkerModeInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "isShowLoneWorkerModeInfo");
      final int _cursorIndexOfIsShowConnectionSuccess = CursorUtil.getColumnIndexOrThrow(_cursor, "isShowConnectionSuccess");
      final int _cursorIndexOfIsLWMDebugEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "isLWMDebugEnable");
      final int _cursorIndexOfDeviceFirmware = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceFirmware");
      final int _cursorIndexOfNotificationOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationOffset");
      final int _cursorIndexOfIsPossibleMoreData = CursorUtil.getColumnIndexOrThrow(_cursor, "isPossibleMoreData");
      final int _cursorIndexOfIsReloadNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "isReloadNotification");
      final int _cursorIndexOfIsNewNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "isNewNotification");
      final int _cursorIndexOfIsNotificationLoading = CursorUtil.getColumnIndexOrThrow(_cursor, "isNotificationLoading");
      final SettingEntity _result;
      // An empty table leaves the cursor with no first row, and the method then returns null
      // rather than a default entity.
      if (_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final boolean _tmpIsLoneWorkerModeEnable;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLoneWorkerModeEnable);
        // Any nonzero integer counts as true, so a stored 2 would also read as true; only 0 reads
        // as false.
        _tmpIsLoneWorkerModeEnable = _tmp != 0;
        final boolean _tmpIsLeisureModeEnable;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsLeisureModeEnable);
        _tmpIsLeisureModeEnable = _tmp_1 != 0;
        final boolean _tmpIsShowIntroduction;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsShowIntroduction);
        _tmpIsShowIntroduction = _tmp_2 != 0;
        final boolean _tmpIsShowLoneWorkerModeInfo;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsShowLoneWorkerModeInfo);
        _tmpIsShowLoneWorkerModeInfo = _tmp_3 != 0;
        final boolean _tmpIsShowConnectionSuccess;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsShowConnectionSuccess);
        _tmpIsShowConnectionSuccess = _tmp_4 != 0;
        final boolean _tmpIsLWMDebugEnable;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsLWMDebugEnable);
        _tmpIsLWMDebugEnable = _tmp_5 != 0;
        final String _tmpDeviceFirmware;
        // The NULL check comes first so that a stored NULL becomes a Java null instead of whatever
        // getString would return for it.
        if (_cursor.isNull(_cursorIndexOfDeviceFirmware)) {
          _tmpDeviceFirmware = null;
        } else {
          _tmpDeviceFirmware = _cursor.getString(_cursorIndexOfDeviceFirmware);
        }
        final String _tmpNotificationOffset;
        if (_cursor.isNull(_cursorIndexOfNotificationOffset)) {
          _tmpNotificationOffset = null;
        } else {
          _tmpNotificationOffset = _cursor.getString(_cursorIndexOfNotificationOffset);
        }
        final boolean _tmpIsPossibleMoreData;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsPossibleMoreData);
        _tmpIsPossibleMoreData = _tmp_6 != 0;
        final boolean _tmpIsReloadNotification;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsReloadNotification);
        _tmpIsReloadNotification = _tmp_7 != 0;
        final boolean _tmpIsNewNotification;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfIsNewNotification);
        _tmpIsNewNotification = _tmp_8 != 0;
        final boolean _tmpIsNotificationLoading;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfIsNotificationLoading);
        _tmpIsNotificationLoading = _tmp_9 != 0;
        // Arguments are passed in the same order as the SELECT columns; the constructor's
        // parameter order must stay in step with this call.
        _result = new SettingEntity(_tmpId,_tmpIsLoneWorkerModeEnable,_tmpIsLeisureModeEnable,_tmpIsShowIntroduction,_tmpIsShowLoneWorkerModeInfo,_tmpIsShowConnectionSuccess,_tmpIsLWMDebugEnable,_tmpDeviceFirmware,_tmpNotificationOffset,_tmpIsPossibleMoreData,_tmpIsReloadNotification,_tmpIsNewNotification,_tmpIsNotificationLoading);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query is released in the finally block, so both are
      // freed even when reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int count() {
    // COUNT(*) yields exactly one row, holding 0 when the table is empty.
    final String _sql = "SELECT COUNT(*) FROM tbl_setting";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // This branch covers a cursor with no row at all; the method then returns 0.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // An empty list, since every column is bound and read directly as an integer or a string without
  // any type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
