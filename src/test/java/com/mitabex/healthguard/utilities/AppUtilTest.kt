/*
 * Checks the mapping from the strap's raw battery level to the percent shown.
 */
package com.mitabex.healthguard.utilities

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppUtilTest {

    @Test
    fun batteryPercentOfTheStrapsLevel() {
        // Levels 0 and 32 both read as 0, 33 reads as 1, and 86 reads as 79.
        assertEquals(listOf(0, 0, 1, 50, 79, 100), listOf(0, 32, 33, 66, 86, 100).map { AppUtil.calculateBatteryPercent(it) })
    }
}
