/*
 * Stores and reads AlertAnswerEntity rows in the table tbl_alert_answer through Room. The
 * constructor builds one reusable statement holder for each write. insert, delete, update and
 * deleteAll each run their holder inside a transaction that is committed only if the statement
 * finishes without throwing. get reads at most one row and maps each column back into an entity,
 * turning SQL NULL into Java null. Every method blocks and first asserts that it is not inside a
 * suspending transaction.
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

import com.mitabex.healthguard.repositories.room.entity.AlertAnswerEntity;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AlertAnswerDao_Impl implements AlertAnswerDao {
  // The database that every adapter, shared statement and query below runs against, and on which
  // each method opens its transaction or cursor.
  private final RoomDatabase __db;

  // With INSERT OR ABORT, a constraint conflict makes the insert throw, so the enclosing
  // transaction is never marked successful.
  private final EntityInsertionAdapter<AlertAnswerEntity> __insertionAdapterOfAlertAnswerEntity;

  private final EntityDeletionOrUpdateAdapter<AlertAnswerEntity> __deletionAdapterOfAlertAnswerEntity;

  private final EntityDeletionOrUpdateAdapter<AlertAnswerEntity> __updateAdapterOfAlertAnswerEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AlertAnswerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAlertAnswerEntity = new EntityInsertionAdapter<AlertAnswerEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes bind indexes 1 to 7 in bind below, so adding or reordering a
        // column means changing both places.
        return "INSERT OR ABORT INTO `tbl_alert_answer` (`id`,`inHazardousEnv`,`task`,`taskName`,`recommendationTitle`,`recommendationBody`,`recommendationIconColor`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AlertAnswerEntity value) {
        // Each getter is checked so that a null field is bound as SQL NULL instead of a string;
        // the same pattern repeats for indexes 2 to 7.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getInHazardousEnv() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getInHazardousEnv());
        }
        if (value.getTask() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTask());
        }
        if (value.getTaskName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTaskName());
        }
        if (value.getRecommendationTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRecommendationTitle());
        }
        if (value.getRecommendationBody() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRecommendationBody());
        }
        if (value.getRecommendationIconColor() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRecommendationIconColor());
        }
      }
    };
    // The delete matches on id alone and ignores every other field; an entity with a null id binds
    // NULL, and `id = NULL` matches no row in SQL.
    this.__deletionAdapterOfAlertAnswerEntity = new EntityDeletionOrUpdateAdapter<AlertAnswerEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `tbl_alert_answer` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AlertAnswerEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    // The id is bound twice, as the new value at index 1 and in the WHERE clause at index 8, so
    // the row is located by the entity's own id.
    this.__updateAdapterOfAlertAnswerEntity = new EntityDeletionOrUpdateAdapter<AlertAnswerEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `tbl_alert_answer` SET `id` = ?,`inHazardousEnv` = ?,`task` = ?,`taskName` = ?,`recommendationTitle` = ?,`recommendationBody` = ?,`recommendationIconColor` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AlertAnswerEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getInHazardousEnv() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getInHazardousEnv());
        }
        if (value.getTask() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTask());
        }
        if (value.getTaskName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTaskName());
        }
        if (value.getRecommendationTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRecommendationTitle());
        }
        if (value.getRecommendationBody() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRecommendationBody());
        }
        if (value.getRecommendationIconColor() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRecommendationIconColor());
        }
        // Index 8 feeds the WHERE clause; for example, an entity with id "a" binds "a" at both 1
        // and 8, which leaves the id unchanged.
        if (value.getId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getId());
        }
      }
    };
    // A single shared statement for deleteAll that is acquired and released on each call instead
    // of being compiled every time.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tbl_alert_answer";
        return _query;
      }
    };
  }

  @Override
  public void insert(final AlertAnswerEntity obj) {
    // Throws if the calling thread holds a suspending transaction, which would deadlock against
    // this blocking transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction in the
      // finally block rolls the write back.
      __insertionAdapterOfAlertAnswerEntity.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final AlertAnswerEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle's count of affected rows is discarded, so deleting a row that does not exist passes
      // silently.
      __deletionAdapterOfAlertAnswerEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final AlertAnswerEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An entity whose id matches no row updates nothing, and no error is raised.
      __updateAdapterOfAlertAnswerEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released only after endTransaction, so
    // it goes back to the holder even when the delete throws.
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
  public AlertAnswerEntity get() {
    // LIMIT 1 without ORDER BY means that SQLite chooses which row is returned when the table
    // holds several.
    final String _sql = "SELECT `tbl_alert_answer`.`id` AS `id`, `tbl_alert_answer`.`inHazardousEnv` AS `inHazardousEnv`, `tbl_alert_answer`.`task` AS `task`, `tbl_alert_answer`.`taskName` AS `taskName`, `tbl_alert_answer`.`recommendationTitle` AS `recommendationTitle`, `tbl_alert_answer`.`recommendationBody` AS `recommendationBody`, `tbl_alert_answer`.`recommendationIconColor` AS `recommendationIconColor` FROM tbl_alert_answer LIMIT 1";
    // There are no placeholders, so zero bind arguments are requested.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by their alias, and the call throws if one is missing from the result.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfInHazardousEnv = CursorUtil.getColumnIndexOrThrow(_cursor, "inHazardousEnv");
      final int _cursorIndexOfTask = CursorUtil.getColumnIndexOrThrow(_cursor, "task");
      final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskName");
      final int _cursorIndexOfRecommendationTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "recommendationTitle");
      final int _cursorIndexOfRecommendationBody = CursorUtil.getColumnIndexOrThrow(_cursor, "recommendationBody");
      final int _cursorIndexOfRecommendationIconColor = CursorUtil.getColumnIndexOrThrow(_cursor, "recommendationIconColor");
      final AlertAnswerEntity _result;
      // An empty table gives no first row, so get returns null, and callers must handle that case.
      if(_cursor.moveToFirst()) {
        // The constructor arguments follow the column order id through recommendationIconColor,
        // and each NULL column is passed as null.
        _result = new AlertAnswerEntity(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId),_cursor.isNull(_cursorIndexOfInHazardousEnv) ? null : _cursor.getString(_cursorIndexOfInHazardousEnv),_cursor.isNull(_cursorIndexOfTask) ? null : _cursor.getString(_cursorIndexOfTask),_cursor.isNull(_cursorIndexOfTaskName) ? null : _cursor.getString(_cursorIndexOfTaskName),_cursor.isNull(_cursorIndexOfRecommendationTitle) ? null : _cursor.getString(_cursorIndexOfRecommendationTitle),_cursor.isNull(_cursorIndexOfRecommendationBody) ? null : _cursor.getString(_cursorIndexOfRecommendationBody),_cursor.isNull(_cursorIndexOfRecommendationIconColor) ? null : _cursor.getString(_cursorIndexOfRecommendationIconColor));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query object is released, on success and on failure alike.
      _cursor.close();
      _statement.release();
    }
  }

  // Reports no type converters, which matches every column being bound and read as a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
