/*
 * Backs a monthly report calendar: it fetches the per-day report entries for a month using the
 * stored user's token, steps a date one month back or forward, and turns a month plus its entries
 * into a flat list of grid cells. The list holds the weekday header cells first, then blank cells
 * that push day 1 under its weekday, then one cell per day of the month. Days that have a report
 * entry take its workloadAvg and become selectable. Nothing is kept between calls, so callers pass
 * the month and the fetched entries back in.
 */
package com.mitabex.healthguard.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.mitabex.healthguard.models.CalendarModel
import com.mitabex.healthguard.models.ReportCalendarModel
import com.mitabex.healthguard.repositories.ReportRepository
import com.mitabex.healthguard.repositories.UserRepository
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
import com.mitabex.healthguard.utilities.DateUtil
import com.mitabex.healthguard.utilities.KeyStoreUtil
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class ReportCalendarViewModel(application: Application) : AndroidViewModel(application) {

    private val userRepository: UserRepository

    private val keyStoreUtil = KeyStoreUtil(application)
    private val reportRepository: ReportRepository

    init {
        val database = MitabexRoomDatabase.getDatabase(application)
        userRepository = UserRepository(database.userDao(), database.tempDao(), keyStoreUtil)
        reportRepository = ReportRepository()
    }

    /**
     * The token is read from userRepository.get() on each call, and each of the three outcomes is
     * handed straight to the matching caller callback.
     */
    fun performGetReportCalendar(
        yearMonth: String,
        onSuccess: (List<ReportCalendarModel>) -> Unit,
        onFailed: (message: String) -> Unit,
        onInvalidToken: () -> Unit
    ) {
        reportRepository.getReportCalendar(
            yearMonth = yearMonth,
            token = userRepository.get().token,
            onSuccess = {
                onSuccess.invoke(it)
            },
            onFailed = {
                onFailed.invoke(it)
            },
            onInvalidToken = {
                onInvalidToken.invoke()
            }
        )
    }

    /**
     * Calendar.add clamps the day to the target month's length, so 31 March steps back to the last
     * day of February; getNextMonthDate behaves the same going forward, and both keep the time of
     * day.
     */
    fun getPreMonthDate(date: Date): Date {
        val calendar: Calendar = Calendar.getInstance()
        calendar.time = date
        calendar.add(Calendar.MONTH, -1)
        return calendar.time
    }

    fun getNextMonthDate(date: Date): Date {
        val calendar: Calendar = Calendar.getInstance()
        calendar.time = date
        calendar.add(Calendar.MONTH, 1)
        return calendar.time
    }

    fun generateCalendar(date: Date, reportCalendarList: List<ReportCalendarModel>): ArrayList<CalendarModel> {
        val calendarList = ArrayList<CalendarModel>()

        for (weekDay in DateUtil.getVeryShortWeekDaysSorted()) {
            calendarList.add(CalendarModel(null, weekDay, 0f, false))
        }

        // Starts at day 1 of the month of date; the loop below advances this calendar one day per
        // pass, so each day cell gets that day's Date.
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.set(Calendar.DAY_OF_MONTH, 1)

        // Weekdays before the locale's first weekday are shifted by a week so the blank count is
        // never negative: with a Monday start (2) and a month beginning on Sunday (1), day becomes
        // 8 and 8 - 2 = 6 blanks fill the row.
        var day = calendar[Calendar.DAY_OF_WEEK]
        if (day < calendar.firstDayOfWeek) {
            day += 7
        }

        for (firstDayIndex in 0 until day - calendar.firstDayOfWeek) {
            calendarList.add(CalendarModel(null, "", 0f, false))
        }

        for (dayOfMonth in 1..calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            val calendarModel = CalendarModel(calendar.time, dayOfMonth.toString(), 0f, false)

            // Dates are compared as yyyy-MM-dd strings, so the time of day is ignored; if several
            // entries share a date, the last one's workloadAvg wins.
            for (reportCalendarModel in reportCalendarList) {
                if (DateUtil.getFormatDate(reportCalendarModel.recordDate, "yyyy-MM-dd") == DateUtil.getFormatDate(calendar.time, "yyyy-MM-dd")) {
                    calendarModel.workloadAvg = reportCalendarModel.workloadAvg
                    calendarModel.isSelectable = true
                }
            }

            calendarList.add(calendarModel)

            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }

        return calendarList
    }

}
