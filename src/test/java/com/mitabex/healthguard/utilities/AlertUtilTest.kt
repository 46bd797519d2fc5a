/*
 * Checks how AlertUtil turns the server's strings and flags into enums: a notification type loses
 * its trailing number before it is matched, every match is case-sensitive, and anything unknown
 * gets a fallback.
 */
package com.mitabex.healthguard.utilities

import com.mitabex.healthguard.utilities.enums.AlertType
import com.mitabex.healthguard.utilities.enums.HazardousEnv
import com.mitabex.healthguard.utilities.enums.IconColor
import com.mitabex.healthguard.utilities.enums.SourcePage
import org.junit.Assert.assertEquals
import org.junit.Test

class AlertUtilTest {

    @Test
    fun notificationTypesMapToAlertKindsWithoutTheirNumber() {
        assertEquals(AlertType.HIGH, AlertUtil.getAlertType("HIGH_01"))
        // Dropping "_3" leaves WORKLOAD_TREND, which maps to WORKLOADTREND.
        assertEquals(AlertType.WORKLOADTREND, AlertUtil.getAlertType("WORKLOAD_TREND_3"))
        // Without a number, the last word itself is dropped, leaving WORKLOAD, which is no kind.
        assertEquals(AlertType.NONE, AlertUtil.getAlertType("WORKLOAD_TREND"))
        assertEquals(AlertType.NONE, AlertUtil.getAlertType(null))
        // A bare kind keeps its only part; the match is exact.
        assertEquals(AlertType.REMINDER, AlertUtil.getAlertType("REMINDER"))
        assertEquals(AlertType.SAFETYIMPULSE, AlertUtil.getAlertType("SAFETY_IMPULSE_01"))
        assertEquals(AlertType.NONE, AlertUtil.getAlertType("high_01"))
    }

    @Test
    fun answersColoursAndSourcesAreReadExactlyWithAFallback() {
        // The Boolean overload gives NONE for null, so a missing answer stays distinct from "no".
        assertEquals(listOf(HazardousEnv.NONE, HazardousEnv.NO, HazardousEnv.YES),
            listOf(null, false, true).map { AlertUtil.getInHazardousEnv(it) })
        assertEquals(listOf(HazardousEnv.YES, HazardousEnv.NO, HazardousEnv.NONE),
            listOf("YES", "NO", "yes").map { AlertUtil.getInHazardousEnv(it) })
        assertEquals(listOf(IconColor.red, IconColor.yellow, IconColor.none), listOf("red", "yellow", "Red").map { AlertUtil.getIconColor(it) })
        // An empty source falls back to ALERT.
        assertEquals(listOf(SourcePage.TOOL, SourcePage.VALUE, SourcePage.ALERT), listOf("TOOL", "VALUE", "").map { AlertUtil.getSourcePage(it) })
    }
}
