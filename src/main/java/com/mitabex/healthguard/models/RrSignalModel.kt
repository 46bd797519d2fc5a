/*
 * Holds a timestamp, a heart rate and four respiratory values, rendered as one semicolon-separated
 * text line.
 */
package com.mitabex.healthguard.models

import com.mitabex.healthguard.utilities.DateUtil

class RrSignalModel(
        var dateTime: Long,
        var heartRate: Int,
        var respiratory: IntArray = IntArray(4)
) {
    /**
     * The output ends with a newline so that records can be concatenated; `respiratory` needs at
     * least four entries, or indexing throws.
     */
    override fun toString(): String {
        return "${DateUtil.getFormatDate(dateTime, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")};$heartRate;(${respiratory[0]},${respiratory[1]},${respiratory[2]},${respiratory[3]})\n"
    }
}
