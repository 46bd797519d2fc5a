/*
 * Declares the Room database that holds seventeen entity tables, with one DAO accessor per table,
 * and hands out one instance per process. Callers get the database from getDatabase, then call an
 * accessor such as userDao() and use the DAO's blocking methods. Room generates the class and DAO
 * bodies from the annotations. Main-thread queries are allowed, so any of these DAO calls may
 * block the UI thread when made from it.
 */
package com.mitabex.healthguard.repositories.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.mitabex.healthguard.repositories.room.dao.AccSignalDao
import com.mitabex.healthguard.repositories.room.dao.AlertAnswerDao
import com.mitabex.healthguard.repositories.room.dao.AlertDao
import com.mitabex.healthguard.repositories.room.dao.BaselineTestDao
import com.mitabex.healthguard.repositories.room.dao.DataPipelineDao
import com.mitabex.healthguard.repositories.room.dao.DeviceDao
import com.mitabex.healthguard.repositories.room.dao.DeviceInfoDao
import com.mitabex.healthguard.repositories.room.dao.EmergencyContactDao
import com.mitabex.healthguard.repositories.room.dao.HeartRateGraphDao
import com.mitabex.healthguard.repositories.room.dao.LoneWorkerDao
import com.mitabex.healthguard.repositories.room.dao.RrSignalDao
import com.mitabex.healthguard.repositories.room.dao.SettingDao
import com.mitabex.healthguard.repositories.room.dao.TempDao
import com.mitabex.healthguard.repositories.room.dao.UserDao
import com.mitabex.healthguard.repositories.room.dao.ViewModelDao
import com.mitabex.healthguard.repositories.room.dao.WorkloadFeedbackDao
import com.mitabex.healthguard.repositories.room.dao.WorkloadGraphDao
import com.mitabex.healthguard.repositories.room.entity.AccSignalEntity
import com.mitabex.healthguard.repositories.room.entity.AlertAnswerEntity
import com.mitabex.healthguard.repositories.room.entity.AlertEntity
import com.mitabex.healthguard.repositories.room.entity.BaselineTestEntity
import com.mitabex.healthguard.repositories.room.entity.DataPipelineEntity
import com.mitabex.healthguard.repositories.room.entity.DeviceEntity
import com.mitabex.healthguard.repositories.room.entity.DeviceInfoEntity
import com.mitabex.healthguard.repositories.room.entity.EmergencyContactEntity
import com.mitabex.healthguard.repositories.room.entity.HeartRateGraphEntity
import com.mitabex.healthguard.repositories.room.entity.LoneWorkerEntity
import com.mitabex.healthguard.repositories.room.entity.RrSignalEntity
import com.mitabex.healthguard.repositories.room.entity.SettingEntity
import com.mitabex.healthguard.repositories.room.entity.TempEntity
import com.mitabex.healthguard.repositories.room.entity.UserEntity
import com.mitabex.healthguard.repositories.room.entity.ViewModelEntity
import com.mitabex.healthguard.repositories.room.entity.WorkloadFeedbackEntity
import com.mitabex.healthguard.repositories.room.entity.WorkloadGraphEntity

/**
 * Every entity must be listed here to get a table. Changing any entity's columns needs a higher
 * version, or Room refuses to open the file because the schema no longer matches. Because the
 * builder registers no migrations and uses destructive fallback, each version increase drops every
 * table on upgrade and all stored data is lost.
 */
@Database(
	entities = [
		UserEntity::class,
		SettingEntity::class,
		DeviceEntity::class,
		DeviceInfoEntity::class,
		EmergencyContactEntity::class,
		AlertEntity::class,
		AlertAnswerEntity::class,
		DataPipelineEntity::class,
		HeartRateGraphEntity::class,
		WorkloadGraphEntity::class,
		ViewModelEntity::class,
		WorkloadFeedbackEntity::class,
		RrSignalEntity::class,
		AccSignalEntity::class,
		BaselineTestEntity::class,
		LoneWorkerEntity::class,
		TempEntity::class
	],
	version = 17
)
/**
 * Abstract because Room generates the concrete subclass. It is only ever obtained through
 * getDatabase and never constructed directly.
 */
abstract class MitabexRoomDatabase : RoomDatabase() {

	/**
	 * Each accessor returns Room's generated implementation of that DAO. All their methods are
	 * synchronous, so each runs on the calling thread.
	 */
	abstract fun userDao(): UserDao
	abstract fun settingDao(): SettingDao
	abstract fun deviceDao(): DeviceDao
	abstract fun deviceInfoDao(): DeviceInfoDao
	abstract fun emergencyContactDao(): EmergencyContactDao
	abstract fun alertDao(): AlertDao
	abstract fun alertAnswerDao(): AlertAnswerDao
	abstract fun dataPipelineDao(): DataPipelineDao
	abstract fun heartRateGraphDao(): HeartRateGraphDao
	abstract fun workloadGraphDao(): WorkloadGraphDao
	abstract fun viewModelDao(): ViewModelDao
	abstract fun workloadFeedbackDao(): WorkloadFeedbackDao
	abstract fun rrSignalDao(): RrSignalDao
	abstract fun accSignalDao(): AccSignalDao
	abstract fun baselineTestDao(): BaselineTestDao
	abstract fun loneWorkerDao(): LoneWorkerDao
	abstract fun tempDao(): TempDao

	/**
	 * The companion object is the lock that getDatabase synchronizes on.
	 */
	companion object {

		/**
		 * File name of the SQLite database in the app's database directory. Renaming it opens a
		 * new, empty database, and the old file is left behind.
		 */
		private const val DATABASE_NAME = "MitabexHealthGuard"

		/**
		 * Volatile, so a thread that reads instance without taking the lock still sees a database
		 * that another thread has fully built and stored.
		 */
		@Volatile private var instance: MitabexRoomDatabase? = null

		/**
		 * Any Context works as the argument: only its application context is handed to Room, so an
		 * Activity passed here is not retained. Calls after the first return the same object
		 * whatever context they pass.
		 */
		fun getDatabase(
			context: Context
		): MitabexRoomDatabase {

			// While no instance is stored, the database is built under the companion object's
			// lock, unless another thread stored one while this one waited for it.
			return instance ?: synchronized(this) {

				// allowMainThreadQueries removes Room's check that throws on UI-thread queries.
				// fallbackToDestructiveMigration rebuilds the tables from scratch whenever no
				// migration covers a version change.
				instance ?: Room.databaseBuilder(
					context.applicationContext,
					MitabexRoomDatabase::class.java,
					DATABASE_NAME
				)
					.allowMainThreadQueries()
					.fallbackToDestructiveMigration()
					.build().also { instance = it }
			}
		}
	}
}
