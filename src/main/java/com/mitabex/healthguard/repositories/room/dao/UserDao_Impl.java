/*
 * Maps the user record in tbl_user to UserEntity and back across fifteen columns: login flag,
 * token, demographic fields and location. insert, update and delete each wrap a single adapter
 * statement in their own transaction, deleteAll clears the table through a reused shared
 * statement, and get and count read with pooled queries. Text fields may be null and are stored as
 * SQL NULL, and isLogin is stored as 1 or 0. update and delete find their row only by the entity's
 * id, and insert throws rather than overwrite when that id is taken.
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

import com.mitabex.healthguard.repositories.room.entity.UserEntity;

import java.util.Collections;
import java.util.List;

/**
 * Data access for tbl_user. The user lives in one row, and its id is whatever the caller gave, so
 * get() reads that row with LIMIT 1 and count() counts the rows, as SettingDao_Impl does.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDao_Impl implements UserDao {
  // This is the single database behind every adapter, statement and query in the class.
  private final RoomDatabase __db;

  // Uses OR ABORT, so inserting an id that already exists throws and leaves the stored row
  // untouched.
  private final EntityInsertionAdapter<UserEntity> __insertionAdapterOfUserEntity;

  // Matches on id only, so an entity with stale field values still deletes the row carrying its
  // id.
  private final EntityDeletionOrUpdateAdapter<UserEntity> __deletionAdapterOfUserEntity;

  // Overwrites every column of the row with the entity's id; it does not merge with the stored
  // values.
  private final EntityDeletionOrUpdateAdapter<UserEntity> __updateAdapterOfUserEntity;

  // Built once and reused through acquire/release for each deleteAll call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserEntity = new EntityInsertionAdapter<UserEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `tbl_user` (`id`,`email`,`isLogin`,`token`,`demographicId`,`userId`,`firstName`,`lastName`,`gender`,`yearOfBirth`,`height`,`weight`,`address`,`locationLat`,`locationLng`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserEntity value) {
        // The parameter indexes follow the column list in createQuery, from id at 1 to locationLng
        // at 15, so the two must change together.
        stmt.bindLong(1, value.getId());
        if (value.getEmail() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEmail());
        }
        final int _tmp;
        // The login flag is stored as the integer 1 or 0, because SQLite has no boolean type.
        _tmp = value.isLogin() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        if (value.getToken() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getToken());
        }
        // demographicId is bound as a number on every call, with no null branch.
        stmt.bindLong(5, value.getDemographicId());
        if (value.getUserId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUserId());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLastName());
        }
        if (value.getGender() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getGender());
        }
        // Year of birth, height, weight, address and the coordinates are all bound as text and are
        // returned unchanged.
        if (value.getYearOfBirth() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getYearOfBirth());
        }
        if (value.getHeight() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getHeight());
        }
        if (value.getWeight() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getWeight());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAddress());
        }
        if (value.getLocationLat() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getLocationLat());
        }
        if (value.getLocationLng() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getLocationLng());
        }
      }
    };
    this.__deletionAdapterOfUserEntity = new EntityDeletionOrUpdateAdapter<UserEntity>(__db) {
      @Override
      public String createQuery() {
        // Deleting an entity whose id is not stored matches nothing and raises no error.
        return "DELETE FROM `tbl_user` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfUserEntity = new EntityDeletionOrUpdateAdapter<UserEntity>(__db) {
      @Override
      public String createQuery() {
        // The id is set and matched from the same getId value, so an update never moves a row to a
        // new id, and a missing id updates no row.
        return "UPDATE OR ABORT `tbl_user` SET `id` = ?,`email` = ?,`isLogin` = ?,`token` = ?,`demographicId` = ?,`userId` = ?,`firstName` = ?,`lastName` = ?,`gender` = ?,`yearOfBirth` = ?,`height` = ?,`weight` = ?,`address` = ?,`locationLat` = ?,`locationLng` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getEmail() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEmail());
        }
        final int _tmp;
        // Uses the same 1/0 encoding as the insert adapter, so get() reads the flag back the same
        // way.
        _tmp = value.isLogin() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        if (value.getToken() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getToken());
        }
        stmt.bindLong(5, value.getDemographicId());
        if (value.getUserId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUserId());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLastName());
        }
        if (value.getGender() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getGender());
        }
        if (value.getYearOfBirth() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getYearOfBirth());
        }
        if (value.getHeight() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getHeight());
        }
        if (value.getWeight() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getWeight());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAddress());
        }
        if (value.getLocationLat() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getLocationLat());
        }
        if (value.getLocationLng() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getLocationLng());
        }
        // Parameter 16 feeds the WHERE clause and uses the id already bound to parameter 1.
        stmt.bindLong(16, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tbl_user";
        return _query;
      }
    };
  }

  @Override
  public void insert(final UserEntity obj) {
    // Refuses to run while the thread is inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserEntity.insert(obj);
      // Reached only if the insert succeeds; a duplicate id throws first, and endTransaction then
      // rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final UserEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If no stored row has this id, the update affects nothing and still commits.
      __updateAdapterOfUserEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final UserEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes by the entity's id within its own transaction and commits even when nothing
      // matched.
      __deletionAdapterOfUserEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally, so the shared statement is returned
    // even when the delete fails.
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
  public UserEntity get() {
    // Without ORDER BY, the row returned is fixed only while the table holds one row; with
    // several, SQLite chooses.
    final String _sql = "SELECT `tbl_user`.`id` AS `id`, `tbl_user`.`email` AS `email`, `tbl_user`.`isLogin` AS `isLogin`, `tbl_user`.`token` AS `token`, `tbl_user`.`demographicId` AS `demographicId`, `tbl_user`.`userId` AS `userId`, `tbl_user`.`firstName` AS `firstName`, `tbl_user`.`lastName` AS `lastName`, `tbl_user`.`gender` AS `gender`, `tbl_user`.`yearOfBirth` AS `yearOfBirth`, `tbl_user`.`height` AS `height`, `tbl_user`.`weight` AS `weight`, `tbl_user`.`address` AS `address`, `tbl_user`.`locationLat` AS `locationLat`, `tbl_user`.`locationLng` AS `locationLng` FROM tbl_user LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs outside a transaction, with the cursor left uncopied and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // These lookups throw if a column is absent from the result, so a renamed column fails
      // before any field is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfIsLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "isLogin");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfDemographicId = CursorUtil.getColumnIndexOrThrow(_cursor, "demographicId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfYearOfBirth = CursorUtil.getColumnIndexOrThrow(_cursor, "yearOfBirth");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfLocationLat = CursorUtil.getColumnIndexOrThrow(_cursor, "locationLat");
      final int _cursorIndexOfLocationLng = CursorUtil.getColumnIndexOrThrow(_cursor, "locationLng");
      final UserEntity _result;
      // An empty table gives no first row, so get() returns null and callers must handle that.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        // id and demographicId are read with getInt.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpEmail;
        // A stored SQL NULL becomes a null string field; the same rule holds for every text column
        // below.
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        final boolean _tmpIsLogin;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLogin);
        // Any nonzero stored value yields true; 0 yields false.
        _tmpIsLogin = _tmp != 0;
        final String _tmpToken;
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _tmpToken = null;
        } else {
          _tmpToken = _cursor.getString(_cursorIndexOfToken);
        }
        final int _tmpDemographicId;
        _tmpDemographicId = _cursor.getInt(_cursorIndexOfDemographicId);
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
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
        final String _tmpGender;
        if (_cursor.isNull(_cursorIndexOfGender)) {
          _tmpGender = null;
        } else {
          _tmpGender = _cursor.getString(_cursorIndexOfGender);
        }
        final String _tmpYearOfBirth;
        if (_cursor.isNull(_cursorIndexOfYearOfBirth)) {
          _tmpYearOfBirth = null;
        } else {
          _tmpYearOfBirth = _cursor.getString(_cursorIndexOfYearOfBirth);
        }
        final String _tmpHeight;
        if (_cursor.isNull(_cursorIndexOfHeight)) {
          _tmpHeight = null;
        } else {
          _tmpHeight = _cursor.getString(_cursorIndexOfHeight);
        }
        final String _tmpWeight;
        if (_cursor.isNull(_cursorIndexOfWeight)) {
          _tmpWeight = null;
        } else {
          _tmpWeight = _cursor.getString(_cursorIndexOfWeight);
        }
        final String _tmpAddress;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmpAddress = null;
        } else {
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        }
        final String _tmpLocationLat;
        if (_cursor.isNull(_cursorIndexOfLocationLat)) {
          _tmpLocationLat = null;
        } else {
          _tmpLocationLat = _cursor.getString(_cursorIndexOfLocationLat);
        }
        final String _tmpLocationLng;
        if (_cursor.isNull(_cursorIndexOfLocationLng)) {
          _tmpLocationLng = null;
        } else {
          _tmpLocationLng = _cursor.getString(_cursorIndexOfLocationLng);
        }
        // The constructor arguments follow the select's column order, id first and locationLng
        // last.
        _result = new UserEntity(_tmpId,_tmpEmail,_tmpIsLogin,_tmpToken,_tmpDemographicId,_tmpUserId,_tmpFirstName,_tmpLastName,_tmpGender,_tmpYearOfBirth,_tmpHeight,_tmpWeight,_tmpAddress,_tmpLocationLat,_tmpLocationLng);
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
    // The query always returns one row, whose value is 0 when the table is empty; that is the case
    // where get() returns null.
    final String _sql = "SELECT COUNT(*) FROM tbl_user";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // Reached only when the cursor is empty, in which case the count is 0.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because no column needs a type converter; each maps directly to an
  // integer or text value.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
