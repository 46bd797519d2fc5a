/*
 * Labels chart axis values as 24-hour "HH:mm" clock times measured from a base timestamp.
 */
package com.mitabex.healthguard.utilities

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

import java.text.SimpleDateFormat
import java.util.Date

class HourAxisValueFormatter(var mBaseTime: Long): ValueFormatter() {

    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        // The value is an offset in milliseconds from mBaseTime; an offset of 90000 becomes a time
        // 90 seconds after the base.
        val ms = value.toLong() + mBaseTime
        return getHour(ms)
    }


    private fun getHour(timestamp: Long): String {
        return try {
            val date = Date(timestamp)
            // The time is formatted in the device's default time zone and locale.
            val sdf = SimpleDateFormat("HH:mm")
            sdf.format(date)
        } catch (e: Exception) {
            return "xx"
        }
    }
}
