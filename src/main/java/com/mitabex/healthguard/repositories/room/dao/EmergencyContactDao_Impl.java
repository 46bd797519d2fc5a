/*
 * Keeps each user's emergency contacts in tbl_emergency_contact, with contacts tied to a user by
 * email and rows keyed by a numeric id. The constructor builds insert, update and delete adapters
 * and a shared delete-all statement on the database passed in. Write methods wrap them in a
 * transaction that rolls back if the write throws. get fetches one contact by id, while getAll and
 * count filter by email. Every read maps columns by name, turns the stored 0/1 flag back into
 * isSelected, and releases its cursor and pooled query in finally.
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

import com.mitabex.healthguard.repositories.room.entity.EmergencyContactEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data access for tbl_emergency_contact. Contacts belong to a user by email; count() is the
 * number of that user's contacts.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EmergencyContactDao_Impl implements EmergencyContactDao {
  // Database that all adapters, shared statements and queries here run against.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EmergencyContactEntity> __insertionAdapterOfEmergencyContactEntity;

  private final EntityDeletionOrUpdateAdapter<EmergencyContactEntity> __deletionAdapterOfEmergencyContactEntity;

  private final EntityDeletionOrUpdateAdapter<EmergencyContactEntity> __updateAdapterOfEmergencyContactEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public EmergencyContactDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means a contact whose id already has a row overwrites that row, email
    // included, instead of failing. For example, inserting id 5 twice leaves one row holding the
    // second set of values.
    this.__insertionAdapterOfEmergencyContactEntity = new EntityInsertionAdapter<EmergencyContactEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `tbl_emergency_contact` (`id`,`email`,`firstName`,`lastName`,`mobileNumber`,`isSelected`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmergencyContactEntity value) {
        // The id is bound as the caller's long as is, with no null case. The string fields fall
        // back to SQL NULL because bindString rejects null.
        stmt.bindLong(1, value.getId());
        if (value.getEmail() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEmail());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLastName());
        }
        if (value.getMobileNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMobileNumber());
        }
        final int _tmp;
        // The flag is stored as 1 for true and 0 for false. get and getAll read it back with != 0.
        _tmp = value.isSelected() ? 1 : 0;
        stmt.bindLong(6, _tmp);
      }
    };
    // Deletes by id alone, so an outdated copy of a contact still removes whatever row currently
    // holds that id.
    this.__deletionAdapterOfEmergencyContactEntity = new EntityDeletionOrUpdateAdapter<EmergencyContactEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `tbl_emergency_contact` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmergencyContactEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // UPDATE OR ABORT keyed by id. The id is bound both as the new value (1) and as the WHERE key
    // (7) from the same entity, so it never changes. An id with no row changes nothing and raises
    // no error, whereas insert would add a row.
    this.__updateAdapterOfEmergencyContactEntity = new EntityDeletionOrUpdateAdapter<EmergencyContactEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `tbl_emergency_contact` SET `id` = ?,`email` = ?,`firstName` = ?,`lastName` = ?,`mobileNumber` = ?,`isSelected` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmergencyContactEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getEmail() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEmail());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLastName());
        }
        if (value.getMobileNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMobileNumber());
        }
        final int _tmp;
        _tmp = value.isSelected() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.getId());
      }
    };
    // The delete-all statement is compiled once and reused. deleteAll must release it after each
    // acquire so it can be handed out again.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tbl_emergency_contact";
        return _query;
      }
    };
  }

  @Override
  public void insert(final EmergencyContactEntity obj) {
    // Throws if called from a coroutine context that comes from a suspending transaction, where
    // this blocking transaction must not be opened.
    __db.assertNotSuspendingTransaction();
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls back the
    // write. The exception still propagates.
    __db.beginTransaction();
    try {
      __insertionAdapterOfEmergencyContactEntity.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final EmergencyContactEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle reports how many rows changed, but the count is discarded, so a missing id goes
      // unnoticed.
      __updateAdapterOfEmergencyContactEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final EmergencyContactEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same rollback rule as insert. A missing id deletes nothing and does not throw.
      __deletionAdapterOfEmergencyContactEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after endTransaction, so the
    // statement is returned even if the delete fails.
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
  public EmergencyContactEntity get(final long id) {
    // Every column is selected under its own alias, so the name lookups below can find each one. A
    // missing column makes getColumnIndexOrThrow throw before any row is read.
    final String _sql = "SELECT `tbl_emergency_contact`.`id` AS `id`, `tbl_emergency_contact`.`email` AS `email`, `tbl_emergency_contact`.`firstName` AS `firstName`, `tbl_emergency_contact`.`lastName` AS `lastName`, `tbl_emergency_contact`.`mobileNumber` AS `mobileNumber`, `tbl_emergency_contact`.`isSelected` AS `isSelected` FROM tbl_emergency_contact WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Positions are resolved by name once per query, so the mapping does not depend on the order
      // of columns in the SELECT.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
      final int _cursorIndexOfMobileNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileNumber");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      final EmergencyContactEntity _result;
      // Only the first row is used. An id with no row returns null, and callers must check for
      // that.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        final String _tmpFirstName;
        if (_cursor.isNull(_cursorIndexOfFirstName)) {
          _tmpFirstName = null;
        } else {
          _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        }
        final String _tmpLastName;
        if (_cursor.isNull(_cursorIndexOfLastName)) {
          _tmpLastName = null;
        } else {
          _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        }
        final String _tmpMobileNumber;
        if (_cursor.isNull(_cursorIndexOfMobileNumber)) {
          _tmpMobileNumber = null;
        } else {
          _tmpMobileNumber = _cursor.getString(_cursorIndexOfMobileNumber);
        }
        final boolean _tmpIsSelected;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
        // Any nonzero stored value reads as true. For example, 1 gives true and 0 gives false.
        _tmpIsSelected = _tmp != 0;
        _result = new EmergencyContactEntity(_tmpId,_tmpEmail,_tmpFirstName,_tmpLastName,_tmpMobileNumber,_tmpIsSelected);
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
  public List<EmergencyContactEntity> getAll(final String email) {
    // Rows come back sorted by id, so ids 7, 3 and 9 are returned as 3, 7, 9. A null email matches
    // no row, because NULL = NULL is not true in SQL.
    final String _sql = "SELECT `tbl_emergency_contact`.`id` AS `id`, `tbl_emergency_contact`.`email` AS `email`, `tbl_emergency_contact`.`firstName` AS `firstName`, `tbl_emergency_contact`.`lastName` AS `lastName`, `tbl_emergency_contact`.`mobileNumber` AS `mobileNumber`, `tbl_emergency_contact`.`isSelected` AS `isSelected` FROM tbl_emergency_contact WHERE email = ? ORDER BY id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
      final int _cursorIndexOfMobileNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileNumber");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      // The list is presized from the cursor's row count. A user with no contacts, or a null
      // email, gets an empty list rather than null.
      final List<EmergencyContactEntity> _result = new ArrayList<EmergencyContactEntity>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once.
      while(_cursor.moveToNext()) {
        final EmergencyContactEntity _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        final String _tmpFirstName;
        if (_cursor.isNull(_cursorIndexOfFirstName)) {
          _tmpFirstName = null;
        } else {
          _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        }
        final String _tmpLastName;
        if (_cursor.isNull(_cursorIndexOfLastName)) {
          _tmpLastName = null;
        } else {
          _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        }
        final String _tmpMobileNumber;
        if (_cursor.isNull(_cursorIndexOfMobileNumber)) {
          _tmpMobileNumber = null;
        } else {
          _tmpMobileNumber = _cursor.getString(_cursorIndexOfMobileNumber);
        }
        final boolean _tmpIsSelected;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
        _tmpIsSelected = _tmp != 0;
        _item = new EmergencyContactEntity(_tmpId,_tmpEmail,_tmpFirstName,_tmpLastName,_tmpMobileNumber,_tmpIsSelected);
        // Each row becomes a new entity, so changing one entity in the list does not affect the
        // database until update is called.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int count(final String email) {
    // Counts the rows stored under this email, the same filter as getAll, so with no writes in
    // between the count equals getAll's size.
    final String _sql = "SELECT COUNT(*) FROM tbl_emergency_contact WHERE email = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate without GROUP BY yields one row, so the 0 branch only guards an empty cursor.
      // A null email also returns 0.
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

  // Returns no classes, because strings, the long id and the 0/1 flag all use built-in bindings.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
