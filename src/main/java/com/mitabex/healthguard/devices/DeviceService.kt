/*
 * Runs a foreground service that keeps one paired heart-rate sensor connected and turns its
 * callbacks into broadcast intents for the UI. Connection events from the sensor object drive the
 * UI state, a 30-second save-and-upload timer, a 5-minute workload countdown and the lone worker
 * check. The lone worker check runs on the main looper every 5 seconds, escalates from lying down
 * to an alarm to an SMS request, and shares its counters with the start and stop methods. Each
 * outgoing value goes through sendData as a string extra, and the Room repositories hold the
 * paired device, user, settings and contacts. onCreate must finish building the repositories
 * before it attempts the first auto-connect.
 */
package com.mitabex.healthguard.devices

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Binder
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Vibrator
import android.util.Log

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.mitabex.healthguard.R
import com.mitabex.healthguard.devices.common.DataPipelineListener
import com.mitabex.healthguard.devices.common.DeviceListener
import com.mitabex.healthguard.devices.common.ScanDevice
import com.mitabex.healthguard.devices.polar.PolarH10
import com.mitabex.healthguard.models.DeviceModel
import com.mitabex.healthguard.models.WorkloadNotificationModel
import com.mitabex.healthguard.models.params.LwmSmsParam
import com.mitabex.healthguard.repositories.DeviceInfoRepository
import com.mitabex.healthguard.repositories.DeviceRepository
import com.mitabex.healthguard.repositories.EmergencyContactRepository
import com.mitabex.healthguard.repositories.HeartRateGraphRepository
import com.mitabex.healthguard.repositories.LoneWorkerModeRepository
import com.mitabex.healthguard.repositories.SettingRepository
import com.mitabex.healthguard.repositories.UserRepository
import com.mitabex.healthguard.repositories.ViewModelRepository
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
import com.mitabex.healthguard.repositories.room.entity.DeviceEntity
import com.mitabex.healthguard.repositories.room.entity.DeviceInfoEntity
import com.mitabex.healthguard.repositories.room.entity.EmergencyContactEntity
import com.mitabex.healthguard.repositories.room.entity.HeartRateGraphEntity
import com.mitabex.healthguard.utilities.AppUtil
import com.mitabex.healthguard.utilities.DateUtil
import com.mitabex.healthguard.utilities.KeyStoreUtil
import com.mitabex.healthguard.utilities.NotificationUtil
import com.mitabex.healthguard.utilities.Sound
import com.mitabex.healthguard.utilities.Vibrate
import com.mitabex.healthguard.utilities.enums.AlertType
import com.mitabex.healthguard.utilities.enums.NotificationType
import com.mitabex.healthguard.utilities.enums.TechUnitState
import com.mitabex.healthguard.utilities.enums.ValueType
import com.mitabex.healthguard.utilities.enums.WorkloadType
import com.mitabex.healthguard.views.main.MainActivity

import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * Implements both listener interfaces, so the sensor object and the data pipeline call back into
 * this instance; clients reach it through DeviceServiceBinder.
 */
class DeviceService : Service(), DeviceListener, DataPipelineListener {

    private val TAG = "DeviceService"

    private lateinit var scanDevice: ScanDevice

    private lateinit var notificationUtil: NotificationUtil

    private lateinit var polarH10: PolarH10

    private lateinit var dataPipelineService: DataPipelineService

    private lateinit var vibrator: Vibrator

    private lateinit var sound: Sound

    private lateinit var viewModelRepository: ViewModelRepository

    private lateinit var keyStoreUtil: KeyStoreUtil

    private lateinit var fusedLocationClient: FusedLocationProviderClient

    /**
     * Main-looper handler, so every lone worker tick runs on the UI thread, and removeCallbacks
     * can cancel the single pending runnable.
     */
    private val loneWorkerModeCalcHandler by lazy { Handler(Looper.getMainLooper()) }

    private lateinit var deviceRepository: DeviceRepository

    private lateinit var deviceInfoRepository: DeviceInfoRepository

    private lateinit var userRepository: UserRepository

    private lateinit var settingRepository: SettingRepository

    private lateinit var emergencyContactRepository: EmergencyContactRepository

    private lateinit var loneWorkerModeRepository: LoneWorkerModeRepository

    private lateinit var heartRateReportRepository: HeartRateGraphRepository

    private var dataPipelineTimer: Timer? = null

    private var workloadCountDownTimer: CountDownTimer? = null

    /**
     * Seconds spent escalating, in steps of 5; the exact values 45, 60 and 90 trigger actions, so
     * it must only ever grow by 5 from 0.
     */
    private var loneWorkerModeCounter = 0

    /**
     * True between the 60 s alarm and either the SMS or the user getting up; it decides whether
     * the cancel notice is shown.
     */
    private var loneWorkerModeTriggered = false

    /**
     * Seconds since the last fall or event; 60 or more means no recent event, which is why start
     * resets it to 60.0.
     */
    private var afterEventCounter = 60.0

    private var detectedRecentEvent = false

    /**
     * Seconds of continuous lying down; any tick without lying resets it to 0.
     */
    private var lyingDownCounter = 0

    private var isLyingDownAfterEvent = false

    private var isTechUnitConnected = false

    /**
     * Latest heart rate from the sensor, read only when the SMS text is built.
     */
    private var heartRate = 0

    /**
     * Buffer of contacts for the next SMS request; sendSmsRequest empties it after copying the
     * numbers.
     */
    private val sendSmsContacts = arrayListOf<EmergencyContactEntity>()

    private val deviceServiceBinder by lazy { DeviceServiceBinder() }

    /**
     * Built once and reused, so onStartCommand only sets fields on the same builder each time.
     */
    private val notificationBuilder by lazy {
        NotificationCompat.Builder(this, "WestenergieNotificationChannel")
    }

    /**
     * A single Runnable instance is required so that removeCallbacks in stopLoneWorkerModeCalc
     * matches what postDelayed queued.
     */
    private val loneWorkerModeCalcRunnable by lazy{
        Runnable {
            loneWorkerModeCalc()
        }
    }

    companion object{

        /**
         * startForegroundService obliges the service to call startForeground soon, which
         * onStartCommand does.
         */
        fun startService(context: Context){
            val startIntent = Intent(context, DeviceService::class.java)
            ContextCompat.startForegroundService(context, startIntent)
        }

        fun stopService(context: Context){
            val stopIntent = Intent(context, DeviceService::class.java)
            context.stopService(stopIntent)
        }

    }

    /**
     * Every repository is built before autoConnectTechUnit, because that call reads the device
     * table and sends broadcasts; calling it earlier would touch uninitialised lateinit fields.
     */
    override fun onCreate() {
        super.onCreate()
        scanDevice = ScanDevice(application)
        polarH10 = PolarH10(application, this)
        dataPipelineService = DataPipelineService(application, this)
        vibrator = Vibrate.getVibrator(application)
        sound = Sound(application)
        notificationUtil = NotificationUtil(application)
        keyStoreUtil = KeyStoreUtil(application)
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        deviceRepository = with(MitabexRoomDatabase.getDatabase(application).deviceDao()) {
            DeviceRepository(this)
        }
        deviceInfoRepository = with(MitabexRoomDatabase.getDatabase(application).deviceInfoDao()) {
            DeviceInfoRepository(this)
        }
        userRepository = with(MitabexRoomDatabase.getDatabase(application)) {
            UserRepository(userDao(), tempDao(), keyStoreUtil)
        }
        settingRepository = with(MitabexRoomDatabase.getDatabase(application).settingDao()) {
            SettingRepository(this)
        }
        emergencyContactRepository =
            with(MitabexRoomDatabase.getDatabase(application).emergencyContactDao()) {
                EmergencyContactRepository(this)
            }
        loneWorkerModeRepository = with(MitabexRoomDatabase.getDatabase(application).loneWorkerDao()) {
            LoneWorkerModeRepository(this)
        }
        heartRateReportRepository =
            with(MitabexRoomDatabase.getDatabase(application).heartRateGraphDao()) {
                HeartRateGraphRepository(this)
            }
        viewModelRepository = with(MitabexRoomDatabase.getDatabase(application).viewModelDao()){
            ViewModelRepository(this)
        }

        autoConnectTechUnit()
    }

    /**
     * Creates the channel on Android O and later before startForeground, because notifications
     * there need a channel; sound is nulled on both channel and builder so the ongoing notice
     * stays silent.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "WestenergieNotificationChannel",
                getString(R.string.app_name),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            channel.setShowBadge(false)
            channel.setSound(null, null)

            notificationManager.createNotificationChannel(channel)
        }

        val notificationIntent = Intent(this, MainActivity::class.java)
        notificationIntent.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP

        // The tap on the ongoing notification reopens MainActivity; CLEAR_TOP with SINGLE_TOP
        // reuses an existing instance instead of stacking a new one.
        val pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0)

        notificationBuilder
            .setContentTitle(getString(R.string.notification_title))
            .setContentText(getString(R.string.notification_sub_title))
            .setContentIntent(pendingIntent)
            .setSmallIcon(R.drawable.ic_notification)
            .setSound(null)

        startForeground(1, notificationBuilder.build())

        // Sticky compatibility mode lets the system recreate the service after a kill, and
        // onCreate then attempts the auto-connect again.
        return START_STICKY_COMPATIBILITY
    }

    override fun onBind(intent: Intent): IBinder {
        return deviceServiceBinder
    }

    /**
     * Disconnecting first stops both timers and the device link, then the lone worker loop and
     * alarm, and only then shuts the sensor object down.
     */
    override fun onDestroy() {
        super.onDestroy()
        disconnectDevice()
        stopLoneWorkerModeCalc()
        polarH10.shutDown()
    }

    /**
     * Swiping the app away stops the service, which runs onDestroy and its disconnect.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        stopSelf()
    }

    override fun deviceConnecting() {
        AppUtil.eLog("Device Connecting", TAG)
        connecting()
    }

    /**
     * Both timers start before connected(), so the UI flips to SUCCESS with the countdown already
     * running.
     */
    override fun deviceConnected() {
        AppUtil.eLog("Device Connected", TAG)
        startDataPipelineTimer()
        startWorkloadTimer()
        connected()
    }

    /**
     * disconnected() ends in updateUiState(DISCONNECT), which may immediately try to reconnect.
     */
    override fun deviceDisconnected() {
        AppUtil.eLog("Device Disconnected", TAG)
        stopDataPipelineTimer()
        stopWorkloadTimer()
        disconnected()
    }

    override fun heartRateReceived(value: Int) {
        heartRate = value
    }

    fun backgroundEntered() {
        polarH10.backgroundEntered()
    }

    fun foregroundEntered() {
        polarH10.foregroundEntered()
    }

    private fun stopScanDevice() {
        scanDevice.stopScanDevice()
    }

    fun startScanDevice() {
        updateUiState(TechUnitState.SCANNING)
        scanDevice.startScanDevice()
    }

    /**
     * deleteAll before insert keeps at most one paired device, which is what every later
     * deviceRepository.get() relies on; the last two fields are stored empty.
     */
    fun pairDeviceAndConnectTechUnit(obj: DeviceModel) {
        stopScanDevice()

        deviceRepository.deleteAll()

        deviceRepository.insert(
            DeviceEntity(
                obj.macAddress,
                obj.name,
                obj.deviceId,
                obj.type,
                "",
                ""
            )
        )

        connectDevice()
    }

    /**
     * Each missing precondition ends in FAILED, except Bluetooth being off, which goes through
     * disconnected() so the UI shows the disconnect state instead.
     */
    fun autoConnectTechUnit() {
        if (deviceRepository.count() == 0) {
            updateUiState(TechUnitState.FAILED)
            return
        }

        if (!AppUtil.checkLocationPermission(application)) {
            updateUiState(TechUnitState.FAILED)
            return
        }

        if (!AppUtil.checkStoragePermission(application)) {
            updateUiState(TechUnitState.FAILED)
            return
        }

        if (!AppUtil.isBluetoothEnabled()) {
            disconnected()
            return
        }

        connectDevice()
    }

    /**
     * The stored pairing is removed, so later auto-connects fail at the count check until a new
     * device is paired.
     */
    fun endSession() {
        disconnectDevice()
        deviceRepository.deleteAll()
        updateUiState(TechUnitState.END)
    }

    fun cancelConnection() {
        disconnectDevice()
        updateUiState(TechUnitState.FAILED)
    }

    /**
     * Only the one supported type string is handled; for any other type nothing happens and the UI
     * keeps its previous state.
     */
    private fun connectDevice() {
        val deviceEntity = deviceRepository.get()
        if (deviceEntity.type == "polarh10") {
            updateUiState(TechUnitState.PROGRESS)
            polarH10.connectDevice(deviceEntity.deviceId)
        }
    }

    /**
     * Timers are stopped even when no device is stored; the lookup only happens when the table has
     * a row.
     */
    private fun disconnectDevice() {
        stopDataPipelineTimer()
        stopWorkloadTimer()
        if (deviceRepository.count() > 0) {
            val deviceEntity = deviceRepository.get()
            if (deviceEntity.type == "polarh10") {
                polarH10.disconnectDevice(deviceEntity.deviceId)
            }
        }
    }

    private fun connecting() {
        updateUiState(TechUnitState.PROGRESS)
    }

    private fun connected() {
        isTechUnitConnected = true
        updateUiState(TechUnitState.SUCCESS)
        startLoneWorkerModeCalc()
        checkGraphData()
    }

    private fun disconnected() {
        isTechUnitConnected = false
        updateUiState(TechUnitState.DISCONNECT)
        stopLoneWorkerModeCalc()
    }

    /**
     * Closes a gap in the heart rate graph: if the last point is older than 60 s, zero points are
     * written at the last point's time and at now. For example, with last id 1000000 and now
     * 1090000 the gap is 90000 ms, so (1000000,0) and (1090000,0) are inserted; an empty list is
     * left untouched.
     */
    private fun checkGraphData() {
        val reportList = heartRateReportRepository.getAll()
        var lastValue = reportList.size
        val now = DateUtil.getCurrentTime()

        if (lastValue > 0) {
            lastValue -= 1
            if ((now - reportList[lastValue].id) > 60 * 1000) {
                heartRateReportRepository.insert(
                    HeartRateGraphEntity(
                        reportList[lastValue].id,
                        0
                    )
                )
                heartRateReportRepository.insert(HeartRateGraphEntity(now, 0))
            }
        }
    }

    /**
     * Levels of 0 or below are ignored; a real level stops the 5-minute countdown, which also
     * sends 0 for the timer, before the level and type are published.
     */
    override fun workloadReceived(level: Int, type: WorkloadType) {
        if (level <= 0) return
        stopWorkloadTimer()
        sendData(ValueType.WORKLOAD, level)
        sendData(ValueType.WORKLOAD_TYPE, type)
    }

    /**
     * The setting flags clear the paging offset and mark the list for a fresh reload with new
     * content, then the UI is told with id 0; LOW, MODERATE and HIGH go to the workload category
     * and every other type to the other category.
     */
    override fun workloadNotificationReceived(workloadNotificationModel: WorkloadNotificationModel) {

        val settingEntity = settingRepository.get()
        settingEntity.notificationOffset = ""
        settingEntity.isPossibleMoreData = true
        settingEntity.isReloadNotification = true
        settingEntity.isNewNotification = true
        settingEntity.isNotificationLoading = false
        settingRepository.update(settingEntity)

        sendData(ValueType.WORKLOAD_NOTIFICATION_ID, 0)

        when(workloadNotificationModel.type){
            AlertType.LOW,AlertType.MODERATE, AlertType.HIGH -> {
                notificationUtil.showNotification(NotificationType.WORKLOAD,workloadNotificationModel.title,
                    workloadNotificationModel.body)
            }
            else -> notificationUtil.showNotification(NotificationType.WORKLOAD_OTHER,workloadNotificationModel.title,
                workloadNotificationModel.body)
        }
    }

    /**
     * Counts elapsed milliseconds by ticks rather than real time: ticks send 1000, 2000 and so on
     * up to about 300000, and the finish sends 0. The old timer is cancelled first so two never
     * run at once.
     */
    private fun startWorkloadTimer() {
        stopWorkloadTimer()
        workloadCountDownTimer = object : CountDownTimer(5 * 60 * 1000, 1000) {
            private var count = 0
            override fun onTick(p0: Long) {
                count += 1000
                sendData(ValueType.WORKLOAD_TIMER, count)
            }

            override fun onFinish() {
                sendData(ValueType.WORKLOAD_TIMER, 0)
            }
        }
        workloadCountDownTimer?.let {
            it.start()
        }
    }

    /**
     * Sends 0 even when no timer exists, so the UI countdown is reset on every call.
     */
    private fun stopWorkloadTimer() {
        workloadCountDownTimer?.let {
            it.cancel()
        }
        sendData(ValueType.WORKLOAD_TIMER, 0)
    }

    /**
     * Runs every 5 s while lone worker mode is on. Example: 12 lying ticks bring lyingDownCounter
     * to 60 and start escalation; after that, tick 9 of escalation (45) prepares sound, tick 12
     * (60) raises the alarm and tick 18 (90) sends the SMS. A fall or event within the last 60 s
     * escalates from the first lying tick.
     */
    private fun loneWorkerModeCalc() {
        // The location lookup is asynchronous, so the address used by a later SMS is whatever the
        // previous ticks stored.
        getLastLocation()
        deviceRepository.get()

        // A fall sets the window to 0 and an event sets it to 2.5; both reach 60 or more after 12
        // further ticks (60.0 and 62.5).
        if (detectedRecentEvent){
            afterEventCounter += 5
            if (afterEventCounter >= 60){
                detectedRecentEvent = false
            }
        }

        val (event, fallDetected, isLyingDown ) = polarH10.calculateLoneWorkerMode()

        if (fallDetected){
            if (settingRepository.get().isLWMDebugEnable){
                sendData(ValueType.TEMP, "Fall Detected")
            }
            detectedRecentEvent = true
            afterEventCounter = 0.0
        }else if (event){
            if (settingRepository.get().isLWMDebugEnable){
                sendData(ValueType.TEMP, "Fall Detected")
            }
            detectedRecentEvent = true
            afterEventCounter = 2.5
        }

        // Lying during the event window latches isLyingDownAfterEvent until the user stops lying,
        // even after the window expires.
        if (isLyingDown){
            lyingDownCounter += 5
            if (detectedRecentEvent){
                isLyingDownAfterEvent = true
            }
        }else{
            isLyingDownAfterEvent = false
            lyingDownCounter = 0
        }

        if (isLyingDownAfterEvent || lyingDownCounter >= 60){
            loneWorkerModeCounter += 5

            // Exact equality works only because the counter starts at 0 and always steps by 5.
            if (loneWorkerModeCounter == 45){
                sound.prepare()
            }

            // Any earlier cancel notice is hidden before the alarm is raised, and triggered is set
            // so that getting up afterwards shows the cancel notice.
            if (loneWorkerModeCounter == 60){
                loneWorkerModeCancelHide()
                loneWorkerModeTriggered = true
                notificationUtil.showNotification(NotificationType.LWM_TRIGGER, getString(R.string.lwm_notification_title),
                    getString(R.string.lwm_notification_message))
                Vibrate.startVibrate()
                sound.start()
                sendData(ValueType.LONE_WORKER_MODE_IS_OK, true)
            }

            // At 90 s nothing is rescheduled. loneWorkerModeSendSms stops the loop and turns lone
            // worker mode off.
            if (loneWorkerModeCounter == 90){
                loneWorkerModeCancelHide()
                loneWorkerModeTriggered = false
                isLyingDownAfterEvent = false
                lyingDownCounter = 0
                notificationUtil.showNotification(NotificationType.LWM_SEND_SMS, getString(R.string.lone_worker_mode_triggered),
                    getString(R.string.message_wast_sent))
                Vibrate.cancelVibrate()
                sound.stop()
                loneWorkerModeSendSms()
            }else{
                loneWorkerModeCalcHandler.postDelayed(loneWorkerModeCalcRunnable,5*1000)
            }
        }else{
            loneWorkerModeCounter = 0
            notificationUtil.hideNotification(NotificationType.LWM_TRIGGER)
            sendData(ValueType.LONE_WORKER_MODE_IS_OK, false)
            Vibrate.cancelVibrate()
            sound.stop()
            loneWorkerModeCalcHandler.postDelayed(loneWorkerModeCalcRunnable,5*1000)
            if (loneWorkerModeTriggered){
                loneWorkerModeCancelShow()
            }
            loneWorkerModeTriggered = false
        }

        if (settingRepository.get().isLWMDebugEnable){
            sendData(ValueType.TEMP, "LWM Counter: $loneWorkerModeCounter")
        }
    }

    private fun loneWorkerModeCancelShow() {
        notificationUtil.showNotification(NotificationType.LWM_CANCEL, getString(R.string.lone_worker_mode),
            getString(R.string.lone_worker_mode_cancel_info))
        sendData(ValueType.LONE_WORKER_MODE_CANCEL, true)
    }

    private fun loneWorkerModeCancelHide() {
        notificationUtil.hideNotification(NotificationType.LWM_CANCEL)
        sendData(ValueType.LONE_WORKER_MODE_CANCEL, false)
    }

    /**
     * Turning the setting off makes startLoneWorkerModeCalc return early until it is re-enabled,
     * so the loop cannot restart on its own after an SMS.
     */
    private fun loneWorkerModeSendSms() {
        val userEntity = userRepository.get()
        emergencyContactRepository.getAll(userEntity.email).forEach {
            sendSmsContacts.add(it)
        }
        sendSmsRequest()
        val settingEntity = settingRepository.get()
        settingEntity.isLoneWorkerModeEnable = false
        settingRepository.update(settingEntity)
        stopLoneWorkerModeCalc()
        sendData(ValueType.LONE_WORKER_MODE_SEND_SMS, true)

    }

    /**
     * The message embeds the latest heart rate and the stored address and coordinates; no request
     * is made when the user has no contacts.
     */
    private fun sendSmsRequest() {
        val userEntity = userRepository.get()
        val message: String = getString(R.string.sms_message,
            ":first_name", ":last_name",
            heartRate, userEntity.address,
            userEntity.locationLat, userEntity.locationLng
        )

        if (sendSmsContacts.isNotEmpty()) {
            val contacts = arrayListOf<String>()
            sendSmsContacts.forEach {
                contacts.add(it.mobileNumber)
            }
            // Cleared after copying, so a later trigger starts from a fresh contact list.
            sendSmsContacts.clear()

            val loneWorkerModeParam = LwmSmsParam(
                message, contacts
            )

            loneWorkerModeRepository.postSendSMS(loneWorkerModeParam, userEntity.token)
        }
    }

    /**
     * Needs both the setting and a live connection. The state is reset and any pending tick is
     * removed before posting, so only one loop runs; the first tick comes 5 s later.
     */
    fun startLoneWorkerModeCalc(){
        val settingEntity = settingRepository.get()
        if (!settingEntity.isLoneWorkerModeEnable)
        return

        if (!isTechUnitConnected)
            return

        loneWorkerModeTriggered = false
        stopLoneWorkerModeCalc()
        loneWorkerModeCounter = 0
        afterEventCounter = 60.0
        detectedRecentEvent = false
        lyingDownCounter = 0
        isLyingDownAfterEvent = false
        loneWorkerModeCalcHandler.postDelayed(loneWorkerModeCalcRunnable,5*1000)
        polarH10.startLoneWorkerMode()
    }

    /**
     * Safe to call repeatedly; it also clears the alarm outputs and tells the UI that lone worker
     * mode is not in the alarm state.
     */
    fun stopLoneWorkerModeCalc(){
        loneWorkerModeCalcHandler.removeCallbacks(loneWorkerModeCalcRunnable)
        notificationUtil.hideNotification(NotificationType.LWM_TRIGGER)
        sendData(ValueType.LONE_WORKER_MODE_IS_OK, false)
        Vibrate.cancelVibrate()
        sound.stop()
        polarH10.stopLoneWorkerMode()
    }

    fun startBaselineTest(){
        polarH10.startBaselineTest()
    }

    fun stopBaselineTest(){
        polarH10.stopBaselineTest()
    }

    /**
     * Renames the paired device and mirrors the name into the device info table keyed by MAC
     * address, inserting a row when none exists; the non-null assertion rests on the count check.
     */
    fun changeDeviceName(name: String) {
        val deviceEntity = deviceRepository.get()
        deviceEntity.name = name
        deviceRepository.update(deviceEntity)

        if (deviceInfoRepository.count(deviceEntity.macAddress) > 0) {
            val deviceInfoEntity = deviceInfoRepository.get(deviceEntity.macAddress)!!
            deviceInfoEntity.name = name
            deviceInfoRepository.update(deviceInfoEntity)
        } else {
            val deviceInfoEntity =
                DeviceInfoEntity(deviceEntity.macAddress, name)
            deviceInfoRepository.insert(deviceInfoEntity)
        }

    }

    /**
     * A cancelled java.util.Timer cannot be rescheduled, so a new one is made each time; the task
     * first runs after 30 s and then every 30 s on the timer's own thread.
     */
    private fun startDataPipelineTimer() {
        stopDataPipelineTimer()
        dataPipelineTimer = Timer()
        // save and upload collected data every 30 seconds
        dataPipelineTimer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                dataPipelineService.saveDataAndUpload()
            }
        }, 30 * 1000L, 30 * 1000L)

    }

    private fun stopDataPipelineTimer() {
        dataPipelineTimer?.let {
            it.cancel()
        }
    }

    /**
     * Returns the service instance itself, so it works only for clients in the same process.
     */
    inner class DeviceServiceBinder : Binder() {
        fun getService(): DeviceService {
            return this@DeviceService
        }
    }

    /**
     * Every state first resets heart rate, workload and battery to placeholders. DISCONNECT with
     * Bluetooth on calls autoConnectTechUnit, which moves on to PROGRESS or FAILED; with Bluetooth
     * off the UI gets DISCONNECT true.
     */
    private fun updateUiState(state: TechUnitState) {
        sendData(ValueType.HEART_RATE, "-")
        sendData(ValueType.WORKLOAD, "-")
        sendData(ValueType.BATTERY_PERCENT, "0")
        when (state) {
            TechUnitState.PROGRESS -> {
                sendData(ValueType.CONNECTION_SUCCESS, false)
                sendData(ValueType.DISCONNECT, false)
                sendData(ValueType.SHOW_NOT_CONNECTION, false)
                sendData(ValueType.SHOW_CONNECTION, true)
                sendData(ValueType.SHOW_SCAN, false)
            }
            TechUnitState.SUCCESS -> {
                sendData(ValueType.CONNECTION_SUCCESS, true)
                sendData(ValueType.DISCONNECT, false)
                sendData(ValueType.SHOW_NOT_CONNECTION, false)
                sendData(ValueType.SHOW_CONNECTION, false)
                sendData(ValueType.SHOW_SCAN, false)
            }
            TechUnitState.FAILED -> {
                sendData(ValueType.CONNECTION_SUCCESS, false)
                sendData(ValueType.DISCONNECT, false)
                sendData(ValueType.SHOW_NOT_CONNECTION, true)
                sendData(ValueType.SHOW_CONNECTION, false)
                sendData(ValueType.SHOW_SCAN, false)
            }
            TechUnitState.DISCONNECT -> {
                sendData(ValueType.CONNECTION_SUCCESS, false)
                sendData(ValueType.DISCONNECT, false)
                sendData(ValueType.SHOW_NOT_CONNECTION, false)
                sendData(ValueType.SHOW_CONNECTION, false)
                sendData(ValueType.SHOW_SCAN, false)
                // reconnect right away while bluetooth is on, otherwise show the disconnected state
                if (AppUtil.isBluetoothEnabled()) {
                    autoConnectTechUnit()
                } else {
                    sendData(ValueType.DISCONNECT, true)
                }
            }
            TechUnitState.END -> {
                sendData(ValueType.CONNECTION_SUCCESS, false)
                sendData(ValueType.DISCONNECT, false)
                sendData(ValueType.SHOW_NOT_CONNECTION, true)
                sendData(ValueType.SHOW_CONNECTION, false)
                sendData(ValueType.SHOW_SCAN, false)
            }
            TechUnitState.SCANNING -> {
                sendData(ValueType.CONNECTION_SUCCESS, false)
                sendData(ValueType.DISCONNECT, false)
                sendData(ValueType.SHOW_NOT_CONNECTION, false)
                sendData(ValueType.SHOW_CONNECTION, false)
                sendData(ValueType.SHOW_SCAN, true)
            }
            else -> {
            }
        }
    }

    /**
     * Returns without doing anything unless fine or coarse location is granted; the user row read
     * here is updated later in the success callback.
     */
    private fun getLastLocation(){
        val userEntity = userRepository.get()
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }

        fusedLocationClient.lastLocation
            .addOnSuccessListener { location: Location? ->
                // Got last known location. In some rare situations this can be null.
                if (location != null) {
                    val geoCoder = Geocoder(this, Locale.getDefault())
                    var addresses: MutableList<Address> = arrayListOf()
                    try{
                        addresses = geoCoder.getFromLocation(location.latitude, location.longitude, 1)
                    }catch (ex: Exception){
                        Log.e("", "Error in getting address for the location")
                    }

                    // The first geocoded line becomes the address; with no result or a geocoder
                    // error the coordinates are used, e.g. 51.5 and 7.4 give "51.5, 7.4". Both
                    // branches store the coordinates as strings.
                    if (addresses.isNotEmpty()){
                        val address = addresses[0]
                        userEntity.address =  address.getAddressLine(0)
                        userEntity.locationLat = location.latitude.toString()
                        userEntity.locationLng = location.longitude.toString()
                        userRepository.update(userEntity)
                    } else{
                        userEntity.address = "${location.latitude}, ${location.longitude}"
                        userEntity.locationLat = location.latitude.toString()
                        userEntity.locationLng = location.longitude.toString()
                        userRepository.update(userEntity)
                    }
                }
            }
    }

    /**
     * setPackage limits delivery to this app. The enum type goes in as a Serializable extra, and
     * value is stringified, so receivers get "true", "false" or digits and must parse them; value2
     * and value3 default to empty.
     */
    private fun sendData(type: ValueType, value: Any, id: String = "", previousBatteryLevel: String = ""){
        val intent = Intent()
        intent.action = "com.mitabex.healthguard.data"
        intent.setPackage(packageName)
        intent.putExtra("type", type)
        intent.putExtra("value", value.toString())
        intent.putExtra("value2", id)
        intent.putExtra("value3", previousBatteryLevel)
        sendBroadcast(intent)
    }
}
