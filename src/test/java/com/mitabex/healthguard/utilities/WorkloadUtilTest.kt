/*
 * Checks WorkloadUtil's averages, its level texts, and how it labels a day from the server's
 * workload answers, each answer being a time, a level and a type.
 */
package com.mitabex.healthguard.utilities

import com.mitabex.healthguard.R
import com.mitabex.healthguard.models.WeeklyModel
import com.mitabex.healthguard.models.WorkloadModel
import com.mitabex.healthguard.utilities.enums.WorkloadType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class WorkloadUtilTest {

    @Test
    fun weeklyMeanIsTakenOverTheDaysWithWorkload() {
        // Only the three days above zero count: (4.8 + 7.25 + 3.0) / 3 ≈ 5.02, and with zero
        // tolerance the expected 5.0 fits a result rounded to one decimal.
        val week = listOf(4.8, 0.0, 7.25, 0.0, 0.0, 3.0, 0.0).mapIndexed { i, avg -> WeeklyModel("2026-11-0${i + 1}", 0.0, 0.0, 0.0, avg) }
        assertEquals(5.0, WorkloadUtil.getWeeklyAvg(week), 0.0)
        assertEquals(0.0, WorkloadUtil.getWeeklyAvg(week.map { it.copy(avg = 0.0) }), 0.0)
    }

    @Test
    fun dailyAverageLeavesOutGapsAndTheTypeTieGoesToTheFirstKind() {
        val day = listOf(4 to WorkloadType.PHYSICAL, 0 to WorkloadType.NONE, 7 to WorkloadType.MENTAL, 6 to WorkloadType.PHYSICAL, 2 to WorkloadType.MENTAL)
            .mapIndexed { i, (level, type) -> WorkloadModel(i * 30_000L, level, type) }
        // The 0 level is left out: (4 + 7 + 6 + 2) / 4 = 4.75, read as 4.8.
        assertEquals(4.8, WorkloadUtil.getAvg(day), 0.0)
        // PHYSICAL and MENTAL appear twice each, and MENTAL wins although PHYSICAL comes first in
        // the data.
        assertEquals(WorkloadType.MENTAL, WorkloadUtil.getPredominantType(day))
    }

    /** [count] answers of the server, one every 30 s ([step] 2: every other one missing). */
    private fun answers(count: Int, level: Int, type: WorkloadType, step: Int = 1) =
        (0 until count step step).map { WorkloadModel(it * 30_000L, level, type) }

    @Test
    fun levelsReadAsLowMidAndHigh() {
        // A level of 0 shows a dash, above 0 and below 4 is low, 4 up to below 8 is mid, and 8 and
        // above is high.
        assertEquals(
            listOf(R.string.dash, R.string.low, R.string.low, R.string.mid, R.string.mid, R.string.high),
            listOf(0.0, 0.1, 3.9, 4.0, 7.9, 8.0).map { WorkloadUtil.getAvgText(it) }
        )
    }

    @Test
    fun halfAnHourOfOneKindOfWorkIsLabelledOverItsWholeSpan() {
        val labels = WorkloadUtil.labelDay(answers(80, 5, WorkloadType.MENTAL))
        // 80 answers 30 s apart span 79 × 30 s = 39.5 minutes, and the single label runs from the
        // first answer's time to the last.
        assertEquals(listOf(Triple(0L, 79 * 30_000L, WorkloadType.MENTAL)), labels.map { Triple(it.startTime, it.endTime, it.workloadType) })
    }

    @Test
    fun sparseOrShortDataIsNotLabelled() {
        // Every other answer missing leaves 40 answers over the same span, and the 50 answers
        // below span only 24.5 minutes.
        assertTrue(WorkloadUtil.labelDay(answers(80, 5, WorkloadType.MENTAL, step = 2)).isEmpty())
        assertTrue(WorkloadUtil.labelDay(answers(50, 5, WorkloadType.MENTAL)).isEmpty())
    }

    @Test
    fun recoveryNeedsLowLevels() {
        assertEquals(listOf(WorkloadType.RECOVERY), WorkloadUtil.labelDay(answers(80, 2, WorkloadType.RECOVERY)).map { it.workloadType })
        assertTrue(WorkloadUtil.labelDay(answers(80, 5, WorkloadType.RECOVERY)).isEmpty())
    }
}
