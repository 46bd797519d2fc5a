/*
 * Keeps device records in tbl_device, each with a MAC address plus name, device id, type, model
 * number and firmware version, all stored as text that may be NULL. One RoomDatabase backs every
 * method. The constructor prepares insert, update, delete-by-MAC and delete-all statements that
 * the write methods run inside their own transactions. get() maps at most one row into a
 * DeviceEntity or returns null. count() reports how many rows exist, so a caller can tell an empty
 * table from one holding several rows.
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

import com.mitabex.healthguard.repositories.room.entity.DeviceEntity;

import java.util.Collections;
import java.util.List;

/**
 * Data access for tbl_device, which holds the one paired strap keyed by its MAC address. The table
 * has no id column, so get() reads the row with LIMIT 1 and count() counts the rows.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DeviceDao_Impl implements DeviceDao {
  // The database shared by all adapters, statements and queries of this class.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DeviceEntity> __insertionAdapterOfDeviceEntity;

  private final EntityDeletionOrUpdateAdapter<DeviceEntity> __deletionAdapterOfDeviceEntity;

  private final EntityDeletionOrUpdateAdapter<DeviceEntity> __updateAdapterOfDeviceEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DeviceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeviceEntity = new EntityInsertionAdapter<DeviceEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, inserting a MAC address that is already stored fails. insert() then skips
        // setTransactionSuccessful and its transaction rolls back.
        return "INSERT OR ABORT INTO `tbl_device` (`macAddress`,`name`,`deviceId`,`type`,`modelNo`,`firmwareVersion`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceEntity value) {
        // Each of the six fields is bound as SQL NULL when absent. The binds are positional, so
        // their order must match the column list above.
        if (value.getMacAddress() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMacAddress());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getDeviceId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDeviceId());
        }
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getType());
        }
        if (value.getModelNo() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getModelNo());
        }
        if (value.getFirmwareVersion() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFirmwareVersion());
        }
      }
    };
    this.__deletionAdapterOfDeviceEntity = new EntityDeletionOrUpdateAdapter<DeviceEntity>(__db) {
      @Override
      public String createQuery() {
        // In SQL, macAddress = NULL is never true, so deleting an entity whose MAC is null removes
        // no row.
        return "DELETE FROM `tbl_device` WHERE `macAddress` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceEntity value) {
        if (value.getMacAddress() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMacAddress());
        }
      }
    };
    this.__updateAdapterOfDeviceEntity = new EntityDeletionOrUpdateAdapter<DeviceEntity>(__db) {
      @Override
      public String createQuery() {
        // All six columns are rewritten from the object, so null fields clear the stored values.
        // The MAC is both the new value and the WHERE key, so update() cannot change a device's
        // MAC.
        return "UPDATE OR ABORT `tbl_device` SET `macAddress` = ?,`name` = ?,`deviceId` = ?,`type` = ?,`modelNo` = ?,`firmwareVersion` = ? WHERE `macAddress` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceEntity value) {
        if (value.getMacAddress() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMacAddress());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getDeviceId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDeviceId());
        }
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getType());
        }
        if (value.getModelNo() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getModelNo());
        }
        if (value.getFirmwareVersion() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFirmwareVersion());
        }
        // A null MAC bound as the WHERE key matches no row, so such an update changes nothing.
        if (value.getMacAddress() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMacAddress());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tbl_device";
        return _query;
      }
    };
  }

  @Override
  public void insert(final DeviceEntity obj) {
    // Room throws here if this blocking call runs inside a suspending transaction, before any
    // transaction is begun.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDeviceEntity.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final DeviceEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle() rewrites the row whose MAC equals the object's. Its affected-row count is
      // ignored, so an unknown MAC passes silently.
      __updateAdapterOfDeviceEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final DeviceEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of removed rows is dropped, so a MAC that is not stored leaves the table
      // unchanged without an error.
      __deletionAdapterOfDeviceEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released after endTransaction in
    // finally, so it stays reusable even if the delete throws.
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
  public DeviceEntity get() {
    // LIMIT 1 has no ORDER BY. With one row, this returns that row; with several, SQL does not fix
    // which one is returned, and count() reveals that case.
    final String _sql = "SELECT `tbl_device`.`macAddress` AS `macAddress`, `tbl_device`.`name` AS `name`, `tbl_device`.`deviceId` AS `deviceId`, `tbl_device`.`type` AS `type`, `tbl_device`.`modelNo` AS `modelNo`, `tbl_device`.`firmwareVersion` AS `firmwareVersion` FROM tbl_device LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up by name once, before reading. A missing column throws instead
      // of reading the wrong field.
      final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfModelNo = CursorUtil.getColumnIndexOrThrow(_cursor, "modelNo");
      final int _cursorIndexOfFirmwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "firmwareVersion");
      final DeviceEntity _result;
      // An empty table leaves moveToFirst false, so get() returns null.
      if(_cursor.moveToFirst()) {
        final String _tmpMacAddress;
        // Each text column is checked with isNull before getString, so a stored NULL reaches the
        // entity as Java null rather than as an empty string.
        if (_cursor.isNull(_cursorIndexOfMacAddress)) {
          _tmpMacAddress = null;
        } else {
          _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpDeviceId;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDeviceId = null;
        } else {
          _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final String _tmpModelNo;
        if (_cursor.isNull(_cursorIndexOfModelNo)) {
          _tmpModelNo = null;
        } else {
          _tmpModelNo = _cursor.getString(_cursorIndexOfModelNo);
        }
        final String _tmpFirmwareVersion;
        if (_cursor.isNull(_cursorIndexOfFirmwareVersion)) {
          _tmpFirmwareVersion = null;
        } else {
          _tmpFirmwareVersion = _cursor.getString(_cursorIndexOfFirmwareVersion);
        }
        // Constructor arguments follow the SELECT order: macAddress, name, deviceId, type,
        // modelNo, firmwareVersion.
        _result = new DeviceEntity(_tmpMacAddress,_tmpName,_tmpDeviceId,_tmpType,_tmpModelNo,_tmpFirmwareVersion);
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
  public int count() {
    // COUNT(*) yields exactly one row even for an empty table. For example, it returns 0 with no
    // device and 1 after one insert.
    final String _sql = "SELECT COUNT(*) FROM tbl_device";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // Reached only if the cursor has no row at all; the result then defaults to 0.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because every column is plain text that needs no type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
