package com.mitabex.healthguard.views.reports

import android.os.Bundle
import android.view.View
import android.widget.GridView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.mitabex.healthguard.R
import com.mitabex.healthguard.host.Host
import com.mitabex.healthguard.host.MainScreenTest
import com.mitabex.healthguard.models.AccSignalModel
import com.mitabex.healthguard.models.RrSignalModel
import com.mitabex.healthguard.repositories.DataPipelineRepository
import com.mitabex.healthguard.repositories.UserRepository
import com.mitabex.healthguard.repositories.room.entity.DataPipelineEntity
import com.mitabex.healthguard.utilities.FileUtil
import com.mitabex.healthguard.utilities.KeyStoreUtil
import com.mitabex.healthguard.views.charts.WeeklyChartFragment
import com.mitabex.healthguard.views.charts.WorkloadChartFragment
import com.mitabex.healthguard.views.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowActivity
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ReportsTest : MainScreenTest() {
    /** The worked day: the 10th of last month, from 09:00. */
    private val day = Calendar.getInstance().apply {
        add(Calendar.MONTH, -1)
        set(Calendar.DAY_OF_MONTH, 10)
        set(Calendar.HOUR_OF_DAY, 9)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    /** Half an hour resting, half an hour of work at 130 bpm, a quarter of an hour at 175 bpm, as the server scores them: 60 points at level 1, 60 at 6, 30 at 10. */
    @Before
    fun workedADay() {
        signIn()
        upload(day.timeInMillis, 30, 70, false)
        upload(day.timeInMillis + 30 * 60_000, 30, 130, true)
        upload(day.timeInMillis + 60 * 60_000, 15, 175, true)
    }

    /** [minutes] of beats at [bpm] from [start], the strap still or shaken, written, zipped and sent by the app's own pipeline code. */
    private fun upload(start: Long, minutes: Int, bpm: Int, moving: Boolean) {
        val rr = StringBuilder("polarh10 Firmware 3.0.35; AppVersion 4.7; Mobile osVersion-Android 15;\n")
        val acc = StringBuilder(rr)
        for (s in 0 until minutes * 60) {
            val time = start + s * 1000L
            rr.append(RrSignalModel(time, bpm, intArrayOf(60 * 1024 / bpm, 0, 0, 0)))
            for (k in 0 until 4) acc.append(AccSignalModel(time + k * 250, 0, 0, if (moving && k % 2 == 1) 1600 else 1000))
        }
        val end = start + minutes * 60_000L - 1000
        val entity = DataPipelineEntity(start, end, end, "${end}_RRSignal.txt", "${end}_AccSignal.txt")
        val files = FileUtil(app)
        files.writeStringToFile(entity.rrFileName, rr.toString())
        files.writeStringToFile(entity.accFileName, acc.toString())
        var zip: File? = null
        files.createZipFile("$end.zip", entity, true, { zip = it }, {})
        val user = UserRepository(db.userDao(), db.tempDao(), KeyStoreUtil(app)).get()
        var sent = false
        DataPipelineRepository(db.dataPipelineDao())
            .uploadSync(zip!!, user.userId, user.demographicId, 0, 27, { sent = true }, {}, {}, { error("upload refused") })
        Host.waitUntil { sent }
    }

    private fun loaded() {
        Host.waitUntil { main.findViewById<View>(R.id.view_main)?.isShown == true }
        idle()
    }

    private fun cell(text: String): View {
        val grid = view<GridView>(R.id.grid_view_calender)
        return (0 until grid.childCount).map { grid.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.text_view_date).text == text }.findViewById(R.id.view_main)
    }

    /** From the bottom bar's reports to the calendar, one month back, to the worked day's report. */
    private fun openWorkedDay() {
        tap(R.id.navigation_report)
        tap(R.id.view_calendar)
        loaded()
        tap(R.id.image_view_left)
        loaded()
        cell("10").performClick()
        idle()
    }

    /** Android ends the main screen in the background and later builds it anew from its saved state. */
    private fun restore() {
        val controller = ShadowActivity::class.java.getDeclaredField("controller").apply { isAccessible = true }
            .get(shadowOf(main)) as ActivityController<*>
        val state = Bundle()
        controller.pause().stop().saveInstanceState(state).destroy()
        main = Robolectric.buildActivity(MainActivity::class.java, main.intent).setup(state).get()
        idle()
    }

    /** J28 */
    @Test
    fun calendarColoursTheDaysWithDataAndOpensTheirReport() {
        val month = SimpleDateFormat("MMMM yyyy", Locale.ENGLISH)
        tap(R.id.navigation_report)
        tap(R.id.view_calendar)
        loaded()
        assertEquals(month.format(Calendar.getInstance().time), view<TextView>(R.id.text_view_date).text)
        assertNull(cell("10").background)

        tap(R.id.image_view_left)
        loaded()
        assertEquals(month.format(day.time), view<TextView>(R.id.text_view_date).text)
        // The day's mean level is 4.8: a medium day.
        assertEquals(R.drawable.shape_orange_bg, shadowOf(cell("10").background).createdFromResId)
        assertNull(cell("11").background)

        tap(R.id.image_view_right)
        loaded()
        assertEquals(month.format(Calendar.getInstance().time), view<TextView>(R.id.text_view_date).text)
        tap(R.id.image_view_left)
        loaded()
        cell("10").performClick()
        idle()
        assertEquals(R.id.navigation_report_main, destination)
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(day.time), view<TextView>(R.id.text_view_day).text)
    }

    /** J28 on a phone held sideways: the grid scrolls, and the cells it reuses take each day's look and tap. */
    @Test
    @Config(qualifiers = "+land")
    fun calendarCellsKeepTheirDayWhenTheGridScrolls() {
        tap(R.id.navigation_report)
        tap(R.id.view_calendar)
        loaded()
        tap(R.id.image_view_left)
        loaded()
        val grid = view<GridView>(R.id.grid_view_calender)
        grid.smoothScrollToPosition(grid.count - 1)
        idle(2)
        assertTrue(grid.firstVisiblePosition > 7)
        val days = (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.text_view_date) }
        for (day in days.filter { it.text != "10" }) {
            assertEquals(ContextCompat.getColor(app, R.color.colorGray), day.currentTextColor)
            (day.parent as View).performClick()
        }
        idle()
        assertEquals(R.id.navigation_report_calendar, destination)
    }

    /** J29 */
    @Test
    fun dailyReportShowsTheAverageTypeAndCharts() {
        openWorkedDay()
        loaded()
        assertEquals(listOf("4.8", "Average workload", "Medium", "Physical"),
            texts().dropWhile { it != "4.8" }.take(4))
        val levels = view<LineChart>(R.id.line_chart_workload_level).data
        assertEquals(1f to 10f, levels.yMin to levels.yMax)
        // The first point ends 30 s after the chart's start, the last one 75 min later.
        assertEquals(75 * 60_000f, levels.xMax)
        // The type labels: the resting half hour, then the work.
        val labels = view<LineChart>(R.id.line_chart_workload_type).data.dataSets[1].entries.drop(1)
        assertEquals(listOf(R.drawable._circle_recovery, R.drawable._circle_physical),
            labels.map { shadowOf(it.icon).createdFromResId })
    }

    /** J30 */
    @Test
    fun weeklyReportStacksTheLevelsOfEachDayAndShowsTheMean() {
        openWorkedDay()
        loaded()
        tap(R.id.text_view_week)
        loaded()
        assertEquals(listOf("4.8", "Average workload", "Medium"), texts().dropWhile { it != "4.8" }.take(3))
        val bars = view<BarChart>(R.id.bar_chart_weekly).data.dataSets[0].entries
        val weekday = ((day.get(Calendar.DAY_OF_WEEK) - day.firstDayOfWeek + 7) % 7).toFloat()
        // Three bars a day, tallest first: high on mid on low (shares 0.2, 0.4, 0.4).
        assertEquals(21, bars.size)
        assertEquals(listOf(1.0f, 0.8f, 0.4f), bars.filter { it.x == weekday }.map { it.y })
        assertTrue(bars.filter { it.x != weekday }.all { it.y == 0f })
    }

    /** J29, J30: the week chosen before the day's report arrives, back to the day, and the page built anew from its saved state. */
    @Test
    fun reportTabsSwitchedEarlyAndRestored() {
        openWorkedDay()
        tap(R.id.text_view_week)
        loaded()
        // The day's answer comes to a page that is gone.
        Thread.sleep(500)
        idle()
        tap(R.id.text_view_day)
        loaded()
        // Each chart went with its page.
        assertTrue(main.supportFragmentManager.fragments.none { it is WorkloadChartFragment || it is WeeklyChartFragment })
        restore()
        loaded()
        val shown = texts()
        assertEquals(listOf("4.8", "Average workload", "Medium", "Physical"), shown.dropWhile { it != "4.8" }.take(4))
        assertEquals(1, shown.count { it == "Average workload" })
    }
}
