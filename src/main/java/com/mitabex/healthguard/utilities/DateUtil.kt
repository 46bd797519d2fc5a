package com.mitabex.healthguard.utilities

import java.text.DateFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DateUtil {

    companion object {

        /**
         * Machine formats (API dates, file names) use fixed ASCII digits. "ZZZZZ" is meant as the
         * ISO offset "+02:00" (so Android's formatter writes it); "XXX" writes the same on every JVM.
         */
        private fun formatter(pattern: String, locale: Locale = Locale.US) =
                SimpleDateFormat(pattern.replace("ZZZZZ", "XXX"), locale)

        // The app's language ("de" or "en"), for text the user reads.
        private fun appLocale() = Locale(AppUtil.languageCode)

        fun getCurrentTime(): Long = System.currentTimeMillis()

        fun getCurrentYear(): Int = Calendar.getInstance().get(Calendar.YEAR)

        fun getCurrentDateWithPattern(pattern: String): String = getFormatDate(getCurrentTime(), pattern)

        fun getFormatDate(time: Long, pattern: String): String = formatter(pattern).format(Date(time))

        fun getFormatDate(date: Date, pattern: String): String = formatter(pattern).format(date)

        fun getFormattedDateWithLocale(date: Date, pattern: String): String =
                formatter(pattern, appLocale()).format(date)

        fun getUTCFormatDate(time: Long, pattern: String): String {
            val format = formatter(pattern)
            format.timeZone = TimeZone.getTimeZone("UTC")
            return format.format(Date(time))
        }

        /**
         * Null when the text does not match the pattern.
         */
        fun getTimeInMillis(date: String, pattern: String): Long? {
            return try {
                formatter(pattern).parse(date)?.time
            } catch (e: ParseException) {
                null
            }
        }

        fun String.getDate(pattern: String): Date = formatter(pattern).parse(this)!!

        fun Date.getTimeInMillis(): Long = this.time

        // Midnight at the start of the local day.
        val todayStartTimeInMillis: Long
            get() = getDayStartAndEndTimeInMillis(getCurrentTime()).first

        fun isSameDay(time1: Long, time2: Long): Boolean =
                getDayStartAndEndTimeInMillis(time1).first == getDayStartAndEndTimeInMillis(time2).first

        /**
         * First and last millisecond of the local day holding time.
         */
        fun getDayStartAndEndTimeInMillis(time: Long): Pair<Long, Long> {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = time
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            val start = calendar.timeInMillis
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            return Pair(start, calendar.timeInMillis - 1)
        }

        /**
         * The time the given number of minutes before time.
         */
        fun getBeforeTime(time: Long, minutes: Long): Long = time - minutes * 60 * 1000

        // Weekday numbers (Calendar.SUNDAY..SATURDAY) starting at the calendar's first day of week.
        private fun sortedWeekDays(): List<Int> {
            val firstDayOfWeek = Calendar.getInstance().firstDayOfWeek
            return (0 until 7).map { (firstDayOfWeek - 1 + it) % 7 + 1 }
        }

        /**
         * Two-letter weekday names ("Mo", "Tu", …), in the order of getShortWeekDaysSorted.
         */
        fun getVeryShortWeekDaysSorted(): List<String> = getShortWeekDaysSorted().map { it.take(2) }

        /**
         * Short weekday names starting at the first day of the week, the order of daysWithSameWeek.
         */
        fun getShortWeekDaysSorted(): List<String> {
            val names = DateFormatSymbols.getInstance(appLocale()).shortWeekdays
            return sortedWeekDays().map { names[it] }
        }

        fun getFirstDayOfWeek(date: Date): Date {
            val calendar = Calendar.getInstance()
            calendar.time = date
            while (calendar.get(Calendar.DAY_OF_WEEK) != calendar.firstDayOfWeek) {
                calendar.add(Calendar.DAY_OF_MONTH, -1)
            }
            return calendar.time
        }

        /**
         * The seven days of the week holding date, from its first day of the week on.
         */
        fun daysWithSameWeek(date: Date): List<Date> {
            val calendar = Calendar.getInstance()
            calendar.time = getFirstDayOfWeek(date)
            return (0 until 7).map {
                val day = calendar.time
                calendar.add(Calendar.DAY_OF_MONTH, 1)
                day
            }
        }
    }
}
