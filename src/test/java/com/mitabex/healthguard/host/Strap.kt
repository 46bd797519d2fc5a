// Test fixture: the worker's strap. What it measures is a samples file the simulated strap
// (stubs/polar) plays from the system property polar.h10.samples; it is paired from the values
// screen as a user does it.
package com.mitabex.healthguard.host

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.ListView
import com.mitabex.healthguard.R
import com.mitabex.healthguard.views.main.MainActivity
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import kotlin.math.sin

object Strap {
    const val NAME = "Polar H10 1A2B3C4D"
    const val MAC = "A0:9E:1A:00:00:01"

    /** Worn standing still: gravity along -x. */
    val standing = { _: Int -> Triple(-1000, 30, 140) }

    /** Worn lying on the back, still: gravity along z. */
    val lying = { i: Int -> Triple(20 + i % 3, 40, 1000 - i % 5) }

    /** Worn at physical work: strong swings on x and y. */
    val working = { i: Int -> Triple(-1000 + (400 * sin(i * 0.1)).toInt(), (300 * sin(i * 0.07)).toInt(), 100) }

    /** The strap measures [bpm] and, at 200 Hz for [seconds] (then looped), the acc samples [acc] gives. */
    fun wear(file: File, bpm: Int, seconds: Int = 1, acc: (Int) -> Triple<Int, Int, Int> = standing) {
        file.printWriter().use { out ->
            out.println("firmware,3.0.35\nbattery,86")
            repeat(60) { out.println("hr,$bpm,${61440 / bpm}") }
            for (i in 0 until seconds * 200) acc(i).let { (x, y, z) -> out.println("acc,$x,$y,$z") }
        }
        System.setProperty("polar.h10.samples", file.path)
    }

    /** "Connect now" on the values screen, the strap's advertisement, its row, "Pair now", and the connection. */
    fun pair(app: Application, main: MainActivity) {
        main.findViewById<View>(R.id.view_join_now).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        Host.advertiseStrap(app, NAME, MAC)
        Host.waitUntil { main.findViewById<ListView>(R.id.list_view_device).count > 0 }
        shadowOf(main.findViewById<ListView>(R.id.list_view_device)).performItemClick(0)
        main.findViewById<View>(R.id.button_pair_now).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }
}
