/*
 * Turns buffered heart RR and accelerometer rows from the Room database into text files, keeps one
 * pipeline row per file pair, then zips and uploads those pairs. saveDataAndUpload is the only
 * public entry point. It first prunes old signal rows, or all of them if they span more than one
 * day. If no pipeline rows exist, it writes a fresh file pair and uploads it in a retried
 * synchronous mode. Otherwise it extends today's file or starts a new one, then drains the
 * pipeline rows one by one asynchronously. Pipeline rows act as the upload queue, and a row and
 * its files are removed only after its upload succeeds.
 */
package com.mitabex.healthguard.devices

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.mitabex.healthguard.devices.common.DataPipelineListener
import com.mitabex.healthguard.repositories.AccSignalRepository
import com.mitabex.healthguard.repositories.DataPipelineRepository
import com.mitabex.healthguard.repositories.DeviceRepository
import com.mitabex.healthguard.repositories.RrSignalRepository
import com.mitabex.healthguard.repositories.SettingRepository
import com.mitabex.healthguard.repositories.UserRepository
import com.mitabex.healthguard.repositories.WorkloadGraphRepository
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
import com.mitabex.healthguard.repositories.room.entity.AccSignalEntity
import com.mitabex.healthguard.repositories.room.entity.DataPipelineEntity
import com.mitabex.healthguard.repositories.room.entity.RrSignalEntity
import com.mitabex.healthguard.repositories.room.entity.WorkloadGraphEntity
import com.mitabex.healthguard.utilities.AppUtil
import com.mitabex.healthguard.utilities.DateUtil
import com.mitabex.healthguard.utilities.FileUtil
import com.mitabex.healthguard.utilities.KeyStoreUtil
import java.io.File

/**
 * Every repository shares the one Room database instance, and the listener receives workload
 * results that only the synchronous upload path produces.
 */
class DataPipelineService(context: Context, private val listener: DataPipelineListener) {

    private val tag = "DataPipelineService"

    private val fileUtil = FileUtil(context)
    private val keyStoreUtil = KeyStoreUtil(context)

    private val database = MitabexRoomDatabase.getDatabase(context)

    private val userRepository = UserRepository(database.userDao(), database.tempDao(), keyStoreUtil)
    private val settingRepository = SettingRepository(database.settingDao())
    private val deviceRepository = DeviceRepository(database.deviceDao())
    private val dataPipelineRepository = DataPipelineRepository(database.dataPipelineDao())
    private val rrSignalRepository = RrSignalRepository(database.rrSignalDao())
    private val accSignalRepository = AccSignalRepository(database.accSignalDao())
    private val workloadGraphRepository = WorkloadGraphRepository(database.workloadGraphDao())

    /**
     * A single timestamp bounds every query in the run, so rows stored while the run is in
     * progress wait for the next call.
     */
    fun saveDataAndUpload() {
        val mCurrentTime = DateUtil.getCurrentTime()

        removeOldData(mCurrentTime)
        val mRrSignalList = rrSignalRepository.getBefore(mCurrentTime)
        // With no RR rows left after pruning, all signal rows including accelerometer ones are
        // cleared and nothing is uploaded.
        if (mRrSignalList.isEmpty()) {
            deleteAllData()
        } else {
            val mDataPipelineList = dataPipelineRepository.getAll()
            if (mDataPipelineList.isEmpty()) {
                // An empty queue means any leftover zip or txt files have no pipeline row, so they
                // are cleared before the new pair is written.
                deleteTempFiles()
                performSync(mCurrentTime)
            } else {
                performAsync(mCurrentTime, mDataPipelineList)
            }
        }
    }

    private fun performSync(mCurrentTime: Long) {
        val rrSignalStartAndEndTime: Pair<Long, Long> = getRrSignalStartAndEndTime(rrSignalRepository.getBefore(mCurrentTime))
        writeDataToNewFile(mCurrentTime, rrSignalStartAndEndTime.first, rrSignalStartAndEndTime.second)
        // The synchronous upload starts at attempt 1 with a 27 second budget.
        performUploadSync(1, 27L)
    }

    private fun performAsync(mCurrentTime: Long, mDataPipelineList: List<DataPipelineEntity>) {
        val rrSignalStartAndEndTime: Pair<Long, Long> = getRrSignalStartAndEndTime(rrSignalRepository.getBefore(mCurrentTime))
        // The last row in getAll order is extended only when its end time falls on the same day as
        // now; otherwise a new file pair and row are queued.
        val dataPipelineEntity = mDataPipelineList[mDataPipelineList.size - 1]
        if (DateUtil.isSameDay(dataPipelineEntity.endTime, mCurrentTime)) {
            writeDataToOldFile(mCurrentTime, rrSignalStartAndEndTime.second, dataPipelineEntity)
        } else {
            writeDataToNewFile(mCurrentTime, rrSignalStartAndEndTime.first, rrSignalStartAndEndTime.second)
        }
        performUploadAsync()
    }

    private fun performUploadSync(tryCount: Int, timeoutInterval: Long) {
        // Attempts 1 and 2 run; a third is refused here.
        if (tryCount > 2) {
            return
        }
        val mDataPipelineList = dataPipelineRepository.getAll()
        if (!mDataPipelineList.isEmpty()) {
            // Only the first queued row is sent in sync mode, and a zip creation failure ends the
            // attempt silently.
            val dataPipelineEntity = mDataPipelineList[0]
            val zipFileName = getZipFileName(dataPipelineEntity.zipFileNameTime)
            fileUtil.createZipFile(zipFileName, dataPipelineEntity, true, { zipFile ->
                uploadSync(zipFile, dataPipelineEntity, tryCount, timeoutInterval)
            }) {
            }
        }
    }

    private fun performUploadAsync() {
        // Old day groups are trimmed before draining, so the async path never uploads rows beyond
        // the newest three days.
        deleteOldAsyncFiles()
        val mDataPipelineList = dataPipelineRepository.getAll()
        if (!mDataPipelineList.isEmpty()) {
            val dataPipelineEntity = mDataPipelineList[0]
            val zipFileName = getZipFileName(dataPipelineEntity.zipFileNameTime)
            fileUtil.createZipFile(zipFileName, dataPipelineEntity, false, { zipFile ->
                uploadAsync(zipFile, dataPipelineEntity)
            }, {
            })
        }
    }

    private fun uploadSync(zipFile: File, dataPipelineEntity: DataPipelineEntity, tryCount: Int, timeoutInterval: Long) {
        val userEntity = userRepository.get()
        val settingEntity = settingRepository.get()
        val leisureModeEnable = if (settingEntity.isLeisureModeEnable) 1 else 0
        val mCurrentTime = DateUtil.getCurrentTime()
        // On success the zip, both source files and the row are deleted. Notifications go straight
        // to the listener, and workload results are stored as graph rows stamped with the current
        // time before being forwarded.
        dataPipelineRepository.uploadSync(zipFile, userEntity.userId, userEntity.demographicId, leisureModeEnable, timeoutInterval,
                {
                    fileUtil.deleteFile(zipFile)
                    fileUtil.deleteFile(dataPipelineEntity.rrFileName)
                    fileUtil.deleteFile(dataPipelineEntity.accFileName)
                    dataPipelineRepository.delete(dataPipelineEntity)
                }, { workloadNotificationModel ->
            listener.workloadNotificationReceived(workloadNotificationModel)
        }, { workloadModel ->
            val workloadGraphEntity = WorkloadGraphEntity(DateUtil.getCurrentTime(), workloadModel.endTime, workloadModel.workloadLevel, workloadModel.workloadType.toString())
            workloadGraphRepository.insert(workloadGraphEntity)
            listener.workloadReceived(workloadModel.workloadLevel, workloadModel.workloadType)
        },
                {
                    fileUtil.deleteFile(zipFile)
                    // recursive method call
                    val mRemainingTime = 27L - (DateUtil.getCurrentTime() - mCurrentTime) / 1000 - 3
                    if (mRemainingTime > 2) {
                        // The retry runs on the main thread after 3000 ms and keeps the pipeline
                        // row, which still holds the source file names.
                        Handler(Looper.getMainLooper()).postDelayed({ performUploadSync(tryCount + 1, mRemainingTime) }, 3000)
                    }
                })
    }

    private fun uploadAsync(zipFile: File, dataPipelineEntity: DataPipelineEntity) {
        val userEntity = userRepository.get()
        // Each success deletes the row and its files and then calls performUploadAsync again, so
        // the queue drains from the first row until it is empty or an upload fails. A failure
        // deletes only the zip, leaving the row for a later run.
        dataPipelineRepository.uploadAsync(zipFile, userEntity.userId, userEntity.demographicId, 27L,
                {
                    fileUtil.deleteFile(zipFile)
                    fileUtil.deleteFile(dataPipelineEntity.rrFileName)
                    fileUtil.deleteFile(dataPipelineEntity.accFileName)
                    dataPipelineRepository.delete(dataPipelineEntity)
                    // recursive method call
                    performUploadAsync()
                },
                {
                    fileUtil.deleteFile(zipFile)
                })
    }

    /**
     * Both file names come from the last RR id, which is used as the end time.
     */
    private fun writeDataToNewFile(mCurrentTime: Long, startTime: Long, endTime: Long) {
        val rrFileName = getRrFileName(endTime)
        val accFileName = getAccFileName(endTime)
        // Both helpers delete the rows they read, so once this line runs the data lives only in
        // the files, even if a write below fails.
        val rrStringData = getHeader() + getRrSignalData(mCurrentTime)
        val accStringData = getHeader() + getAccSignalData(mCurrentTime)
        val rrDataSuccess = fileUtil.writeStringToFile(rrFileName, rrStringData)
        val accDataSuccess = fileUtil.writeStringToFile(accFileName, accStringData)
        if (rrDataSuccess && accDataSuccess) {
            // The row is queued only when both files were written, and endTime is passed twice to
            // the constructor.
            val dataPipelineEntity = DataPipelineEntity(startTime, endTime, endTime, rrFileName, accFileName)
            dataPipelineRepository.insert(dataPipelineEntity)
        }
    }

    private fun writeDataToOldFile(mCurrentTime: Long, endTime: Long, dataPipelineEntity: DataPipelineEntity) {
        val rrFileName = dataPipelineEntity.rrFileName
        // Only RR data goes to the existing file; accelerometer rows up to now are deleted without
        // being written.
        val rrStringData = getRrSignalData(mCurrentTime)
        accSignalRepository.deleteBefore(mCurrentTime)
        val rrDataSuccess = fileUtil.writeStringToFile(rrFileName, rrStringData)
        if (rrDataSuccess) {
            // The end time advances only after a successful write, and the zip name time stored in
            // the row stays as it was.
            dataPipelineEntity.endTime = endTime
            dataPipelineRepository.update(dataPipelineEntity)
        }
    }

    /**
     * Rows are read and then deleted up to the same timestamp, and their data strings are joined
     * with no separator.
     */
    private fun getRrSignalData(mCurrentTime: Long): String {
        val rrSignalEntity = rrSignalRepository.getBefore(mCurrentTime)
        rrSignalRepository.deleteBefore(mCurrentTime)
        val stringBuilder = StringBuilder()
        for (signal in rrSignalEntity) {
            stringBuilder.append(signal.data)
        }
        return stringBuilder.toString()
    }

    private fun getAccSignalData(mCurrentTime: Long): String {
        val accSignalEntity = accSignalRepository.getBefore(mCurrentTime)
        accSignalRepository.deleteBefore(mCurrentTime)
        val stringBuilder = StringBuilder()
        for (signal in accSignalEntity) {
            stringBuilder.append(signal.data)
        }
        return stringBuilder.toString()
    }

    private fun getHeader(): String {
        val deviceEntity = deviceRepository.get()
        // The header ends with a newline, so the signal data starts on the second line of each
        // file.
        return deviceEntity.type + " Firmware " + deviceEntity.firmwareVersion + "; AppVersion " + AppUtil.versionName + "; Mobile osVersion-Android " + AppUtil.osVersion + ";\n"
    }

    private fun getRrFileName(timeInMillis: Long): String {
        // The name uses local time with the zone offset, while zip names use UTC.
        return "${DateUtil.getFormatDate(timeInMillis, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")}_Polar_H10_0.0.0_ RRSignal.txt"
    }

    private fun getAccFileName(timeInMillis: Long): String {
        return "${DateUtil.getFormatDate(timeInMillis, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")}_Polar_H10_0.0.0_AccSignal.txt"
    }

    private fun getZipFileName(timeInMillis: Long): String {
        return DateUtil.getUTCFormatDate(timeInMillis, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") + ".zip"
    }

    private fun deleteTempFiles() {
        val zipFiles = fileUtil.getZipFiles()
        for (zipFile in zipFiles) {
            fileUtil.deleteFile(zipFile)
        }
        val txtFiles = fileUtil.getTxtFiles()
        for (txtFile in txtFiles) {
            fileUtil.deleteFile(txtFile)
        }
    }

    private fun deleteOldAsyncFiles() {
        // Rows come in getAllReverse order, and fileCount rises each time a row's start time
        // leaves the day range of the previous group.
        val dataPipelineList = dataPipelineRepository.getAllReverse()
        if (dataPipelineList.isEmpty()) {
            return
        }
        var fileCount = 1
        var dayTimeRange = DateUtil.getDayStartAndEndTimeInMillis(dataPipelineList[0].startTime)
        for (dataPipeline in dataPipelineList) {
            val startTime = dataPipeline.startTime
            if (!(startTime >= dayTimeRange.first && startTime <= dayTimeRange.second)) {
                fileCount += 1
                dayTimeRange = DateUtil.getDayStartAndEndTimeInMillis(startTime)
            }
            // Example: start days D3, D3, D2, D1, D0 give counts 1, 1, 2, 3, 4, so only the D0 row
            // and its files are deleted.
            if (fileCount > 3) {
                fileUtil.deleteFile(dataPipeline.rrFileName)
                fileUtil.deleteFile(dataPipeline.accFileName)
                dataPipelineRepository.delete(dataPipeline)
            }
        }
    }

    private fun removeOldData(mCurrentTime: Long) {
        // Rows older than the cutoff from getBeforeTime with 35 are dropped from both tables
        // first.
        rrSignalRepository.deleteBefore(DateUtil.getBeforeTime(mCurrentTime, 35L))
        accSignalRepository.deleteBefore(DateUtil.getBeforeTime(mCurrentTime, 35L))
        val rrSignalData: List<RrSignalEntity> = rrSignalRepository.getBefore(mCurrentTime)
        val accSignalData: List<AccSignalEntity> = accSignalRepository.getBefore(mCurrentTime)
        if (!rrSignalData.isEmpty()) {
            val rrSignalStartAndEndTime: Pair<Long, Long> = getRrSignalStartAndEndTime(rrSignalData)
            // Signal ids are compared as times. If the remaining RR rows, or below the
            // accelerometer rows, span two days, both tables are fully cleared.
            if (!DateUtil.isSameDay(rrSignalStartAndEndTime.first, rrSignalStartAndEndTime.second)) {
                deleteAllData()
            }
        }
        if (!accSignalData.isEmpty()) {
            val accSignalStartAndEndTime: Pair<Long, Long> = getAccSignalStartAndEndTime(accSignalData)
            if (!DateUtil.isSameDay(accSignalStartAndEndTime.first, accSignalStartAndEndTime.second)) {
                deleteAllData()
            }
        }
    }

    /**
     * The list must not be empty. Start and end are taken from list order, not from a minimum or
     * maximum search.
     */
    private fun getRrSignalStartAndEndTime(rrSignalList: List<RrSignalEntity>): Pair<Long, Long> {
        val firstRrSignal = rrSignalList[0]
        val lastRrSignal = rrSignalList[rrSignalList.size - 1]
        return Pair(firstRrSignal.id, lastRrSignal.id)
    }

    private fun getAccSignalStartAndEndTime(accSignalList: List<AccSignalEntity>): Pair<Long, Long> {
        val firstAccSignal = accSignalList[0]
        val lastAccSignal = accSignalList[accSignalList.size - 1]
        return Pair(firstAccSignal.id, lastAccSignal.id)
    }

    /**
     * Both signal tables are cleared while pipeline rows and their files are kept.
     */
    private fun deleteAllData() {
        rrSignalRepository.deleteAll()
        accSignalRepository.deleteAll()
    }
}
