/*
 * Stores and looks up one name per strap address in tbl_device_info. The constructor builds an
 * insert, update and delete adapter and a shared delete-all statement, all tied to the single
 * database passed in. Each write method runs its adapter or statement inside a transaction that
 * commits only if the write returns normally. Each read binds the address into a pooled query,
 * maps the cursor and then releases both in finally.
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

import com.mitabex.healthguard.repositories.room.entity.DeviceInfoEntity;

import java.util.Collections;
import java.util.List;

/**
 * Data access for tbl_device_info: the name the user gave each strap, keyed by MAC address.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DeviceInfoDao_Impl implements DeviceInfoDao {
  // The one database every adapter, shared statement and query in this object compiles against and
  // runs on.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DeviceInfoEntity> __insertionAdapterOfDeviceInfoEntity;

  private final EntityDeletionOrUpdateAdapter<DeviceInfoEntity> __deletionAdapterOfDeviceInfoEntity;

  private final EntityDeletionOrUpdateAdapter<DeviceInfoEntity> __updateAdapterOfDeviceInfoEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DeviceInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR ABORT means a row that breaks a uniqueness constraint makes the insert throw
    // instead of replacing the stored name. The transaction in insert then rolls back, so renaming
    // a known address has to go through update.
    this.__insertionAdapterOfDeviceInfoEntity = new EntityInsertionAdapter<DeviceInfoEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `tbl_device_info` (`macAddress`,`name`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceInfoEntity value) {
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
      }
    };
    // Only macAddress picks the row, so the name on the passed entity has no effect on what is
    // deleted.
    this.__deletionAdapterOfDeviceInfoEntity = new EntityDeletionOrUpdateAdapter<DeviceInfoEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `tbl_device_info` WHERE `macAddress` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceInfoEntity value) {
        if (value.getMacAddress() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMacAddress());
        }
      }
    };
    // The address is bound twice, as the new value (1) and as the WHERE key (3), both from the
    // same entity, so an update can change the name but never the key. An entity whose address has
    // no row changes nothing and raises no error.
    this.__updateAdapterOfDeviceInfoEntity = new EntityDeletionOrUpdateAdapter<DeviceInfoEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `tbl_device_info` SET `macAddress` = ?,`name` = ? WHERE `macAddress` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceInfoEntity value) {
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
        if (value.getMacAddress() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMacAddress());
        }
      }
    };
    // The delete-all statement is compiled once and reused by deleteAll. Every acquire must be
    // matched by a release, or the statement cannot be handed out again.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tbl_device_info";
        return _query;
      }
    };
  }

  @Override
  public void insert(final DeviceInfoEntity obj) {
    // Throws if called from a coroutine context that comes from a suspending transaction, where
    // this blocking transaction would run outside it.
    __db.assertNotSuspendingTransaction();
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls back. The
    // exception still reaches the caller.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDeviceInfoEntity.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final DeviceInfoEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, but it is dropped here, so the caller cannot
      // tell whether any row matched.
      __updateAdapterOfDeviceInfoEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final DeviceInfoEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfDeviceInfoEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Released in finally after endTransaction, so the statement goes back for reuse even when the
    // delete throws.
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
  public DeviceInfoEntity get(final String macAddress) {
    // A null address compares against NULL, which is never true in SQL, so get(null) returns null
    // and count(null) returns 0 whatever the table holds.
    final String _sql = "SELECT `tbl_device_info`.`macAddress` AS `macAddress`, `tbl_device_info`.`name` AS `name` FROM tbl_device_info WHERE macAddress = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (macAddress == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, macAddress);
    }
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory, and null means no cancellation signal is
    // passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final DeviceInfoEntity _result;
      // Only the first row is read. An address with no row gives null, which callers must handle.
      if(_cursor.moveToFirst()) {
        final String _tmpMacAddress;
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
        _result = new DeviceInfoEntity(_tmpMacAddress,_tmpName);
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
  public int count(final String macAddress) {
    // COUNT(*) gives the number of rows holding this address. A missing address gives 0 and a null
    // address also gives 0, as in get.
    final String _sql = "SELECT COUNT(*) FROM tbl_device_info WHERE macAddress = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (macAddress == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, macAddress);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate without GROUP BY always yields one row, so the else branch only guards an
      // empty cursor.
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

  // Returns no classes, because both columns are bound and read as plain strings and need no
  // TypeConverter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
