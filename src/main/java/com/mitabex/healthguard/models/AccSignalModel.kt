/*
 * Holds one timestamped three-axis reading; toString yields a single newline-terminated,
 * semicolon-separated row with the formatted time first.
 */
package com.mitabex.healthguard.models

import com.mitabex.healthguard.utilities.DateUtil

class AccSignalModel(var dateTime: Long, var accX: Int, var accY: Int, var accZ: Int) {
    override fun toString(): String {
        return    (DateUtil.getFormatDate(dateTime,"yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")
                +";"+accX+";"+accY+";"+accZ+"\n")
    }}
