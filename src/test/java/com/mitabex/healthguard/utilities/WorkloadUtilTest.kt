package com.mitabex.healthguard.utilities

import com.mitabex.healthguard.models.WeeklyModel
import com.mitabex.healthguard.models.WorkloadModel
import com.mitabex.healthguard.utilities.enums.WorkloadType
import org.junit.Assert.assertEquals
import org.junit.Test

class WorkloadUtilTest {

    @Test
    fun weeklyMeanIsTakenOverTheDaysWithWorkload() {
        val week = listOf(4.8, 0.0, 7.25, 0.0, 0.0, 3.0, 0.0).mapIndexed { i, avg -> WeeklyModel("2026-11-0${i + 1}", 0.0, 0.0, 0.0, avg) }
        assertEquals(5.0, WorkloadUtil.getWeeklyAvg(week), 0.0)
        assertEquals(0.0, WorkloadUtil.getWeeklyAvg(week.map { it.copy(avg = 0.0) }), 0.0)
    }

    @Test
    fun dailyAverageLeavesOutGapsAndTheTypeTieGoesToTheFirstKind() {
        val day = listOf(4 to WorkloadType.PHYSICAL, 0 to WorkloadType.NONE, 7 to WorkloadType.MENTAL, 6 to WorkloadType.PHYSICAL, 2 to WorkloadType.MENTAL)
            .mapIndexed { i, (level, type) -> WorkloadModel(i * 30_000L, level, type) }
        assertEquals(4.8, WorkloadUtil.getAvg(day), 0.0)
        assertEquals(WorkloadType.MENTAL, WorkloadUtil.getPredominantType(day))
    }
}
