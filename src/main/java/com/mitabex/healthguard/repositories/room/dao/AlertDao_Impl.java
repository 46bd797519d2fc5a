/*
 * Stores and reads alert rows in tbl_alert through the RoomDatabase given to the constructor,
 * mapping the nineteen columns of an AlertEntity in one fixed order. Each write runs in its own
 * transaction, which commits only if no exception was thrown. insert may replace a clashing row,
 * update rewrites the row matching the id, and delete removes a row by id alone. get and getAll
 * bind the id where there is one and walk the cursor. They turn NULL text into null and the isSeen
 * integer into a boolean, then close the cursor and release the query.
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

import com.mitabex.healthguard.repositories.room.entity.AlertEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data access for tbl_alert, the notifications read from the server, keyed by their id.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AlertDao_Impl implements AlertDao {
  // The database that every adapter, statement and query in this class runs on.
  private final RoomDatabase __db;

  // Used by insert; binds all nineteen columns, in table order, into an INSERT OR REPLACE.
  private final EntityInsertionAdapter<AlertEntity> __insertionAdapterOfAlertEntity;

  // Used by delete. It binds only the id, so the other fields of the object passed in play no
  // part.
  private final EntityDeletionOrUpdateAdapter<AlertEntity> __deletionAdapterOfAlertEntity;

  // Used by update; binds the nineteen new column values and then the id again for the WHERE
  // clause.
  private final EntityDeletionOrUpdateAdapter<AlertEntity> __updateAdapterOfAlertEntity;

  // A shared DELETE with no arguments, acquired and released again by deleteAll.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AlertDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAlertEntity = new EntityInsertionAdapter<AlertEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: when the new row clashes with a stored row on a unique key, the stored row
        // is removed and the new one is written. Its isSeen and every other column then take the
        // new object's values.
        return "INSERT OR REPLACE INTO `tbl_alert` (`id`,`dateTime`,`dateStart`,`dateEnd`,`type`,`typeText`,`title`,`body`,`imageUrl`,`recommendation`,`recommendationYes`,`recommendationNo`,`isSeen`,`inHazardousEnv`,`task`,`taskName`,`recommendationTitle`,`recommendationBody`,`recommendationIconColor`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AlertEntity value) {
        // Placeholder numbers follow the column list in the query, from 1 for id up to 19 for
        // recommendationIconColor. Reordering either side puts values into the wrong columns.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        // The three dates are primitive longs, so they are bound directly and never stored as
        // NULL.
        stmt.bindLong(2, value.getDateTime());
        stmt.bindLong(3, value.getDateStart());
        stmt.bindLong(4, value.getDateEnd());
        // Every String column repeats this pattern: null becomes SQL NULL, and any other value is
        // bound as text.
        if (value.getType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getType());
        }
        // Each String column is bound on its own, so one null field leaves the others untouched.
        if (value.getTypeText() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTypeText());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTitle());
        }
        if (value.getBody() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBody());
        }
        // imageUrl is kept as plain text, and nothing here checks its form.
        if (value.getImageUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getImageUrl());
        }
        // The recommendation text and its yes and no answers are separate nullable columns, each
        // bound on its own.
        if (value.getRecommendation() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRecommendation());
        }
        if (value.getRecommendationYes() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRecommendationYes());
        }
        if (value.getRecommendationNo() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRecommendationNo());
        }
        final int _tmp;
        // The boolean is stored as an integer: true as 1, false as 0.
        _tmp = value.isSeen() ? 1 : 0;
        stmt.bindLong(13, _tmp);
        // inHazardousEnv is held as text, not as a boolean, so it keeps null or whatever string
        // the entity carries.
        if (value.getInHazardousEnv() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getInHazardousEnv());
        }
        if (value.getTask() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getTask());
        }
        // task and taskName are stored side by side, and neither is checked against the other.
        if (value.getTaskName() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getTaskName());
        }
        if (value.getRecommendationTitle() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getRecommendationTitle());
        }
        if (value.getRecommendationBody() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getRecommendationBody());
        }
        if (value.getRecommendationIconColor() == null) {
          stmt.bindNull(19);
        } else {
          // Column 19 is the last one bound; the statement has exactly nineteen placeholders.
          stmt.bindString(19, value.getRecommendationIconColor());
        }
      }
    };
    // Built once here and reused by every delete call.
    this.__deletionAdapterOfAlertEntity = new EntityDeletionOrUpdateAdapter<AlertEntity>(__db) {
      @Override
      public String createQuery() {
        // Matches by id only. In SQL a comparison with NULL is never true, so an object with a
        // null id deletes nothing.
        return "DELETE FROM `tbl_alert` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AlertEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfAlertEntity = new EntityDeletionOrUpdateAdapter<AlertEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT: if the new values break a constraint, the statement fails and throws, and
        // update's transaction is rolled back. A row is only ever changed, never created, so an id
        // that is not in the table updates nothing.
        return "UPDATE OR ABORT `tbl_alert` SET `id` = ?,`dateTime` = ?,`dateStart` = ?,`dateEnd` = ?,`type` = ?,`typeText` = ?,`title` = ?,`body` = ?,`imageUrl` = ?,`recommendation` = ?,`recommendationYes` = ?,`recommendationNo` = ?,`isSeen` = ?,`inHazardousEnv` = ?,`task` = ?,`taskName` = ?,`recommendationTitle` = ?,`recommendationBody` = ?,`recommendationIconColor` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AlertEntity value) {
        // The id is bound twice: here as the new value of the id column, and again at placeholder
        // 20 for the WHERE clause.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        // Positions 2 to 19 are bound exactly as in the insert adapter, because the SET list uses
        // the same column order.
        stmt.bindLong(2, value.getDateTime());
        stmt.bindLong(3, value.getDateStart());
        stmt.bindLong(4, value.getDateEnd());
        if (value.getType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getType());
        }
        if (value.getTypeText() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTypeText());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTitle());
        }
        if (value.getBody() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBody());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getImageUrl());
        }
        if (value.getRecommendation() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRecommendation());
        }
        if (value.getRecommendationYes() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRecommendationYes());
        }
        if (value.getRecommendationNo() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRecommendationNo());
        }
        // Uses the same 1 and 0 encoding as the insert adapter, so both writes store isSeen alike.
        final int _tmp;
        _tmp = value.isSeen() ? 1 : 0;
        stmt.bindLong(13, _tmp);
        if (value.getInHazardousEnv() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getInHazardousEnv());
        }
        if (value.getTask() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getTask());
        }
        if (value.getTaskName() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getTaskName());
        }
        if (value.getRecommendationTitle() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getRecommendationTitle());
        }
        if (value.getRecommendationBody() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getRecommendationBody());
        }
        // recommendationIconColor is kept as text, and this class does no mapping to a colour.
        if (value.getRecommendationIconColor() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getRecommendationIconColor());
        }
        // Placeholder 20 takes the same id as position 1, so the id column is rewritten with its
        // own value and the row keeps its key.
        if (value.getId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: removes every alert, whatever its isSeen flag or dates.
        final String _query = "DELETE FROM tbl_alert";
        return _query;
      }
    };
  }

  @Override
  public void insert(final AlertEntity obj) {
    // Room's check that this blocking call is not made inside a suspending transaction; it runs
    // before the transaction starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAlertEntity.insert(obj);
      // Reached only when the insert did not throw; otherwise endTransaction in the finally block
      // discards the write.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final AlertEntity obj) {
    // Runs in its own transaction, so the single-row update either commits or rolls back as a
    // whole.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed. That number is ignored here, so an update that
      // matched no row passes silently.
      __updateAdapterOfAlertEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final AlertEntity obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with update, a delete whose id matches no row changes nothing and reports nothing.
      __deletionAdapterOfAlertEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is released in the finally block, so it can be acquired again even if
    // the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete reports the number of rows removed, and that count is dropped.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public AlertEntity get(final String id) {
    // Selects every column of the rows whose id equals the argument; only the first row the cursor
    // yields becomes an entity.
    final String _sql = "SELECT `tbl_alert`.`id` AS `id`, `tbl_alert`.`dateTime` AS `dateTime`, `tbl_alert`.`dateStart` AS `dateStart`, `tbl_alert`.`dateEnd` AS `dateEnd`, `tbl_alert`.`type` AS `type`, `tbl_alert`.`typeText` AS `typeText`, `tbl_alert`.`title` AS `title`, `tbl_alert`.`body` AS `body`, `tbl_alert`.`imageUrl` AS `imageUrl`, `tbl_alert`.`recommendation` AS `recommendation`, `tbl_alert`.`recommendationYes` AS `recommendationYes`, `tbl_alert`.`recommendationNo` AS `recommendationNo`, `tbl_alert`.`isSeen` AS `isSeen`, `tbl_alert`.`inHazardousEnv` AS `inHazardousEnv`, `tbl_alert`.`task` AS `task`, `tbl_alert`.`taskName` AS `taskName`, `tbl_alert`.`recommendationTitle` AS `recommendationTitle`, `tbl_alert`.`recommendationBody` AS `recommendationBody`, `tbl_alert`.`recommendationIconColor` AS `recommendationIconColor` FROM tbl_alert WHERE id = ?";
    // Acquired with one bind slot for the id, and released in the finally block so the pooled
    // query can be reused.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as NULL, which no row's id equals in SQL, so get(null) returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up by name once; a missing column throws before any row is
      // read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTime");
      final int _cursorIndexOfDateStart = CursorUtil.getColumnIndexOrThrow(_cursor, "dateStart");
      final int _cursorIndexOfDateEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "dateEnd");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTypeText = CursorUtil.getColumnIndexOrThrow(_cursor, "typeText");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
      final int _cursorIndexOfRecommendation = CursorUtil.getColumnIndexOrThrow(_cursor, "recommendation");
      final int _cursorIndexOfRecommendationYes = CursorUtil.getColumnIndexOrThrow(_cursor, "recommendationYes");
      final int _cursorIndexOfRecommendationNo = CursorUtil.getColumnIndexOrThrow(_cursor, "recommendationNo");
      final int _cursorIndexOfIsSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "isSeen");
      final int _cursorIndexOfInHazardousEnv = CursorUtil.getColumnIndexOrThrow(_cursor, "inHazardousEnv");
      final int _cursorIndexOfTask = CursorUtil.getColumnIndexOrThrow(_cursor, "task");
      final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskName");
      final int _cursorIndexOfRecommendationTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "recommendationTitle");
      final int _cursorIndexOfRecommendationBody = CursorUtil.getColumnIndexOrThrow(_cursor, "recommendationBody");
      final int _cursorIndexOfRecommendationIconColor = CursorUtil.getColumnIndexOrThrow(_cursor, "recommendationIconColor");
      final AlertEntity _result;
      // With no matching row the cursor is empty and the method returns null, so callers must
      // handle a missing alert.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        // Each text column is checked with isNull first and set to null for SQL NULL; only
        // non-null values are read with getString.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final long _tmpDateTime;
        // Dates are read as longs with no null check, matching how both write adapters always bind
        // them as numbers.
        _tmpDateTime = _cursor.getLong(_cursorIndexOfDateTime);
        final long _tmpDateStart;
        _tmpDateStart = _cursor.getLong(_cursorIndexOfDateStart);
        final long _tmpDateEnd;
        _tmpDateEnd = _cursor.getLong(_cursorIndexOfDateEnd);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final String _tmpTypeText;
        if (_cursor.isNull(_cursorIndexOfTypeText)) {
          _tmpTypeText = null;
        } else {
          _tmpTypeText = _cursor.getString(_cursorIndexOfTypeText);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpBody;
        if (_cursor.isNull(_cursorIndexOfBody)) {
          _tmpBody = null;
        } else {
          _tmpBody = _cursor.getString(_cursorIndexOfBody);
        }
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        final String _tmpRecommendation;
        if (_cursor.isNull(_cursorIndexOfRecommendation)) {
          _tmpRecommendation = null;
        } else {
          _tmpRecommendation = _cursor.getString(_cursorIndexOfRecommendation);
        }
        final String _tmpRecommendationYes;
        if (_cursor.isNull(_cursorIndexOfRecommendationYes)) {
          _tmpRecommendationYes = null;
        } else {
          _tmpRecommendationYes = _cursor.getString(_cursorIndexOfRecommendationYes);
        }
        final String _tmpRecommendationNo;
        if (_cursor.isNull(_cursorIndexOfRecommendationNo)) {
          _tmpRecommendationNo = null;
        } else {
          _tmpRecommendationNo = _cursor.getString(_cursorIndexOfRecommendationNo);
        }
        final boolean _tmpIsSeen;
        final int _tmp;
        // Any nonzero stored value reads as seen; only 0 reads as not seen.
        _tmp = _cursor.getInt(_cursorIndexOfIsSeen);
        _tmpIsSeen = _tmp != 0;
        final String _tmpInHazardousEnv;
        if (_cursor.isNull(_cursorIndexOfInHazardousEnv)) {
          _tmpInHazardousEnv = null;
        } else {
          _tmpInHazardousEnv = _cursor.getString(_cursorIndexOfInHazardousEnv);
        }
        final String _tmpTask;
        if (_cursor.isNull(_cursorIndexOfTask)) {
          _tmpTask = null;
        } else {
          _tmpTask = _cursor.getString(_cursorIndexOfTask);
        }
        final String _tmpTaskName;
        if (_cursor.isNull(_cursorIndexOfTaskName)) {
          _tmpTaskName = null;
        } else {
          _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
        }
        final String _tmpRecommendationTitle;
        if (_cursor.isNull(_cursorIndexOfRecommendationTitle)) {
          _tmpRecommendationTitle = null;
        } else {
          _tmpRecommendationTitle = _cursor.getString(_cursorIndexOfRecommendationTitle);
        }
        final String _tmpRecommendationBody;
        if (_cursor.isNull(_cursorIndexOfRecommendationBody)) {
          _tmpRecommendationBody = null;
        } else {
          _tmpRecommendationBody = _cursor.getString(_cursorIndexOfRecommendationBody);
        }
        final String _tmpRecommendationIconColor;
        if (_cursor.isNull(_cursorIndexOfRecommendationIconColor)) {
          _tmpRecommendationIconColor = null;
        } else {
          _tmpRecommendationIconColor = _cursor.getString(_cursorIndexOfRecommendationIconColor);
        }
        // The nineteen values are passed in the same order as the columns of the query.
        _result = new AlertEntity(_tmpId,_tmpDateTime,_tmpDateStart,_tmpDateEnd,_tmpType,_tmpTypeText,_tmpTitle,_tmpBody,_tmpImageUrl,_tmpRecommendation,_tmpRecommendationYes,_tmpRecommendationNo,_tmpIsSeen,_tmpInHazardousEnv,_tmpTask,_tmpTaskName,_tmpRecommendationTitle,_tmpRecommendationBody,_tmpRecommendationIconColor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement happen whether or not the mapping threw, so
      // neither is left open after a failed read.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AlertEntity> getAll() {
    // No WHERE and no ORDER BY: every alert is returned, in an order that SQL does not define, so
    // callers that need an order must sort.
    final String _sql = "SELECT `tbl_alert`.`id` AS `id`, `tbl_alert`.`dateTime` AS `dateTime`, `tbl_alert`.`dateStart` AS `dateStart`, `tbl_alert`.`dateEnd` AS `dateEnd`, `tbl_alert`.`type` AS `type`, `tbl_alert`.`typeText` AS `typeText`, `tbl_alert`.`title` AS `title`, `tbl_alert`.`body` AS `body`, `tbl_alert`.`imageUrl` AS `imageUrl`, `tbl_alert`.`recommendation` AS `recommendation`, `tbl_alert`.`recommendationYes` AS `recommendationYes`, `tbl_alert`.`recommendationNo` AS `recommendationNo`, `tbl_alert`.`isSeen` AS `isSeen`, `tbl_alert`.`inHazardousEnv` AS `inHazardousEnv`, `tbl_alert`.`task` AS `task`, `tbl_alert`.`taskName` AS `taskName`, `tbl_alert`.`recommendationTitle` AS `recommendationTitle`, `tbl_alert`.`recommendationBody` AS `recommendationBody`, `tbl_alert`.`recommendationIconColor` AS `recommendationIconColor` FROM tbl_alert";
    // Zero bind slots, because the query takes no arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTime");
      final int _cursorIndexOfDateStart = CursorUtil.getColumnIndexOrThrow(_cursor, "dateStart");
      final int _cursorIndexOfDateEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "dateEnd");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTypeText = CursorUtil.getColumnIndexOrThrow(_cursor, "typeText");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
      final int _cursorIndexOfRecommendation = CursorUtil.getColumnIndexOrThrow(_cursor, "recommendation");
      final int _cursorIndexOfRecommendationYes = CursorUtil.getColumnIndexOrThrow(_cursor, "recommendationYes");
      final int _cursorIndexOfRecommendationNo = CursorUtil.getColumnIndexOrThrow(_cursor, "recommendationNo");
      final int _cursorIndexOfIsSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "isSeen");
      final int _cursorIndexOfInHazardousEnv = CursorUtil.getColumnIndexOrThrow(_cursor, "inHazardousEnv");
      final int _cursorIndexOfTask = CursorUtil.getColumnIndexOrThrow(_cursor, "task");
      final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskName");
      final int _cursorIndexOfRecommendationTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "recommendationTitle");
      final int _cursorIndexOfRecommendationBody = CursorUtil.getColumnIndexOrThrow(_cursor, "recommendationBody");
      final int _cursorIndexOfRecommendationIconColor = CursorUtil.getColumnIndexOrThrow(_cursor, "recommendationIconColor");
      // Sized to the cursor's row count; an empty table gives an empty list, never null.
      final List<AlertEntity> _result = new ArrayList<AlertEntity>(_cursor.getCount());
      // Each row is decoded exactly as in get, column by column, into a new AlertEntity.
      while(_cursor.moveToNext()) {
        final AlertEntity _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final long _tmpDateTime;
        // As in get, the three dates are read as plain longs.
        _tmpDateTime = _cursor.getLong(_cursorIndexOfDateTime);
        final long _tmpDateStart;
        _tmpDateStart = _cursor.getLong(_cursorIndexOfDateStart);
        final long _tmpDateEnd;
        _tmpDateEnd = _cursor.getLong(_cursorIndexOfDateEnd);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final String _tmpTypeText;
        if (_cursor.isNull(_cursorIndexOfTypeText)) {
          _tmpTypeText = null;
        } else {
          _tmpTypeText = _cursor.getString(_cursorIndexOfTypeText);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpBody;
        if (_cursor.isNull(_cursorIndexOfBody)) {
          _tmpBody = null;
        } else {
          _tmpBody = _cursor.getString(_cursorIndexOfBody);
        }
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        final String _tmpRecommendation;
        if (_cursor.isNull(_cursorIndexOfRecommendation)) {
          _tmpRecommendation = null;
        } else {
          _tmpRecommendation = _cursor.getString(_cursorIndexOfRecommendation);
        }
        final String _tmpRecommendationYes;
        if (_cursor.isNull(_cursorIndexOfRecommendationYes)) {
          _tmpRecommendationYes = null;
        } else {
          _tmpRecommendationYes = _cursor.getString(_cursorIndexOfRecommendationYes);
        }
        final String _tmpRecommendationNo;
        if (_cursor.isNull(_cursorIndexOfRecommendationNo)) {
          _tmpRecommendationNo = null;
        } else {
          _tmpRecommendationNo = _cursor.getString(_cursorIndexOfRecommendationNo);
        }
        final boolean _tmpIsSeen;
        final int _tmp;
        // Same rule as in get: any nonzero value means seen.
        _tmp = _cursor.getInt(_cursorIndexOfIsSeen);
        _tmpIsSeen = _tmp != 0;
        final String _tmpInHazardousEnv;
        if (_cursor.isNull(_cursorIndexOfInHazardousEnv)) {
          _tmpInHazardousEnv = null;
        } else {
          _tmpInHazardousEnv = _cursor.getString(_cursorIndexOfInHazardousEnv);
        }
        final String _tmpTask;
        if (_cursor.isNull(_cursorIndexOfTask)) {
          _tmpTask = null;
        } else {
          _tmpTask = _cursor.getString(_cursorIndexOfTask);
        }
        final String _tmpTaskName;
        if (_cursor.isNull(_cursorIndexOfTaskName)) {
          _tmpTaskName = null;
        } else {
          _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
        }
        final String _tmpRecommendationTitle;
        if (_cursor.isNull(_cursorIndexOfRecommendationTitle)) {
          _tmpRecommendationTitle = null;
        } else {
          _tmpRecommendationTitle = _cursor.getString(_cursorIndexOfRecommendationTitle);
        }
        final String _tmpRecommendationBody;
        if (_cursor.isNull(_cursorIndexOfRecommendationBody)) {
          _tmpRecommendationBody = null;
        } else {
          _tmpRecommendationBody = _cursor.getString(_cursorIndexOfRecommendationBody);
        }
        final String _tmpRecommendationIconColor;
        if (_cursor.isNull(_cursorIndexOfRecommendationIconColor)) {
          _tmpRecommendationIconColor = null;
        } else {
          _tmpRecommendationIconColor = _cursor.getString(_cursorIndexOfRecommendationIconColor);
        }
        _item = new AlertEntity(_tmpId,_tmpDateTime,_tmpDateStart,_tmpDateEnd,_tmpType,_tmpTypeText,_tmpTitle,_tmpBody,_tmpImageUrl,_tmpRecommendation,_tmpRecommendationYes,_tmpRecommendationNo,_tmpIsSeen,_tmpInHazardousEnv,_tmpTask,_tmpTaskName,_tmpRecommendationTitle,_tmpRecommendationBody,_tmpRecommendationIconColor);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int count() {
    // COUNT(*) yields one row holding the number of stored alerts, which is 0 for an empty table.
    final String _sql = "SELECT COUNT(*) FROM tbl_alert";
    // Zero bind slots, since the count takes no filter.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // The else branch covers a cursor with no row at all, and it also gives 0.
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

  // Empty, because every column maps straight to a String, a long or a boolean, so no type
  // converter is needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
