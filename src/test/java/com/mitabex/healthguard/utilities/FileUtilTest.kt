/*
 * Checks that zipFiles, when it cannot build the archive, leaves its input files in place.
 */
package com.mitabex.healthguard.utilities

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FileUtilTest {

    @Test
    fun archiveThatFailsKeepsTheRecordedData() {
        val app = RuntimeEnvironment.getApplication()
        val liveData = File(app.filesDir, "live.txt").apply { writeText("1700000000000;70") }
        // acc.txt is never created; the test expects null back and live.txt still on disk.
        val zipped = FileUtil(app).zipFiles("upload.zip", liveData, File(app.filesDir, "acc.txt"))
        assertEquals(null to true, zipped to liveData.exists())
    }
}
