/*
 * Turns stored strings back into enum values by comparing each input with a constant's toString(),
 * falling back to a default constant when nothing matches. Every helper sits in a companion object
 * and keeps no state, so the helpers can be called in any order without an instance.
 */
package com.mitabex.healthguard.utilities

import com.mitabex.healthguard.utilities.enums.AlertType
import com.mitabex.healthguard.utilities.enums.HazardousEnv
import com.mitabex.healthguard.utilities.enums.IconColor
import com.mitabex.healthguard.utilities.enums.SourcePage

class AlertUtil {
    companion object {

        /**
         * Any unrecognised string, including an empty one, maps to ALERT instead of failing.
         */
        fun getSourcePage(page: String): SourcePage {
            return when (page) {
                SourcePage.TOOL.toString() -> SourcePage.TOOL
                SourcePage.VALUE.toString() -> SourcePage.VALUE
                else -> SourcePage.ALERT
            }
        }

        /**
         * Matching is exact and case-sensitive, so a string differing from a constant only in
         * letter case gives none.
         */
        fun getIconColor(color: String): IconColor {
            return when (color) {
                IconColor.red.toString() -> IconColor.red
                IconColor.yellow.toString() -> IconColor.yellow
                IconColor.green.toString() -> IconColor.green
                else -> IconColor.none
            }
        }

        /**
         * Drops the last underscore-separated part and joins the remaining parts without
         * underscores before matching; for example "LOW_5" becomes "LOW" and "SAFETY_IMPULSE_2"
         * becomes "SAFETYIMPULSE".
         */
        fun getAlertType(type: String?): AlertType {
            return if (type != null) {
                val t = type.split("_")
                // A string with no underscore is kept whole, so "HIGH" stays "HIGH"; "HIGH_"
                // splits into "HIGH" and an empty part and also yields "HIGH".
                val size = if (t.size > 1) t.size - 1 else t.size
                var alert = ""
                for (i in 0 until size) {
                    alert += t[i]
                }
                when (alert) {
                    AlertType.LOW.toString() -> AlertType.LOW
                    AlertType.MODERATE.toString() -> AlertType.MODERATE
                    AlertType.HIGH.toString() -> AlertType.HIGH
                    AlertType.REMINDER.toString() -> AlertType.REMINDER
                    AlertType.WORKLOADTREND.toString() -> AlertType.WORKLOADTREND
                    AlertType.SAFETYIMPULSE.toString() -> AlertType.SAFETYIMPULSE
                    AlertType.MICROLEARNING.toString() -> AlertType.MICROLEARNING
                    else -> AlertType.NONE
                }
            } else {
                AlertType.NONE
            }
        }

        fun getInHazardousEnv(env: String): HazardousEnv {
            return when (env) {
                HazardousEnv.YES.toString() -> HazardousEnv.YES
                HazardousEnv.NO.toString() -> HazardousEnv.NO
                else -> HazardousEnv.NONE
            }
        }

        /**
         * Overload for nullable booleans: null gives NONE, true YES and false NO.
         */
        fun getInHazardousEnv(env: Boolean?): HazardousEnv {
            return if (env == null) HazardousEnv.NONE else if (env) HazardousEnv.YES else HazardousEnv.NO
        }
    }
}
