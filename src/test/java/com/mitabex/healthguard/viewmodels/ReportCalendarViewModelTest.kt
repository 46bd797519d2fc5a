/*
 * Checks ReportCalendarViewModel's month grid and its month stepping under Robolectric. A fake
 * Android key store is installed before each test, and after each test it is removed and the
 * default locale is put back. The grid is flattened into strings, so weekday labels, leading
 * blanks and days compare as plain lists, and a selectable day carries its workload average after
 * a colon.
 */
package com.mitabex.healthguard.viewmodels

import com.mitabex.healthguard.host.FakeAndroidKeyStoreProvider
import com.mitabex.healthguard.models.ReportCalendarModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ReportCalendarViewModelTest {
    /**
     * Read once when the test object is made, so restore can undo the Locale.setDefault calls a
     * test makes.
     */
    private val locale = Locale.getDefault()
    private fun date(text: String) = SimpleDateFormat("yyyy-MM-dd").parse(text)!!

    @Before fun keyStore() = FakeAndroidKeyStoreProvider.install()
    @After fun restore() {
        FakeAndroidKeyStoreProvider.uninstall()
        Locale.setDefault(locale)
    }

    /** November 2026 begins on a Sunday; one day has a report. */
    private fun november(): List<String> = ReportCalendarViewModel(RuntimeEnvironment.getApplication())
        .generateCalendar(date("2026-11-17"), listOf(ReportCalendarModel(date("2026-11-10"), 4.8f)))
        .map { if (it.isSelectable) "${it.str}:${it.workloadAvg}" else it.str }

    @Test
    fun monthGridStartsOnTheLocalesFirstWeekdayAndMarksDaysWithAReport() {
        Locale.setDefault(Locale.GERMANY)
        val german = november()
        // Germany starts the week on Monday and November 1 is a Sunday, so six blanks follow the
        // seven labels and day 1 sits at index 13.
        assertEquals(listOf("Mo", "Di", "Mi", "Do", "Fr", "Sa", "So", "", "", "", "", "", "", "1"), german.take(14))
        // Seven labels, six blanks and thirty days.
        assertEquals(7 + 6 + 30, german.size)
        // Day n sits at index 12 + n, so indices 21 to 23 hold days 9 to 11, and only the 10th
        // carries its average.
        assertEquals(listOf("9", "10:4.8", "11"), german.subList(21, 24))

        Locale.setDefault(Locale.US)
        // A Sunday-first week puts day 1 straight after the labels, with no blank.
        assertEquals(listOf("Su", "Mo", "Tu", "We", "Th", "Fr", "Sa", "1"), november().take(8))
    }

    @Test
    fun previousAndNextMonthKeepTheDayWhereTheMonthHasIt() {
        val viewModel = ReportCalendarViewModel(RuntimeEnvironment.getApplication())
        // February 2026 has 28 days, so the 31st becomes the 28th.
        assertEquals(date("2026-02-28"), viewModel.getPreMonthDate(date("2026-03-31")))
        assertEquals(date("2027-01-10"), viewModel.getNextMonthDate(date("2026-12-10")))
    }
}
