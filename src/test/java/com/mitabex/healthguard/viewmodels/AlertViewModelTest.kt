/*
 * Checks how AlertViewModel groups an alert by its time into today, yesterday or a dated day.
 */
package com.mitabex.healthguard.viewmodels

import com.mitabex.healthguard.host.Host
import com.mitabex.healthguard.utilities.DateUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AlertViewModelTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() = Host.start(app)

    @After
    fun stop() = Host.stop()

    @Test
    fun dayLabelIsTodayYesterdayOrTheDateSplitAtMidnight() {
        val midnight = DateUtil.todayStartTimeInMillis
        val day = 86_400_000L
        // Midnight itself is today; one millisecond before it and exactly one day before it are
        // yesterday; one millisecond earlier still gets the date.
        val labels = listOf(midnight, midnight - 1, midnight - day, midnight - day - 1).map { AlertViewModel(app).getGroup(it) }
        assertEquals(listOf("today", "yesterday", "yesterday", DateUtil.getFormatDate(midnight - day - 1, "dd.MM.yyyy")), labels)
    }
}
