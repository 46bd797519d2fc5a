package com.mitabex.healthguard.utilities

import com.mitabex.healthguard.utilities.enums.AlertType
import org.junit.Assert.assertEquals
import org.junit.Test

class AlertUtilTest {

    @Test
    fun notificationTypesMapToAlertKindsWithoutTheirNumber() {
        assertEquals(AlertType.HIGH, AlertUtil.getAlertType("HIGH_01"))
        assertEquals(AlertType.WORKLOADTREND, AlertUtil.getAlertType("WORKLOAD_TREND_3"))
        assertEquals(AlertType.NONE, AlertUtil.getAlertType("WORKLOAD_TREND"))
        assertEquals(AlertType.NONE, AlertUtil.getAlertType(null))
    }
}
