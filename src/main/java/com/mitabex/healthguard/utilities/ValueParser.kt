/*
 * Parses a string to a Double and returns 0.0 for any input that does not parse, such as "abc" or
 * "".
 */
package com.mitabex.healthguard.utilities

class ValueParser {
    companion object {
        fun Double(
            str: String
        ): Double {
            return try {
                str.toDouble()
            } catch (e: Exception) {
                0.0
            }
        }

        /**
         * Both functions would compile to the same JVM signature, a static Double taking a String,
         * so the extension is renamed for the JVM.
         */
        @JvmName("doubleOf")
        fun String.Double(): Double = Double(this)
    }
}
