/*
 * Backs the alert list: it loads alerts from Room and pages more in from the server, labelling
 * each alert with a day heading where its date differs from the one before. A persisted
 * SettingEntity carries the paging state (offset, loading flag, more-data flag) between calls. In
 * performGetAlerts, each page is stored with insertAlert, then grouped, then the settings are
 * updated before onSuccess runs. addAlertAnswer keeps at most one AlertAnswerEntity, which
 * AlertTaskViewModel later reads.
 */
package com.mitabex.healthguard.viewmodels

import android.app.Application
import android.text.format.DateUtils
import androidx.lifecycle.AndroidViewModel
import com.mitabex.healthguard.models.AlertListModel
import com.mitabex.healthguard.models.AlertModel
import com.mitabex.healthguard.repositories.AlertAnswerRepository
import com.mitabex.healthguard.repositories.AlertRepository
import com.mitabex.healthguard.repositories.SettingRepository
import com.mitabex.healthguard.repositories.UserRepository
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
import com.mitabex.healthguard.repositories.room.entity.AlertAnswerEntity
import com.mitabex.healthguard.repositories.room.entity.AlertEntity
import com.mitabex.healthguard.repositories.room.entity.SettingEntity
import com.mitabex.healthguard.utilities.AlertUtil
import com.mitabex.healthguard.utilities.DateUtil
import com.mitabex.healthguard.utilities.KeyStoreUtil
import com.mitabex.healthguard.utilities.enums.HazardousEnv

class AlertViewModel(application: Application) : AndroidViewModel(application) {

    private val keyStoreUtil = KeyStoreUtil(application)
    private val db = MitabexRoomDatabase.getDatabase(application)
    private val userRepository = UserRepository(db.userDao(), db.tempDao(), keyStoreUtil)
    private val alertRepository = AlertRepository(db.alertDao())
    private val alertAnswerRepository = AlertAnswerRepository(db.alertAnswerDao())
    internal val settingRepository = SettingRepository(db.settingDao())

    /*************************************************************
     *
     * Get methods
     *
     *************************************************************/
    // Get all alerts
    fun getAlerts(): MutableList<AlertListModel> {
        // Builds list rows in the order getAll() returns them; only the first alert of each
        // calendar day gets a non-empty group, so the list shows one heading per day.
        val alerts = mutableListOf<AlertListModel>()

        val items = alertRepository.getAll()

        items.forEachIndexed { index, alert ->
            var group = ""

            // For example, alerts at 10:00 and 08:00 on the same day give "today" for the first
            // and "" for the second, since their yyyy-MM-dd strings match.
            if (index == 0) group = getGroup(alert.dateTime)
            else {
                val formatPrevious = DateUtil.getFormatDate(items[index-1].dateTime, "yyyy-MM-dd")
                val formatCurrent = DateUtil.getFormatDate(alert.dateTime, "yyyy-MM-dd")

                if (formatPrevious != formatCurrent) {
                    group = getGroup(alert.dateTime)
                }
            }

            alerts.add(
                AlertListModel(alert.id, group, alert.dateTime, AlertUtil.getAlertType(alert.type),
                    alert.title, alert.body, alert.isSeen, AlertUtil.getInHazardousEnv(alert.inHazardousEnv)
                )
            )
        }

        return alerts
    }

    /*************************************************************
     *
     * Set methods
     *
     *************************************************************/
    // Update settings
    internal fun updateSettings(alerts: List<AlertModel>) {
        val setting = settingRepository.get()

        setting.isNewNotification = false
        // An empty page sets isPossibleMoreData to false, which marks the end of paging; any
        // non-empty page keeps it true.
        setting.isPossibleMoreData = alerts.isNotEmpty()
        setting.isReloadNotification = false

        settingRepository.update(setting)
    }

    // Get group
    internal fun getGroup(time: Long): String {
        // Adding one day tests for yesterday: a time 20 hours before now on the previous date
        // becomes today once shifted, giving "yesterday"; older times fall through to a dd.MM.yyyy
        // date.
        return if (DateUtils.isToday(time)) "today"
        else if (DateUtils.isToday(time + DateUtils.DAY_IN_MILLIS)) "yesterday"
        else DateUtil.getFormatDate(time, "dd.MM.yyyy")
    }

    /*************************************************************
     *
     * Insert methods
     *
     *************************************************************/
    // Insert alert
    internal fun insertAlert(obj: AlertModel) {
        // Enum-like fields (type, inHazardousEnv, recommendationIconColor) are stored as their
        // toString() text, and getAlerts turns them back through AlertUtil.
        alertRepository.insert(AlertEntity(
            obj.id, obj.dateTime, obj.dateStart, obj.dateEnd, obj.type.toString(),
            obj.typeText, obj.title, obj.body, obj.imageUrl, obj.recommendation,
            obj.recommendationYes, obj.recommendationNo, obj.isSeen, obj.inHazardousEnv.toString(),
            obj.task, obj.taskName, obj.recommendationTitle, obj.recommendationBody,
            obj.recommendationIconColor.toString()
        ))
    }

    /*************************************************************
     *
     * Delete methods
     *
     *************************************************************/
    // Delete alerts
    fun deleteAlerts() {
        alertRepository.deleteAll()
    }

    /*************************************************************
     *
     * Get methods
     *
     *************************************************************/
    // Get settings
    val alertsSettings: SettingEntity get() {
        return settingRepository.get()
    }

    /*************************************************************
     *
     * Add methods
     *
     *************************************************************/
    // Add alert answer
    fun addAlertAnswer(id: String, inHazardousEnv: HazardousEnv) {
        // Deleting before inserting leaves exactly one answer row, which is the one
        // AlertTaskViewModel reads with get().
        alertAnswerRepository.deleteAll()
        alertAnswerRepository.insert(AlertAnswerEntity(id, inHazardousEnv.toString()))
    }

    /*************************************************************
     *
     * Remote perform methods
     *
     *************************************************************/
    // Get alerts
    fun performGetAlerts(onSuccess: (alerts: MutableList<AlertListModel>) -> Unit, onFailed: (message: String) -> Unit, onInvalidToken: () -> Unit) {
        // The loading flag lives in the stored settings and guards against overlapping requests;
        // if it is set, the method returns without calling any callback.
        val setting = alertsSettings
        if (setting.isNotificationLoading) return

        // Set loading
        setting.isNotificationLoading = true
        // Each of the three callbacks below clears this flag again; if one did not, every later
        // call would return early at the check above.
        settingRepository.update(setting)

        // The request starts at the stored offset, and the server's returned offset is saved for
        // the next page.
        alertRepository.getAlerts(setting.notificationOffset, userRepository.get().token, { offset, notifications ->
            // Reset loading
            setting.isNotificationLoading = false
            // Update offset
            setting.notificationOffset = offset
            // Update setting
            settingRepository.update(setting)

            val alerts = mutableListOf<AlertListModel>()

            // The last alert of the earlier pages: a day that runs on from it gets no second label.
            val previous = alertRepository.getAll().lastOrNull()?.dateTime

            // With an empty page, 0..-1 is an empty range, so nothing is inserted and onSuccess
            // gets an empty list.
            for (i in 0..(notifications.size - 1)) {
                insertAlert(notifications[i])

                var group = ""
                // The first alert of the page is compared with the last stored one, and each later
                // alert with the one before it in this page; with no earlier alert, it always gets
                // a heading.
                val before = if (i == 0) previous else notifications[i-1].dateTime
                if (before == null) group = getGroup(notifications[i].dateTime)
                else
                {
                    val isNewDay = DateUtil.getFormatDate(before, "yyyy-MM-dd") != DateUtil.getFormatDate(notifications[i].dateTime, "yyyy-MM-dd")
                    if (isNewDay) group = getGroup(notifications[i].dateTime)
                }

                alerts.add(AlertListModel(notifications[i].id, group, notifications[i].dateTime, notifications[i].type,
                    notifications[i].title, notifications[i].body, notifications[i].isSeen, notifications[i].inHazardousEnv))
            }

            // Runs after the loop, so the more-data flag reflects this page's size before the
            // caller gets the rows.
            updateSettings(notifications)
            onSuccess(alerts)
        }, {
            // On failure the offset stays unchanged, so the next call asks for the same page
            // again.
            setting.isNotificationLoading = false
            settingRepository.update(setting)
            onFailed(it)
        }, {
            setting.isNotificationLoading = false
            settingRepository.update(setting)
            onInvalidToken()
        })
    }
}
