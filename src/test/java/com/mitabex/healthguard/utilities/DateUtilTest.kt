/*
 * Checks week arithmetic under two default locales, Germany starting weeks on Monday and the US on
 * Sunday, using Sunday 1 November as the test day.
 */
package com.mitabex.healthguard.utilities

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class DateUtilTest {
    /**
     * Saved at construction, before any test changes the default; restore puts it back so later
     * tests run under the original locale.
     */
    private val locale = Locale.getDefault()
    private val day = SimpleDateFormat("yyyy-MM-dd")

    @After fun restore() = Locale.setDefault(locale)

    /** The weekly report asks for the week from its first day and lays the answer out on its seven days. */
    @Test
    fun weekOfADayStartsOnTheLocalesFirstWeekday() {
        val sunday = day.parse("2026-11-01")!!
        Locale.setDefault(Locale.GERMANY)
        // In Germany the Sunday ends its week, which therefore starts on Monday, 26 October.
        assertEquals("2026-10-26", day.format(DateUtil.getFirstDayOfWeek(sunday)))
        assertEquals((26..31).map { "2026-10-$it" } + "2026-11-01", DateUtil.daysWithSameWeek(sunday).map { day.format(it) })
        assertEquals(listOf("Mo.", "So."), DateUtil.getShortWeekDaysSorted().let { listOf(it.first(), it.last()) })

        Locale.setDefault(Locale.US)
        assertEquals("2026-11-01", day.format(DateUtil.getFirstDayOfWeek(sunday)))
        assertEquals("Sun", DateUtil.getShortWeekDaysSorted().first())
    }
}
