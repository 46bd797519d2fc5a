/*
 * Implements the Room database for the app: it defines seventeen SQLite tables, checks an opened
 * file against those definitions, empties them on request and hands out one data-access object per
 * table group. Room calls createOpenHelper when the database is first needed. The anonymous
 * RoomOpenHelper.Delegate inside it creates, drops, opens and validates the schema. Each DAO
 * getter builds its object lazily, once, under a lock on this database instance. The table list
 * appears in five places: createAllTables, dropAllTables, onValidateSchema,
 * createInvalidationTracker and clearAllTables. A schema change has to match in all five, or
 * opening, observing or clearing will fail or miss the new table.
 */
package com.mitabex.healthguard.repositories.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.mitabex.healthguard.repositories.room.dao.AccSignalDao;
import com.mitabex.healthguard.repositories.room.dao.AccSignalDao_Impl;
import com.mitabex.healthguard.repositories.room.dao.AlertAnswerDao;
import com.mitabex.healthguard.repositories.room.dao.AlertAnswerDao_Impl;
import com.mitabex.healthguard.repositories.room.dao.AlertDao;
import com.mitabex.healthguard.repositories.room.dao.AlertDao_Impl;
import com.mitabex.healthguard.repositories.room.dao.BaselineTestDao;
import com.mitabex.healthguard.repositories.room.dao.BaselineTestDao_Impl;
import com.mitabex.healthguard.repositories.room.dao.DataPipelineDao;
import com.mitabex.healthguard.repositories.room.dao.DataPipelineDao_Impl;
import com.mitabex.healthguard.repositories.room.dao.DeviceDao;
import com.mitabex.healthguard.repositories.room.dao.DeviceDao_Impl;
import com.mitabex.healthguard.repositories.room.dao.DeviceInfoDao;
import com.mitabex.healthguard.repositories.room.dao.DeviceInfoDao_Impl;
import com.mitabex.healthguard.repositories.room.dao.EmergencyContactDao;
import com.mitabex.healthguard.repositories.room.dao.EmergencyContactDao_Impl;
import com.mitabex.healthguard.repositories.room.dao.HeartRateGraphDao;
import com.mitabex.healthguard.repositories.room.dao.HeartRateGraphDao_Impl;
import com.mitabex.healthguard.repositories.room.dao.LoneWorkerDao;
import com.mitabex.healthguard.repositories.room.dao.LoneWorkerDao_Impl;
import com.mitabex.healthguard.repositories.room.dao.RrSignalDao;
import com.mitabex.healthguard.repositories.room.dao.RrSignalDao_Impl;
import com.mitabex.healthguard.repositories.room.dao.SettingDao;
import com.mitabex.healthguard.repositories.room.dao.SettingDao_Impl;
import com.mitabex.healthguard.repositories.room.dao.TempDao;
import com.mitabex.healthguard.repositories.room.dao.TempDao_Impl;
import com.mitabex.healthguard.repositories.room.dao.UserDao;
import com.mitabex.healthguard.repositories.room.dao.UserDao_Impl;
import com.mitabex.healthguard.repositories.room.dao.ViewModelDao;
import com.mitabex.healthguard.repositories.room.dao.ViewModelDao_Impl;
import com.mitabex.healthguard.repositories.room.dao.WorkloadFeedbackDao;
import com.mitabex.healthguard.repositories.room.dao.WorkloadFeedbackDao_Impl;
import com.mitabex.healthguard.repositories.room.dao.WorkloadGraphDao;
import com.mitabex.healthguard.repositories.room.dao.WorkloadGraphDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database that the abstract MitabexRoomDatabase declares. Its state is limited to the
 * seventeen cached DAO references. The connection, callbacks and invalidation tracker are held by
 * the RoomDatabase base class.
 */
public final class MitabexRoomDatabase_Impl extends MitabexRoomDatabase {
  /**
   * Cached DAO, null until userDao() first runs. It is volatile so that the unlocked read in the
   * getter sees a fully built object once another thread has published it inside the synchronized
   * block.
   */
  private volatile UserDao _userDao;

  /**
   * Like every DAO field below, this one is set once by its getter and never cleared or reassigned
   * afterwards.
   */
  private volatile TempDao _tempDao;

  private volatile DeviceDao _deviceDao;

  private volatile DeviceInfoDao _deviceInfoDao;

  private volatile AccSignalDao _accSignalDao;

  private volatile RrSignalDao _rrSignalDao;

  private volatile LoneWorkerDao _loneWorkerDao;

  private volatile SettingDao _settingDao;

  private volatile EmergencyContactDao _emergencyContactDao;

  private volatile HeartRateGraphDao _heartRateGraphDao;

  private volatile BaselineTestDao _baselineTestDao;

  private volatile ViewModelDao _viewModelDao;

  private volatile DataPipelineDao _dataPipelineDao;

  private volatile WorkloadGraphDao _workloadGraphDao;

  private volatile AlertDao _alertDao;

  private volatile AlertAnswerDao _alertAnswerDao;

  /**
   * Last of the lazily filled DAO caches. Together they add one field per DAO interface that the
   * base class exposes.
   */
  private volatile WorkloadFeedbackDao _workloadFeedbackDao;

  /**
   * Builds the SupportSQLiteOpenHelper that Room uses for every connection. The helper's callback
   * is a RoomOpenHelper, so opening the file runs creation, migration or validation as the stored
   * version and identity hash require.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 18 given to the Delegate is the schema version. The two strings passed after the
    // delegate are the identity hash and the legacy hash. RoomOpenHelper compares them with the
    // hash stored in room_master_table to decide whether the file matches this schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(18) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every column is NOT NULL, so each insert must supply a value for every field. The
        // INTEGER id is the only key, so inserting a second row with the same id conflicts.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_user` (`id` INTEGER NOT NULL, `email` TEXT NOT NULL, `isLogin` INTEGER NOT NULL, `token` TEXT NOT NULL, `demographicId` INTEGER NOT NULL, `userId` TEXT NOT NULL, `firstName` TEXT NOT NULL, `lastName` TEXT NOT NULL, `gender` TEXT NOT NULL, `yearOfBirth` TEXT NOT NULL, `height` TEXT NOT NULL, `weight` TEXT NOT NULL, `address` TEXT NOT NULL, `locationLat` TEXT NOT NULL, `locationLng` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // tbl_temp has exactly the same fifteen columns and types as tbl_user. Only the table name
        // differs, and each table is validated on its own.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_temp` (`id` INTEGER NOT NULL, `email` TEXT NOT NULL, `isLogin` INTEGER NOT NULL, `token` TEXT NOT NULL, `demographicId` INTEGER NOT NULL, `userId` TEXT NOT NULL, `firstName` TEXT NOT NULL, `lastName` TEXT NOT NULL, `gender` TEXT NOT NULL, `yearOfBirth` TEXT NOT NULL, `height` TEXT NOT NULL, `weight` TEXT NOT NULL, `address` TEXT NOT NULL, `locationLat` TEXT NOT NULL, `locationLng` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Keyed by the TEXT macAddress column rather than a numeric id, so there is at most one
        // row per address string.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_device` (`macAddress` TEXT NOT NULL, `name` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `type` TEXT NOT NULL, `modelNo` TEXT NOT NULL, `firmwareVersion` TEXT NOT NULL, PRIMARY KEY(`macAddress`))");
        // Two-column table that shares the macAddress key with tbl_device. No foreign key links
        // the two tables, so a row in one table can exist without a matching row in the other.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_device_info` (`macAddress` TEXT NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`macAddress`))");
        // Signal rows hold their payload as one TEXT value. Whatever encoding the data uses is
        // decided by the code that writes it, not by this schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_acc_signal` (`id` INTEGER NOT NULL, `data` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Same shape as tbl_acc_signal: an INTEGER id key and a single TEXT data column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_rr_signal` (`id` INTEGER NOT NULL, `data` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // heartRate and accY are stored as INTEGER, so fractional values cannot be kept exactly in
        // this table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_lone_worker` (`id` INTEGER NOT NULL, `heartRate` INTEGER NOT NULL, `accY` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // SQLite has no boolean type, so the is* flags live in INTEGER columns. deviceFirmware and
        // notificationOffset are the only TEXT columns in this table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_setting` (`id` INTEGER NOT NULL, `isLoneWorkerModeEnable` INTEGER NOT NULL, `isLeisureModeEnable` INTEGER NOT NULL, `isShowIntroduction` INTEGER NOT NULL, `isShowLoneWorkerModeInfo` INTEGER NOT NULL, `isShowConnectionSuccess` INTEGER NOT NULL, `isLWMDebugEnable` INTEGER NOT NULL, `deviceFirmware` TEXT NOT NULL, `notificationOffset` TEXT NOT NULL, `isPossibleMoreData` INTEGER NOT NULL, `isReloadNotification` INTEGER NOT NULL, `isNewNotification` INTEGER NOT NULL, `isNotificationLoading` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // isSelected is an INTEGER flag, and nothing in the schema limits how many contacts can
        // have it set at once.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_emergency_contact` (`id` INTEGER NOT NULL, `email` TEXT NOT NULL, `firstName` TEXT NOT NULL, `lastName` TEXT NOT NULL, `mobileNumber` TEXT NOT NULL, `isSelected` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_heart_rate_graph` (`id` INTEGER NOT NULL, `value` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_baseline_test` (`id` INTEGER NOT NULL, `heartRate` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // heartRate is TEXT here while heartRateAvg is INTEGER. The column types must stay exactly
        // as written, because onValidateSchema checks each type by name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_view_model` (`id` INTEGER NOT NULL, `showProgress` INTEGER NOT NULL, `showNotConnectionView` INTEGER NOT NULL, `showConnectingView` INTEGER NOT NULL, `showScanView` INTEGER NOT NULL, `connectionSuccess` INTEGER NOT NULL, `disconnected` INTEGER NOT NULL, `batteryPercent` INTEGER NOT NULL, `heartRate` TEXT NOT NULL, `heartRateAvg` INTEGER NOT NULL, `workload` TEXT NOT NULL, `workloadType` TEXT NOT NULL, `showLoneWorkerModeIsOk` INTEGER NOT NULL, `showLoneWorkerModeCancel` INTEGER NOT NULL, `loneWorkerModeSendSMS` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The key is startTime rather than an id, so two pipeline rows with the same start time
        // collide. endTime and zipFileNameTime are plain INTEGER columns with no constraint on
        // order.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_data_pipeline` (`startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `zipFileNameTime` INTEGER NOT NULL, `rrFileName` TEXT NOT NULL, `accFileName` TEXT NOT NULL, PRIMARY KEY(`startTime`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_workload_graph` (`id` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `workloadLevel` INTEGER NOT NULL, `workloadType` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // id is TEXT, unlike most tables here. dateTime, dateStart and dateEnd are INTEGER, and
        // isSeen is an INTEGER flag.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_alert` (`id` TEXT NOT NULL, `dateTime` INTEGER NOT NULL, `dateStart` INTEGER NOT NULL, `dateEnd` INTEGER NOT NULL, `type` TEXT NOT NULL, `typeText` TEXT NOT NULL, `title` TEXT NOT NULL, `body` TEXT NOT NULL, `imageUrl` TEXT NOT NULL, `recommendation` TEXT NOT NULL, `recommendationYes` TEXT NOT NULL, `recommendationNo` TEXT NOT NULL, `isSeen` INTEGER NOT NULL, `inHazardousEnv` TEXT NOT NULL, `task` TEXT NOT NULL, `taskName` TEXT NOT NULL, `recommendationTitle` TEXT NOT NULL, `recommendationBody` TEXT NOT NULL, `recommendationIconColor` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Uses the same six answer column names as the end of tbl_alert, with its own TEXT id key.
        // The two tables are kept separately, and nothing in the schema links their ids.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_alert_answer` (`id` TEXT NOT NULL, `inHazardousEnv` TEXT NOT NULL, `task` TEXT NOT NULL, `taskName` TEXT NOT NULL, `recommendationTitle` TEXT NOT NULL, `recommendationBody` TEXT NOT NULL, `recommendationIconColor` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // dateTime is TEXT in this table, whereas tbl_alert stores dateTime as INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_workload_feedback` (`id` INTEGER NOT NULL, `sourcePage` TEXT NOT NULL, `dateTime` TEXT NOT NULL, `workloadLabel` TEXT NOT NULL, `workloadValue` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Bookkeeping table where Room keeps the schema's identity hash. It is created after the
        // data tables, in the same pass.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps a single row, so reopening or recreating the
        // tables overwrites the hash instead of adding rows. The value must equal the identity
        // hash passed to RoomOpenHelper, or the next open is treated as a schema mismatch.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '31435b623133a31f09c2ffd9a532004c')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // IF EXISTS lets the drop succeed on a partial or older file that lacks some of these
        // tables.
        _db.execSQL("DROP TABLE IF EXISTS `tbl_user`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_temp`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_device`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_device_info`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_acc_signal`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_rr_signal`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_lone_worker`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_setting`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_emergency_contact`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_heart_rate_graph`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_baseline_test`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_view_model`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_data_pipeline`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_workload_graph`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_alert`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_alert_answer`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_workload_feedback`");
        // mCallbacks is the base class's list of registered callbacks and is null when none were
        // added. Callbacks hear about the destructive migration only after all seventeen tables
        // have been dropped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be assigned first, because the base class and the invalidation tracker
        // use it to reach the open connection.
        mDatabase = _db;
        // Sets up the change-tracking state on this connection before any callback gets a chance
        // to read or write through it.
        internalInitInvalidationTracker(_db);
        // Callbacks run last, so any queries they issue are seen by the invalidation tracker that
        // was just set up.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The map's initial capacity equals the column count, 15. Any column missing from this
        // map, or extra in the file, makes the comparison fail.
        final HashMap<String, TableInfo.Column> _columnsTblUser = new HashMap<String, TableInfo.Column>(15);
        // TableInfo.Column takes the name, the SQL type, notNull, the primary-key position (1 for
        // the sole key column, 0 for the others), a default value (none here) and where the
        // definition came from.
        _columnsTblUser.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblUser.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblUser.put("isLogin", new TableInfo.Column("isLogin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblUser.put("token", new TableInfo.Column("token", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblUser.put("demographicId", new TableInfo.Column("demographicId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblUser.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblUser.put("firstName", new TableInfo.Column("firstName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblUser.put("lastName", new TableInfo.Column("lastName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblUser.put("gender", new TableInfo.Column("gender", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblUser.put("yearOfBirth", new TableInfo.Column("yearOfBirth", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblUser.put("height", new TableInfo.Column("height", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblUser.put("weight", new TableInfo.Column("weight", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblUser.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblUser.put("locationLat", new TableInfo.Column("locationLat", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblUser.put("locationLng", new TableInfo.Column("locationLng", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets mean the table is expected to have no foreign keys and no indices. An index
        // declared on the entity would have to appear here as well for validation to pass.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblUser = new TableInfo("tbl_user", _columnsTblUser, _foreignKeysTblUser, _indicesTblUser);
        // TableInfo.read queries SQLite for the table's real columns, keys and indices as stored
        // in the file.
        final TableInfo _existingTblUser = TableInfo.read(_db, "tbl_user");
        // A difference in any column's name, type, nullability or key position counts as a
        // mismatch.
        if (!_infoTblUser.equals(_existingTblUser)) {
          // Returning false stops validation, and Room fails the open with this text. The text
          // shows both the expected and the found definitions, so a maintainer can see which
          // column differs.
          return new RoomOpenHelper.ValidationResult(false, "tbl_user(com.mitabex.healthguard.repositories.room.entity.UserEntity).\n"
                  + " Expected:\n" + _infoTblUser + "\n"
                  + " Found:\n" + _existingTblUser);
        }
        // The same check repeated for tbl_temp, using the same fifteen-column layout that tbl_user
        // has.
        final HashMap<String, TableInfo.Column> _columnsTblTemp = new HashMap<String, TableInfo.Column>(15);
        _columnsTblTemp.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblTemp.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblTemp.put("isLogin", new TableInfo.Column("isLogin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblTemp.put("token", new TableInfo.Column("token", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblTemp.put("demographicId", new TableInfo.Column("demographicId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblTemp.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblTemp.put("firstName", new TableInfo.Column("firstName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblTemp.put("lastName", new TableInfo.Column("lastName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblTemp.put("gender", new TableInfo.Column("gender", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblTemp.put("yearOfBirth", new TableInfo.Column("yearOfBirth", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblTemp.put("height", new TableInfo.Column("height", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblTemp.put("weight", new TableInfo.Column("weight", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblTemp.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblTemp.put("locationLat", new TableInfo.Column("locationLat", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblTemp.put("locationLng", new TableInfo.Column("locationLng", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblTemp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblTemp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblTemp = new TableInfo("tbl_temp", _columnsTblTemp, _foreignKeysTblTemp, _indicesTblTemp);
        final TableInfo _existingTblTemp = TableInfo.read(_db, "tbl_temp");
        if (!_infoTblTemp.equals(_existingTblTemp)) {
          return new RoomOpenHelper.ValidationResult(false, "tbl_temp(com.mitabex.healthguard.repositories.room.entity.TempEntity).\n"
                  + " Expected:\n" + _infoTblTemp + "\n"
                  + " Found:\n" + _existingTblTemp);
        }
        // Six columns, with macAddress as the only key column (position 1).
        final HashMap<String, TableInfo.Column> _columnsTblDevice = new HashMap<String, TableInfo.Column>(6);
        _columnsTblDevice.put("macAddress", new TableInfo.Column("macAddress", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblDevice.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblDevice.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblDevice.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblDevice.put("modelNo", new TableInfo.Column("modelNo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblDevice.put("firmwareVersion", new TableInfo.Column("firmwareVersion", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblDevice = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblDevice = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblDevice = new TableInfo("tbl_device", _columnsTblDevice, _foreignKeysTblDevice, _indicesTblDevice);
        final TableInfo _existingTblDevice = TableInfo.read(_db, "tbl_device");
        if (!_infoTblDevice.equals(_existingTblDevice)) {
          return new RoomOpenHelper.ValidationResult(false, "tbl_device(com.mitabex.healthguard.repositories.room.entity.DeviceEntity).\n"
                  + " Expected:\n" + _infoTblDevice + "\n"
                  + " Found:\n" + _existingTblDevice);
        }
        // The smallest table layout here: a TEXT key plus one TEXT column.
        final HashMap<String, TableInfo.Column> _columnsTblDeviceInfo = new HashMap<String, TableInfo.Column>(2);
        _columnsTblDeviceInfo.put("macAddress", new TableInfo.Column("macAddress", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblDeviceInfo.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblDeviceInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblDeviceInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblDeviceInfo = new TableInfo("tbl_device_info", _columnsTblDeviceInfo, _foreignKeysTblDeviceInfo, _indicesTblDeviceInfo);
        final TableInfo _existingTblDeviceInfo = TableInfo.read(_db, "tbl_device_info");
        if (!_infoTblDeviceInfo.equals(_existingTblDeviceInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "tbl_device_info(com.mitabex.healthguard.repositories.room.entity.DeviceInfoEntity).\n"
                  + " Expected:\n" + _infoTblDeviceInfo + "\n"
                  + " Found:\n" + _existingTblDeviceInfo);
        }
        // The expected definition must match the CREATE statement for tbl_acc_signal exactly:
        // INTEGER id as key and a non-null TEXT data column.
        final HashMap<String, TableInfo.Column> _columnsTblAccSignal = new HashMap<String, TableInfo.Column>(2);
        _columnsTblAccSignal.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAccSignal.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblAccSignal = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblAccSignal = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblAccSignal = new TableInfo("tbl_acc_signal", _columnsTblAccSignal, _foreignKeysTblAccSignal, _indicesTblAccSignal);
        final TableInfo _existingTblAccSignal = TableInfo.read(_db, "tbl_acc_signal");
        if (!_infoTblAccSignal.equals(_existingTblAccSignal)) {
          return new RoomOpenHelper.ValidationResult(false, "tbl_acc_signal(com.mitabex.healthguard.repositories.room.entity.AccSignalEntity).\n"
                  + " Expected:\n" + _infoTblAccSignal + "\n"
                  + " Found:\n" + _existingTblAccSignal);
        }
        final HashMap<String, TableInfo.Column> _columnsTblRrSignal = new HashMap<String, TableInfo.Column>(2);
        _columnsTblRrSignal.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblRrSignal.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblRrSignal = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblRrSignal = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblRrSignal = new TableInfo("tbl_rr_signal", _columnsTblRrSignal, _foreignKeysTblRrSignal, _indicesTblRrSignal);
        final TableInfo _existingTblRrSignal = TableInfo.read(_db, "tbl_rr_signal");
        if (!_infoTblRrSignal.equals(_existingTblRrSignal)) {
          return new RoomOpenHelper.ValidationResult(false, "tbl_rr_signal(com.mitabex.healthguard.repositories.room.entity.RrSignalEntity).\n"
                  + " Expected:\n" + _infoTblRrSignal + "\n"
                  + " Found:\n" + _existingTblRrSignal);
        }
        // Three INTEGER columns. A change from INTEGER to REAL in the entity would fail here until
        // a migration alters the table.
        final HashMap<String, TableInfo.Column> _columnsTblLoneWorker = new HashMap<String, TableInfo.Column>(3);
        _columnsTblLoneWorker.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblLoneWorker.put("heartRate", new TableInfo.Column("heartRate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblLoneWorker.put("accY", new TableInfo.Column("accY", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblLoneWorker = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblLoneWorker = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblLoneWorker = new TableInfo("tbl_lone_worker", _columnsTblLoneWorker, _foreignKeysTblLoneWorker, _indicesTblLoneWorker);
        final TableInfo _existingTblLoneWorker = TableInfo.read(_db, "tbl_lone_worker");
        if (!_infoTblLoneWorker.equals(_existingTblLoneWorker)) {
          return new RoomOpenHelper.ValidationResult(false, "tbl_lone_worker(com.mitabex.healthguard.repositories.room.entity.LoneWorkerEntity).\n"
                  + " Expected:\n" + _infoTblLoneWorker + "\n"
                  + " Found:\n" + _existingTblLoneWorker);
        }
        // Thirteen columns are expected. The flag columns are declared as INTEGER because that is
        // how SQLite reports the type created for them.
        final HashMap<String, TableInfo.Column> _columnsTblSetting = new HashMap<String, TableInfo.Column>(13);
        _columnsTblSetting.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblSetting.put("isLoneWorkerModeEnable", new TableInfo.Column("isLoneWorkerModeEnable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblSetting.put("isLeisureModeEnable", new TableInfo.Column("isLeisureModeEnable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblSetting.put("isShowIntroduction", new TableInfo.Column("isShowIntroduction", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblSetting.put("isShowLoneWorkerModeInfo", new TableInfo.Column("isShowLoneWorkerModeInfo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblSetting.put("isShowConnectionSuccess", new TableInfo.Column("isShowConnectionSuccess", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblSetting.put("isLWMDebugEnable", new TableInfo.Column("isLWMDebugEnable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblSetting.put("deviceFirmware", new TableInfo.Column("deviceFirmware", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblSetting.put("notificationOffset", new TableInfo.Column("notificationOffset", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblSetting.put("isPossibleMoreData", new TableInfo.Column("isPossibleMoreData", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblSetting.put("isReloadNotification", new TableInfo.Column("isReloadNotification", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblSetting.put("isNewNotification", new TableInfo.Column("isNewNotification", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblSetting.put("isNotificationLoading", new TableInfo.Column("isNotificationLoading", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblSetting = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblSetting = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblSetting = new TableInfo("tbl_setting", _columnsTblSetting, _foreignKeysTblSetting, _indicesTblSetting);
        final TableInfo _existingTblSetting = TableInfo.read(_db, "tbl_setting");
        if (!_infoTblSetting.equals(_existingTblSetting)) {
          return new RoomOpenHelper.ValidationResult(false, "tbl_setting(com.mitabex.healthguard.repositories.room.entity.SettingEntity).\n"
                  + " Expected:\n" + _infoTblSetting + "\n"
                  + " Found:\n" + _existingTblSetting);
        }
        // Six columns, with isSelected validated as INTEGER like the other flags.
        final HashMap<String, TableInfo.Column> _columnsTblEmergencyContact = new HashMap<String, TableInfo.Column>(6);
        _columnsTblEmergencyContact.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblEmergencyContact.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblEmergencyContact.put("firstName", new TableInfo.Column("firstName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblEmergencyContact.put("lastName", new TableInfo.Column("lastName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblEmergencyContact.put("mobileNumber", new TableInfo.Column("mobileNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblEmergencyContact.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblEmergencyContact = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblEmergencyContact = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblEmergencyContact = new TableInfo("tbl_emergency_contact", _columnsTblEmergencyContact, _foreignKeysTblEmergencyContact, _indicesTblEmergencyContact);
        final TableInfo _existingTblEmergencyContact = TableInfo.read(_db, "tbl_emergency_contact");
        if (!_infoTblEmergencyContact.equals(_existingTblEmergencyContact)) {
          return new RoomOpenHelper.ValidationResult(false, "tbl_emergency_contact(com.mitabex.healthguard.repositories.room.entity.EmergencyContactEntity).\n"
                  + " Expected:\n" + _infoTblEmergencyContact + "\n"
                  + " Found:\n" + _existingTblEmergencyContact);
        }
        // The value column is compared by its declared type, INTEGER, not by the values it holds.
        final HashMap<String, TableInfo.Column> _columnsTblHeartRateGraph = new HashMap<String, TableInfo.Column>(2);
        _columnsTblHeartRateGraph.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblHeartRateGraph.put("value", new TableInfo.Column("value", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblHeartRateGraph = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblHeartRateGraph = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblHeartRateGraph = new TableInfo("tbl_heart_rate_graph", _columnsTblHeartRateGraph, _foreignKeysTblHeartRateGraph, _indicesTblHeartRateGraph);
        final TableInfo _existingTblHeartRateGraph = TableInfo.read(_db, "tbl_heart_rate_graph");
        if (!_infoTblHeartRateGraph.equals(_existingTblHeartRateGraph)) {
          return new RoomOpenHelper.ValidationResult(false, "tbl_heart_rate_graph(com.mitabex.healthguard.repositories.room.entity.HeartRateGraphEntity).\n"
                  + " Expected:\n" + _infoTblHeartRateGraph + "\n"
                  + " Found:\n" + _existingTblHeartRateGraph);
        }
        final HashMap<String, TableInfo.Column> _columnsTblBaselineTest = new HashMap<String, TableInfo.Column>(2);
        _columnsTblBaselineTest.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblBaselineTest.put("heartRate", new TableInfo.Column("heartRate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblBaselineTest = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblBaselineTest = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblBaselineTest = new TableInfo("tbl_baseline_test", _columnsTblBaselineTest, _foreignKeysTblBaselineTest, _indicesTblBaselineTest);
        final TableInfo _existingTblBaselineTest = TableInfo.read(_db, "tbl_baseline_test");
        if (!_infoTblBaselineTest.equals(_existingTblBaselineTest)) {
          return new RoomOpenHelper.ValidationResult(false, "tbl_baseline_test(com.mitabex.healthguard.repositories.room.entity.BaselineTestEntity).\n"
                  + " Expected:\n" + _infoTblBaselineTest + "\n"
                  + " Found:\n" + _existingTblBaselineTest);
        }
        // Fifteen columns. Note the mix of heartRate as TEXT and heartRateAvg as INTEGER, which
        // must match the file exactly.
        final HashMap<String, TableInfo.Column> _columnsTblViewModel = new HashMap<String, TableInfo.Column>(15);
        _columnsTblViewModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblViewModel.put("showProgress", new TableInfo.Column("showProgress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblViewModel.put("showNotConnectionView", new TableInfo.Column("showNotConnectionView", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblViewModel.put("showConnectingView", new TableInfo.Column("showConnectingView", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblViewModel.put("showScanView", new TableInfo.Column("showScanView", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblViewModel.put("connectionSuccess", new TableInfo.Column("connectionSuccess", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblViewModel.put("disconnected", new TableInfo.Column("disconnected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblViewModel.put("batteryPercent", new TableInfo.Column("batteryPercent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblViewModel.put("heartRate", new TableInfo.Column("heartRate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblViewModel.put("heartRateAvg", new TableInfo.Column("heartRateAvg", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblViewModel.put("workload", new TableInfo.Column("workload", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblViewModel.put("workloadType", new TableInfo.Column("workloadType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblViewModel.put("showLoneWorkerModeIsOk", new TableInfo.Column("showLoneWorkerModeIsOk", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblViewModel.put("showLoneWorkerModeCancel", new TableInfo.Column("showLoneWorkerModeCancel", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblViewModel.put("loneWorkerModeSendSMS", new TableInfo.Column("loneWorkerModeSendSMS", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblViewModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblViewModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblViewModel = new TableInfo("tbl_view_model", _columnsTblViewModel, _foreignKeysTblViewModel, _indicesTblViewModel);
        final TableInfo _existingTblViewModel = TableInfo.read(_db, "tbl_view_model");
        if (!_infoTblViewModel.equals(_existingTblViewModel)) {
          return new RoomOpenHelper.ValidationResult(false, "tbl_view_model(com.mitabex.healthguard.repositories.room.entity.ViewModelEntity).\n"
                  + " Expected:\n" + _infoTblViewModel + "\n"
                  + " Found:\n" + _existingTblViewModel);
        }
        // startTime carries primary-key position 1, so the file must declare it as the key, not
        // merely as an INTEGER column.
        final HashMap<String, TableInfo.Column> _columnsTblDataPipeline = new HashMap<String, TableInfo.Column>(5);
        _columnsTblDataPipeline.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblDataPipeline.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblDataPipeline.put("zipFileNameTime", new TableInfo.Column("zipFileNameTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblDataPipeline.put("rrFileName", new TableInfo.Column("rrFileName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblDataPipeline.put("accFileName", new TableInfo.Column("accFileName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblDataPipeline = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblDataPipeline = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblDataPipeline = new TableInfo("tbl_data_pipeline", _columnsTblDataPipeline, _foreignKeysTblDataPipeline, _indicesTblDataPipeline);
        final TableInfo _existingTblDataPipeline = TableInfo.read(_db, "tbl_data_pipeline");
        if (!_infoTblDataPipeline.equals(_existingTblDataPipeline)) {
          return new RoomOpenHelper.ValidationResult(false, "tbl_data_pipeline(com.mitabex.healthguard.repositories.room.entity.DataPipelineEntity).\n"
                  + " Expected:\n" + _infoTblDataPipeline + "\n"
                  + " Found:\n" + _existingTblDataPipeline);
        }
        // Four columns with an INTEGER id key. workloadType is validated as TEXT.
        final HashMap<String, TableInfo.Column> _columnsTblWorkloadGraph = new HashMap<String, TableInfo.Column>(4);
        _columnsTblWorkloadGraph.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblWorkloadGraph.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblWorkloadGraph.put("workloadLevel", new TableInfo.Column("workloadLevel", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblWorkloadGraph.put("workloadType", new TableInfo.Column("workloadType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblWorkloadGraph = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblWorkloadGraph = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblWorkloadGraph = new TableInfo("tbl_workload_graph", _columnsTblWorkloadGraph, _foreignKeysTblWorkloadGraph, _indicesTblWorkloadGraph);
        final TableInfo _existingTblWorkloadGraph = TableInfo.read(_db, "tbl_workload_graph");
        if (!_infoTblWorkloadGraph.equals(_existingTblWorkloadGraph)) {
          return new RoomOpenHelper.ValidationResult(false, "tbl_workload_graph(com.mitabex.healthguard.repositories.room.entity.WorkloadGraphEntity).\n"
                  + " Expected:\n" + _infoTblWorkloadGraph + "\n"
                  + " Found:\n" + _existingTblWorkloadGraph);
        }
        // Nineteen columns, the largest table. The id key is expected as TEXT, so a file where it
        // is INTEGER fails validation.
        final HashMap<String, TableInfo.Column> _columnsTblAlert = new HashMap<String, TableInfo.Column>(19);
        _columnsTblAlert.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAlert.put("dateTime", new TableInfo.Column("dateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAlert.put("dateStart", new TableInfo.Column("dateStart", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAlert.put("dateEnd", new TableInfo.Column("dateEnd", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAlert.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAlert.put("typeText", new TableInfo.Column("typeText", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAlert.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAlert.put("body", new TableInfo.Column("body", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAlert.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAlert.put("recommendation", new TableInfo.Column("recommendation", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAlert.put("recommendationYes", new TableInfo.Column("recommendationYes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAlert.put("recommendationNo", new TableInfo.Column("recommendationNo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAlert.put("isSeen", new TableInfo.Column("isSeen", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAlert.put("inHazardousEnv", new TableInfo.Column("inHazardousEnv", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAlert.put("task", new TableInfo.Column("task", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAlert.put("taskName", new TableInfo.Column("taskName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAlert.put("recommendationTitle", new TableInfo.Column("recommendationTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAlert.put("recommendationBody", new TableInfo.Column("recommendationBody", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAlert.put("recommendationIconColor", new TableInfo.Column("recommendationIconColor", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblAlert = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblAlert = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblAlert = new TableInfo("tbl_alert", _columnsTblAlert, _foreignKeysTblAlert, _indicesTblAlert);
        final TableInfo _existingTblAlert = TableInfo.read(_db, "tbl_alert");
        if (!_infoTblAlert.equals(_existingTblAlert)) {
          return new RoomOpenHelper.ValidationResult(false, "tbl_alert(com.mitabex.healthguard.repositories.room.entity.AlertEntity).\n"
                  + " Expected:\n" + _infoTblAlert + "\n"
                  + " Found:\n" + _existingTblAlert);
        }
        // Seven columns, matching the answer-related columns that tbl_alert also carries.
        final HashMap<String, TableInfo.Column> _columnsTblAlertAnswer = new HashMap<String, TableInfo.Column>(7);
        _columnsTblAlertAnswer.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAlertAnswer.put("inHazardousEnv", new TableInfo.Column("inHazardousEnv", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAlertAnswer.put("task", new TableInfo.Column("task", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAlertAnswer.put("taskName", new TableInfo.Column("taskName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAlertAnswer.put("recommendationTitle", new TableInfo.Column("recommendationTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAlertAnswer.put("recommendationBody", new TableInfo.Column("recommendationBody", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAlertAnswer.put("recommendationIconColor", new TableInfo.Column("recommendationIconColor", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblAlertAnswer = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblAlertAnswer = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblAlertAnswer = new TableInfo("tbl_alert_answer", _columnsTblAlertAnswer, _foreignKeysTblAlertAnswer, _indicesTblAlertAnswer);
        final TableInfo _existingTblAlertAnswer = TableInfo.read(_db, "tbl_alert_answer");
        if (!_infoTblAlertAnswer.equals(_existingTblAlertAnswer)) {
          return new RoomOpenHelper.ValidationResult(false, "tbl_alert_answer(com.mitabex.healthguard.repositories.room.entity.AlertAnswerEntity).\n"
                  + " Expected:\n" + _infoTblAlertAnswer + "\n"
                  + " Found:\n" + _existingTblAlertAnswer);
        }
        // The last table checked. dateTime is expected as TEXT here, unlike in tbl_alert.
        final HashMap<String, TableInfo.Column> _columnsTblWorkloadFeedback = new HashMap<String, TableInfo.Column>(5);
        _columnsTblWorkloadFeedback.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblWorkloadFeedback.put("sourcePage", new TableInfo.Column("sourcePage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblWorkloadFeedback.put("dateTime", new TableInfo.Column("dateTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblWorkloadFeedback.put("workloadLabel", new TableInfo.Column("workloadLabel", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblWorkloadFeedback.put("workloadValue", new TableInfo.Column("workloadValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblWorkloadFeedback = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblWorkloadFeedback = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblWorkloadFeedback = new TableInfo("tbl_workload_feedback", _columnsTblWorkloadFeedback, _foreignKeysTblWorkloadFeedback, _indicesTblWorkloadFeedback);
        final TableInfo _existingTblWorkloadFeedback = TableInfo.read(_db, "tbl_workload_feedback");
        if (!_infoTblWorkloadFeedback.equals(_existingTblWorkloadFeedback)) {
          return new RoomOpenHelper.ValidationResult(false, "tbl_workload_feedback(com.mitabex.healthguard.repositories.room.entity.WorkloadFeedbackEntity).\n"
                  + " Expected:\n" + _infoTblWorkloadFeedback + "\n"
                  + " Found:\n" + _existingTblWorkloadFeedback);
        }
        // Reached only when all seventeen tables matched their expected definitions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Nothing needs restoring after a migration, so this hook is left empty.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "31435b623133a31f09c2ffd9a532004c", "ead3b47fdfb98a1b575f7162243a7c10");
    // The file name comes from the builder configuration. In the SupportSQLite API a null name
    // opens an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // Uses whichever SupportSQLiteOpenHelper.Factory the configuration carries, so the SQLite
    // backend can be swapped without changing this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Stays empty because no table here has an FTS shadow table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // Stays empty because the schema defines no views.
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The names are passed as varargs and must match the real table names. A write to a table left
    // off this list would not reach observers of that table.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tbl_user","tbl_temp","tbl_device","tbl_device_info","tbl_acc_signal","tbl_rr_signal","tbl_lone_worker","tbl_setting","tbl_emergency_contact","tbl_heart_rate_graph","tbl_baseline_test","tbl_view_model","tbl_data_pipeline","tbl_workload_graph","tbl_alert","tbl_alert_answer","tbl_workload_feedback");
  }

  @Override
  public void clearAllTables() {
    // Fails when called on the main thread, since the deletes and the VACUUM block.
    super.assertNotMainThread();
    // Takes the writable connection before the transaction starts. The same handle is then used
    // for the checkpoint and the VACUUM after the transaction ends.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Runs through the base class's beginTransaction so that the invalidation tracker is told
      // which tables changed when the transaction ends.
      super.beginTransaction();
      // No foreign keys exist between these tables, so the order of the deletes does not matter.
      _db.execSQL("DELETE FROM `tbl_user`");
      _db.execSQL("DELETE FROM `tbl_temp`");
      _db.execSQL("DELETE FROM `tbl_device`");
      _db.execSQL("DELETE FROM `tbl_device_info`");
      _db.execSQL("DELETE FROM `tbl_acc_signal`");
      _db.execSQL("DELETE FROM `tbl_rr_signal`");
      _db.execSQL("DELETE FROM `tbl_lone_worker`");
      _db.execSQL("DELETE FROM `tbl_setting`");
      _db.execSQL("DELETE FROM `tbl_emergency_contact`");
      _db.execSQL("DELETE FROM `tbl_heart_rate_graph`");
      _db.execSQL("DELETE FROM `tbl_baseline_test`");
      _db.execSQL("DELETE FROM `tbl_view_model`");
      _db.execSQL("DELETE FROM `tbl_data_pipeline`");
      _db.execSQL("DELETE FROM `tbl_workload_graph`");
      _db.execSQL("DELETE FROM `tbl_alert`");
      _db.execSQL("DELETE FROM `tbl_alert_answer`");
      _db.execSQL("DELETE FROM `tbl_workload_feedback`");
      // Only if every DELETE succeeds is the transaction marked successful. An exception skips
      // this line, and endTransaction then rolls all the deletes back.
      super.setTransactionSuccessful();
    } finally {
      // Sits in finally, so the transaction is always closed, whether it commits or rolls back.
      super.endTransaction();
      // A full WAL checkpoint copies the log into the main file before VACUUM. The cursor it
      // returns is closed at once to avoid leaking it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction. If the caller was already in an outer
      // transaction, the connection is still in one here, so the space reclaim is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each DAO's list comes from the static getRequiredConverters of its implementation, without
    // creating the DAO itself.
    _typeConvertersMap.put(UserDao.class, UserDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TempDao.class, TempDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DeviceDao.class, DeviceDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DeviceInfoDao.class, DeviceInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AccSignalDao.class, AccSignalDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RrSignalDao.class, RrSignalDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LoneWorkerDao.class, LoneWorkerDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SettingDao.class, SettingDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EmergencyContactDao.class, EmergencyContactDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HeartRateGraphDao.class, HeartRateGraphDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BaselineTestDao.class, BaselineTestDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ViewModelDao.class, ViewModelDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DataPipelineDao.class, DataPipelineDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WorkloadGraphDao.class, WorkloadGraphDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AlertDao.class, AlertDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AlertAnswerDao.class, AlertAnswerDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WorkloadFeedbackDao.class, WorkloadFeedbackDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public UserDao userDao() {
    // The fast path avoids taking the lock once the field has been set.
    if (_userDao != null) {
      return _userDao;
    } else {
      // Every DAO getter locks on this same database instance, so threads that first ask for
      // different DAOs at the same moment wait on each other briefly.
      synchronized(this) {
        // Checked again under the lock, because another thread may have created the DAO between
        // the unlocked read and entering this block.
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  @Override
  public TempDao tempDao() {
    if (_tempDao != null) {
      return _tempDao;
    } else {
      synchronized(this) {
        if(_tempDao == null) {
          _tempDao = new TempDao_Impl(this);
        }
        return _tempDao;
      }
    }
  }

  @Override
  public DeviceDao deviceDao() {
    if (_deviceDao != null) {
      return _deviceDao;
    } else {
      synchronized(this) {
        if(_deviceDao == null) {
          _deviceDao = new DeviceDao_Impl(this);
        }
        return _deviceDao;
      }
    }
  }

  @Override
  public DeviceInfoDao deviceInfoDao() {
    if (_deviceInfoDao != null) {
      return _deviceInfoDao;
    } else {
      synchronized(this) {
        if(_deviceInfoDao == null) {
          _deviceInfoDao = new DeviceInfoDao_Impl(this);
        }
        return _deviceInfoDao;
      }
    }
  }

  @Override
  public AccSignalDao accSignalDao() {
    if (_accSignalDao != null) {
      return _accSignalDao;
    } else {
      synchronized(this) {
        if(_accSignalDao == null) {
          _accSignalDao = new AccSignalDao_Impl(this);
        }
        return _accSignalDao;
      }
    }
  }

  @Override
  public RrSignalDao rrSignalDao() {
    if (_rrSignalDao != null) {
      return _rrSignalDao;
    } else {
      synchronized(this) {
        if(_rrSignalDao == null) {
          _rrSignalDao = new RrSignalDao_Impl(this);
        }
        return _rrSignalDao;
      }
    }
  }

  @Override
  public LoneWorkerDao loneWorkerDao() {
    if (_loneWorkerDao != null) {
      return _loneWorkerDao;
    } else {
      synchronized(this) {
        if(_loneWorkerDao == null) {
          _loneWorkerDao = new LoneWorkerDao_Impl(this);
        }
        return _loneWorkerDao;
      }
    }
  }

  @Override
  public SettingDao settingDao() {
    if (_settingDao != null) {
      return _settingDao;
    } else {
      synchronized(this) {
        if(_settingDao == null) {
          _settingDao = new SettingDao_Impl(this);
        }
        return _settingDao;
      }
    }
  }

  @Override
  public EmergencyContactDao emergencyContactDao() {
    if (_emergencyContactDao != null) {
      return _emergencyContactDao;
    } else {
      synchronized(this) {
        if(_emergencyContactDao == null) {
          _emergencyContactDao = new EmergencyContactDao_Impl(this);
        }
        return _emergencyContactDao;
      }
    }
  }

  @Override
  public HeartRateGraphDao heartRateGraphDao() {
    if (_heartRateGraphDao != null) {
      return _heartRateGraphDao;
    } else {
      synchronized(this) {
        if(_heartRateGraphDao == null) {
          _heartRateGraphDao = new HeartRateGraphDao_Impl(this);
        }
        return _heartRateGraphDao;
      }
    }
  }

  @Override
  public BaselineTestDao baselineTestDao() {
    if (_baselineTestDao != null) {
      return _baselineTestDao;
    } else {
      synchronized(this) {
        if(_baselineTestDao == null) {
          _baselineTestDao = new BaselineTestDao_Impl(this);
        }
        return _baselineTestDao;
      }
    }
  }

  @Override
  public ViewModelDao viewModelDao() {
    if (_viewModelDao != null) {
      return _viewModelDao;
    } else {
      synchronized(this) {
        if(_viewModelDao == null) {
          _viewModelDao = new ViewModelDao_Impl(this);
        }
        return _viewModelDao;
      }
    }
  }

  @Override
  public DataPipelineDao dataPipelineDao() {
    if (_dataPipelineDao != null) {
      return _dataPipelineDao;
    } else {
      synchronized(this) {
        if(_dataPipelineDao == null) {
          _dataPipelineDao = new DataPipelineDao_Impl(this);
        }
        return _dataPipelineDao;
      }
    }
  }

  @Override
  public WorkloadGraphDao workloadGraphDao() {
    if (_workloadGraphDao != null) {
      return _workloadGraphDao;
    } else {
      synchronized(this) {
        if(_workloadGraphDao == null) {
          _workloadGraphDao = new WorkloadGraphDao_Impl(this);
        }
        return _workloadGraphDao;
      }
    }
  }

  @Override
  public AlertDao alertDao() {
    if (_alertDao != null) {
      return _alertDao;
    } else {
      synchronized(this) {
        if(_alertDao == null) {
          _alertDao = new AlertDao_Impl(this);
        }
        return _alertDao;
      }
    }
  }

  @Override
  public AlertAnswerDao alertAnswerDao() {
    if (_alertAnswerDao != null) {
      return _alertAnswerDao;
    } else {
      synchronized(this) {
        if(_alertAnswerDao == null) {
          _alertAnswerDao = new AlertAnswerDao_Impl(this);
        }
        return _alertAnswerDao;
      }
    }
  }

  @Override
  public WorkloadFeedbackDao workloadFeedbackDao() {
    if (_workloadFeedbackDao != null) {
      return _workloadFeedbackDao;
    } else {
      synchronized(this) {
        if(_workloadFeedbackDao == null) {
          _workloadFeedbackDao = new WorkloadFeedbackDao_Impl(this);
        }
        return _workloadFeedbackDao;
      }
    }
  }
}
