/*
 * Connects to a Polar H10 chest strap through the Polar BLE SDK and turns its notifications into
 * listener calls, Room rows and in-app broadcasts. The SDK callback drives everything: connection
 * events go to the DeviceListener, heart-rate notifications feed averages, RR rows and baseline
 * rows, and streamingFeaturesReady starts an RxJava accelerometer stream whose batches are given
 * timestamps and stored. While lone worker mode is on, accelerometer samples are also buffered.
 * Each calculateLoneWorkerMode call drains that buffer and keeps its second half so the next
 * call's past window overlaps the current one.
 */
package com.mitabex.healthguard.devices.polar

import android.content.Context
import android.content.Intent
import android.util.Log

import com.mitabex.healthguard.devices.common.DeviceListener
import com.mitabex.healthguard.models.AccSignalModel
import com.mitabex.healthguard.models.LwmAccData
import com.mitabex.healthguard.models.LwmEvent
import com.mitabex.healthguard.models.LwmLyingDown
import com.mitabex.healthguard.models.RrSignalModel
import com.mitabex.healthguard.repositories.AccSignalRepository
import com.mitabex.healthguard.repositories.BaselineTestRepository
import com.mitabex.healthguard.repositories.DeviceRepository
import com.mitabex.healthguard.repositories.HeartRateGraphRepository
import com.mitabex.healthguard.repositories.RrSignalRepository
import com.mitabex.healthguard.repositories.SettingRepository
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
import com.mitabex.healthguard.repositories.room.entity.AccSignalEntity
import com.mitabex.healthguard.repositories.room.entity.BaselineTestEntity
import com.mitabex.healthguard.repositories.room.entity.HeartRateGraphEntity
import com.mitabex.healthguard.repositories.room.entity.RrSignalEntity
import com.mitabex.healthguard.utilities.DateUtil
import com.mitabex.healthguard.utilities.enums.ValueType

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

import java.util.UUID

import kotlin.math.abs
import kotlin.math.sqrt

import polar.com.sdk.api.PolarBleApi
import polar.com.sdk.api.PolarBleApiCallback
import polar.com.sdk.api.PolarBleApiDefaultImpl
import polar.com.sdk.api.model.PolarAccelerometerData
import polar.com.sdk.api.model.PolarDeviceInfo
import polar.com.sdk.api.model.PolarHrData

class PolarH10(private val context: Context, private val listener: DeviceListener) {

    private val TAG = "Polar H10"
    /**
     * The SDK callback is registered in init, so it must be set up before connectDevice is called.
     */
    private var api = PolarBleApiDefaultImpl.defaultImplementation(context, PolarBleApi.ALL_FEATURES)

    /**
     * Raw heart rates collect here until 15 have arrived; they are then averaged and cleared.
     */
    private val heartRateList: MutableList<Int> = mutableListOf()

    /**
     * Filled by parseAccData only while isLwmEnable is true; emptied by calculateLoneWorkerMode
     * and startLoneWorkerMode.
     */
    private val lwmAccList: MutableList<LwmAccData> = mutableListOf()
    private var isLwmEnable = false
    /**
     * Second half of the previous analysis window, prepended to the first half of the next buffer
     * to build the overlapping past window.
     */
    private var latestAccSubList: MutableList<LwmAccData> = mutableListOf()

    /**
     * Non-null while an accelerometer subscription exists; streamAcc treats it as an on/off
     * toggle.
     */
    private var accDisposable: Disposable? = null

    /**
     * Last SDK timestamp seen; zero means no batch has arrived since the last reset.
     */
    private var mPreviousAccTime = 0L
    /**
     * Running clock on the e6-scaled scale, seeded from DateUtil.getCurrentTime() and advanced by
     * each batch's delta; zero means it still needs seeding.
     */
    private var mCurrentAccTime = 0L
    /**
     * Scale between DateUtil.getCurrentTime() units and the timestamp arithmetic; stored times are
     * divided back by it.
     */
    private val e6 = 1000000L

    private var deviceRepository: DeviceRepository
    private var rrSignalRepository: RrSignalRepository
    private var baselineTestRepository: BaselineTestRepository
    private var accSignalRepository: AccSignalRepository
    private var heartRateGraphRepository: HeartRateGraphRepository
    private var settingRepository: SettingRepository

    private var isBaseLineTestRunning = false

    init {
        initPolarCallback()

        val db = MitabexRoomDatabase.getDatabase(context)
        deviceRepository = DeviceRepository(db.deviceDao())
        rrSignalRepository = RrSignalRepository(db.rrSignalDao())
        baselineTestRepository = BaselineTestRepository(db.baselineTestDao())
        accSignalRepository = AccSignalRepository(db.accSignalDao())
        heartRateGraphRepository = HeartRateGraphRepository(db.heartRateGraphDao())
        settingRepository = SettingRepository(db.settingDao())
    }

    private fun initPolarCallback() {
        api.setApiCallback(object : PolarBleApiCallback() {
            override fun deviceConnecting(polarDeviceInfo: PolarDeviceInfo) {
                listener.deviceConnecting()
            }

            override fun deviceConnected(polarDeviceInfo: PolarDeviceInfo) {
                // Resetting here makes the first batch after a reconnect reseed the clock instead
                // of taking a delta against a timestamp from the old session.
                resetAccTime()
                listener.deviceConnected()
            }

            override fun deviceDisconnected(polarDeviceInfo: PolarDeviceInfo) {
                listener.deviceDisconnected()
            }

            override fun disInformationReceived(identifier: String, uuid: UUID, value: String) {
                parseDeviceNumberAndFirmware(identifier, uuid, value)
            }

            override fun streamingFeaturesReady(identifier: String, features: MutableSet<PolarBleApi.DeviceStreamingFeature>) {
                // Acts as a toggle: it starts a stream if none exists, otherwise it disposes the
                // existing one.
                streamAcc(identifier)
            }

            override fun hrNotificationReceived(identifier: String, data: PolarHrData) {
                parseHeartRateAndRRInterval(data)
            }

            override fun batteryLevelReceived(identifier: String, level: Int) {
                // Battery level is only broadcast, never stored.
                sendData(ValueType.BATTERY_PERCENT, level)
            }
        })
    }

    fun connectDevice(macAddress: String) {
        api.connectToDevice(macAddress)
    }

    fun disconnectDevice(macAddress: String) {
        // Disposing and nulling first lets the next streamingFeaturesReady start a fresh stream
        // rather than toggling it off.
        accDisposable?.dispose()
        accDisposable = null
        api.disconnectFromDevice(macAddress)
    }

    fun backgroundEntered() {
        api.backgroundEntered()
    }

    fun foregroundEntered() {
        api.foregroundEntered()
    }

    fun shutDown(){
        api.shutDown()
    }

    /**
     * Each notification broadcasts the rate, tells the listener, may add graph points, always
     * stores one RR row, and during a baseline test may store a baseline row.
     */
    private fun parseHeartRateAndRRInterval(data: PolarHrData) {
        val heartRate = data.hr
        sendData(ValueType.HEART_RATE, heartRate)
        listener.heartRateReceived(heartRate)
        heartRateList.add(heartRate)

        // An empty graph table gets the first raw reading at once, so the graph has a point before
        // the first 15-reading average exists.
        if (heartRateGraphRepository.count() == 0){
            val heartRateGraph = HeartRateGraphEntity(id = DateUtil.getCurrentTime(), value = heartRate)
            heartRateGraphRepository.insert(heartRateGraph)
            sendData(ValueType.HEART_RATE_AVG, heartRate)
        }

        // Integer average of 15 readings: fourteen of 70 plus one of 84 sum to 1064, and 1064 / 15
        // truncates to 70.
        if (heartRateList.size >= 15) {
            val avgHeartRate = calcAvgHeartRate()
            val heartRateGraph = HeartRateGraphEntity(id = DateUtil.getCurrentTime(), value = avgHeartRate)
            heartRateGraphRepository.insert(heartRateGraph)
            sendData(ValueType.HEART_RATE_AVG, avgHeartRate)
            heartRateList.clear()
        }

        val rrs = data.rrs
        // RR values fill the slots from index 0; slots with no value received stay 0.
        val rrIntervals = intArrayOf(0, 0, 0, 0)
        rrs.forEachIndexed { index, value -> rrIntervals[index] = value }
        val rrSignalModel = RrSignalModel(DateUtil.getCurrentTime(), heartRate, rrIntervals)
        val rrSignal = RrSignalEntity(rrSignalModel.dateTime, rrSignalModel.toString())
        rrSignalRepository.insert(rrSignal)

        // Only rates strictly between 30 and 120 are kept during a baseline test.
        if (isBaseLineTestRunning && (heartRate > 30 && heartRate < 120)) {
            val baseLineTest = BaselineTestEntity(id = DateUtil.getCurrentTime(), heartRate = heartRate)
            baselineTestRepository.insert(baseLineTest)
        }
    }

    private fun calcAvgHeartRate(): Int {
        var sum = 0
        heartRateList.forEach {
            sum += it
        }
        // Only called once the list holds 15 entries, so the divisor is never zero here.
        return sum / heartRateList.size
    }

    private fun resetAccTime() {
        mCurrentAccTime = 0L
        mPreviousAccTime = 0L
    }

    private fun streamAcc(identifier: String) {
        if (accDisposable == null) {
            // Asks for the available ACC settings, starts streaming with the maximum ones, and
            // handles batches on the main thread.
            accDisposable = api.requestStreamSettings(identifier, PolarBleApi.DeviceStreamingFeature.ACC)
                    .toFlowable()
                    .flatMap { sensorSetting ->
                        api.startAccStreaming(identifier, sensorSetting.maxSettings())
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { polarAccelerometerData -> parseAccData(polarAccelerometerData) },
                            { error ->
                                Log.e(TAG, "ACC: $error")
                                // Clearing on error means the next streamingFeaturesReady starts a
                                // new stream instead of taking the dispose branch.
                                accDisposable = null
                            },
                            { Log.d(TAG, "ACC: complete") }
                    )
        } else {
            accDisposable?.dispose()
            accDisposable = null
        }
    }

    /**
     * Spreads a batch evenly over the span that ends at mCurrentAccTime. First batch with 3
     * samples: deltaTime is 177·e6 and deltaSample is 59·e6, so samples get C−177, C−118 and C−59
     * (after dividing by e6). The clock then becomes C+177, so a next batch with the same delta
     * starts at C and continues the 59 spacing.
     */
    private fun parseAccData(polarAccData: PolarAccelerometerData) {
        if (mCurrentAccTime == 0L) {
            mCurrentAccTime = DateUtil.getCurrentTime() * e6
        }

        // With no previous timestamp, a fixed span of 177 × e6 is assumed.
        val deltaTime = if (mPreviousAccTime > 0L) {
            polarAccData.timeStamp - mPreviousAccTime
        } else 177 * e6

        mPreviousAccTime = polarAccData.timeStamp
        val stringBuilder = StringBuilder()
        var t = mCurrentAccTime - deltaTime

        // Integer division, so any remainder of the span is dropped from the spacing.
        val deltaSample = deltaTime / polarAccData.samples.size

        polarAccData.samples.forEach { data ->
            stringBuilder.append(AccSignalModel(t / e6, data.x, data.y, data.z).toString())
            t += deltaSample
            if (isLwmEnable) {
                lwmAccList.add(LwmAccData(data.x, data.y, data.z))
            }
        }
        // t was advanced once past the last sample, so stepping back one deltaSample gives the
        // last sample's time, used as the row id.
        val lastRecordTime = (t - deltaSample) / e6
        val accSignalEntity = AccSignalEntity(lastRecordTime, stringBuilder.toString())
        accSignalRepository.insert(accSignalEntity)
        mCurrentAccTime += deltaTime
    }

    fun parseDeviceNumberAndFirmware(identifier: String, uuid: UUID, value: String) {
        // This UUID is the standard Bluetooth Firmware Revision String characteristic. The regex
        // keeps only digits and dots, so "2.1.9 b" becomes "2.1.9".
        if (uuid.toString() == "00002a26-0000-1000-8000-00805f9b34fb") {
            val firmware = value.replace("[^\\d.]".toRegex(), "")

            val device = deviceRepository.get()
            // The SDK identifier is stored as the model number.
            device.modelNo = identifier
            device.firmwareVersion = firmware
            deviceRepository.update(device)

            val setting = settingRepository.get()
            setting.deviceFirmware = firmware
            settingRepository.update(setting)
        }
    }

    fun startLoneWorkerMode() {
        isLwmEnable = true
        // Both buffers are cleared so the first analysis uses only samples from this session.
        lwmAccList.clear()
        latestAccSubList.clear()
    }

    fun stopLoneWorkerMode() {
        // Only stops buffering; samples already buffered remain until the next calculate or start.
        isLwmEnable = false
    }

    /**
     * Returns (fall in past window, fall in current buffer, lying down in current buffer). The
     * past window is the carried-over half plus the first half of the current buffer.
     * handlePastAccListSlide must run before lwmAccList is cleared.
     */
    fun calculateLoneWorkerMode(): Triple<Boolean, Boolean, Boolean> {
        val latestAccList = handlePastAccListSlide()
        // Copied before clearing, because the analysis below must keep the samples after the live
        // list is emptied.
        val midSlideAccList = ArrayList(lwmAccList)
        lwmAccList.clear()

        val pastEvent = calculateEvent(latestAccList)
        val midSlideEvent = calculateEvent(midSlideAccList)
        val midSlideLyingDown = calculateLyingDown(midSlideAccList)

        val fall1Detected = detectsFallEvent(pastEvent)
        val fall2Detected = detectsFallEvent(midSlideEvent)
        val lyingDownDetected = detectsLyingDown(midSlideLyingDown)
        return Triple(fall1Detected, fall2Detected, lyingDownDetected)
    }

    private fun detectsLyingDown(features: LwmLyingDown): Boolean {
        // Lying down means low average movement (mean of the three axis standard deviations) and a
        // mean X above −200.
        return features.activityPoint < 15 && features.avgX > -200
    }

    private fun detectsFallEvent(features: LwmEvent): Boolean {
        // A fall needs a peak |x| above 1500, one of the Y/Z peak conditions, and a run of at
        // least 8 consecutive samples with |y|+|z| above 1600.
        return features.maxX > 1500 && (features.maxSumYZ > 2200 || features.maxY > 1800 || features.maxZ > 1800 || features.maxSumYZ + features.maxX > 4000) && features.cMxContHiAbsSumYZ >= 8
    }

    private fun calculateLyingDown(arrayList: MutableList<LwmAccData>): LwmLyingDown {
        val (activityPoint, avgX) = calculateActivityPointAndAvgX(arrayList)
        return LwmLyingDown(avgX = avgX, activityPoint = activityPoint)
    }

    private fun calculateEvent(arrayList: MutableList<LwmAccData>): LwmEvent {
        val (maxAccX, maxAccY, maxAccZ) = getMaxAmplitudes(arrayList)
        val (continuityX, continuitySumYZ) = getContinuity(arrayList)
        // maxSumYZ adds per-axis peaks that may come from different samples.
        return LwmEvent(maxX = maxAccX, maxY = maxAccY, maxZ = maxAccZ,
                maxSumYZ = maxAccY + maxAccZ, cMxContHiAbsX = continuityX,
                cMxContHiAbsSumYZ = continuitySumYZ)
    }

    /**
     * Peaks of absolute values; an empty list gives zeros, so no fall is detected.
     */
    private fun getMaxAmplitudes(accArray: MutableList<LwmAccData>): Triple<Int, Int, Int> {
        var maxAccX = 0
        var maxAccY = 0
        var maxAccZ = 0

        accArray.forEach { acc ->
            if (abs(acc.accX) > maxAccX) maxAccX = abs(acc.accX)
            if (abs(acc.accY) > maxAccY) maxAccY = abs(acc.accY)
            if (abs(acc.accZ) > maxAccZ) maxAccZ = abs(acc.accZ)
        }
        return Triple(maxAccX, maxAccY, maxAccZ)
    }

    /**
     * Finds the longest run of consecutive samples above each threshold. For |x| values 1300,
     * 1300, 100, 1300 the runs are 2 and 1, giving 2.
     */
    private fun getContinuity(arrayList: MutableList<LwmAccData>): Pair<Int, Int> {
        val HiThrAbsX = 1200
        val HiThrAbsSumYZ = 1600
        var cMxContHiAbsX = 0
        var cMxContHiAbsSumYZ = 0
        var prevMxContHiAbsX = 0
        var prevMxContHiAbsSumYZ = 0

        arrayList.forEach {
            var currentContinuityX = 0
            if (abs(it.accX) > HiThrAbsX) {
                prevMxContHiAbsX++
            } else {
                currentContinuityX = 0
                if (prevMxContHiAbsX > cMxContHiAbsX) {
                    currentContinuityX = prevMxContHiAbsX
                } else {
                    currentContinuityX = cMxContHiAbsX
                }
                cMxContHiAbsX = currentContinuityX
                prevMxContHiAbsX = 0
            }

            var currentContinuitySumYZ = 0
            if (abs(it.accY) + abs(it.accZ) > HiThrAbsSumYZ) {
                prevMxContHiAbsSumYZ++
            } else {
                currentContinuitySumYZ = 0
                if (prevMxContHiAbsSumYZ > cMxContHiAbsSumYZ) {
                    currentContinuitySumYZ = prevMxContHiAbsSumYZ
                } else {
                    currentContinuitySumYZ = cMxContHiAbsSumYZ
                }
                cMxContHiAbsSumYZ = currentContinuitySumYZ
                prevMxContHiAbsSumYZ = 0
            }
        }

        // The final comparison counts a run that is still open at the end of the list.
        cMxContHiAbsX = if (prevMxContHiAbsX > cMxContHiAbsX)
            prevMxContHiAbsX else cMxContHiAbsX

        cMxContHiAbsSumYZ =
                if (prevMxContHiAbsSumYZ > cMxContHiAbsSumYZ)
                    prevMxContHiAbsSumYZ else cMxContHiAbsSumYZ

        return Pair(cMxContHiAbsX, cMxContHiAbsSumYZ)
    }

    private fun handlePastAccListSlide(): ArrayList<LwmAccData> {
        var firstSlideList: ArrayList<LwmAccData> = arrayListOf()
        var secondSlideList: ArrayList<LwmAccData> = arrayListOf()

        // With 0 or 1 samples both halves stay empty, so the past window is only the carry-over
        // and the single sample is not analysed as past.
        if (lwmAccList.size > 1) {
            val halfSize = lwmAccList.size / 2
            // The range 0..halfSize is inclusive: for 5 samples, halfSize is 2, the first half
            // takes indices 0–2 and the second half takes 3–4.
            firstSlideList = ArrayList(lwmAccList.slice(0..halfSize))
            secondSlideList =
                    ArrayList(lwmAccList.slice((halfSize + 1) until lwmAccList.size))
        }

        val returnList = latestAccSubList + firstSlideList
        latestAccSubList = secondSlideList

        return ArrayList(returnList)
    }

    /**
     * Uses population standard deviations. An empty list divides by 0.0 and yields NaN, and since
     * NaN < 15 is false, no lying down is reported.
     */
    private fun calculateActivityPointAndAvgX(arrayList: MutableList<LwmAccData>): Pair<Double, Double> {
        val total = arrayList.size.toDouble()

        var totalX = 0
        var totalY = 0
        var totalZ = 0
        arrayList.forEach {
            totalX += it.accX
            totalY += it.accY
            totalZ += it.accZ
        }
        val meanX = totalX / total
        val meanY = totalY / total
        val meanZ = totalZ / total

        var sumX = 0.0
        var sumY = 0.0
        var sumZ = 0.0
        arrayList.forEach {
            sumX += (it.accX - meanX) * (it.accX - meanX)
            sumY += (it.accY - meanY) * (it.accY - meanY)
            sumZ += (it.accZ - meanZ) * (it.accZ - meanZ)
        }

        val stdX = sqrt(sumX / total)
        val stdY = sqrt(sumY / total)
        val stdZ = sqrt(sumZ / total)

        val activityPoint = (stdX + stdY + stdZ) / 3
        return Pair(activityPoint, meanX)
    }

    fun startBaselineTest() {
        // While set, parseHeartRateAndRRInterval stores in-range heart rates as baseline rows.
        isBaseLineTestRunning = true
    }

    fun stopBaselineTest() {
        isBaseLineTestRunning = false
    }

    /**
     * Setting the package limits delivery to this app's receivers. The value is converted with
     * toString(), while type is passed as the ValueType itself.
     */
    private fun sendData(valueType: ValueType, value: Any, value2: String = "", value3: String = "", value4: String = "") {
        val intent = Intent()
        intent.action = "com.mitabex.healthguard.data"
        intent.setPackage(context.packageName)
        intent.putExtra("type", valueType)
        intent.putExtra("value", value.toString())
        intent.putExtra("value2", value2)
        intent.putExtra("value3", value3)
        intent.putExtra("value4", value4)
        context.sendBroadcast(intent)
    }
}
