/*
 * Gson-mapped feedback record for one alert notification, read from snake_case JSON keys. Its
 * getters turn the nullable raw fields into non-null values that callers can use directly.
 * Timestamps become epoch milliseconds with 0 as the fallback, and flags default to false. Strings
 * default to empty, and the hazard and icon-colour values are converted by AlertUtil.
 */
package com.mitabex.healthguard.models.response

import com.google.gson.annotations.SerializedName
import com.mitabex.healthguard.utilities.AlertUtil
import com.mitabex.healthguard.utilities.DateUtil
import com.mitabex.healthguard.utilities.enums.HazardousEnv
import com.mitabex.healthguard.utilities.enums.IconColor
import java.text.ParseException

data class AlertResponseNotificationFeedback(
    @SerializedName("feedback_id")
    var id: String,
    @SerializedName("start_at")
    var start: String?,
    @SerializedName("end_at")
    var end: String?,
    @SerializedName("is_seen")
    var isSeen: Boolean?,
    @SerializedName("in_hazardous_env")
    var inHazardousEnv: Boolean?,
    @SerializedName("task")
    var _task: String?,
    @SerializedName("task_name")
    var _taskName: String?,
    @SerializedName("recommendation_title")
    var _recommendationTitle: String?,
    @SerializedName("recommendation_body")
    var _recommendationBody: String?,
    @SerializedName("recommendation_icon_color")
    var recommendationIconColor: String?
) {
    /**
     * Parses start with the pattern yyyy-MM-dd HH:mm:ss. A null start, or a null result from
     * DateUtil, yields 0L. The declared ParseException is not caught here, so callers must handle
     * it.
     */
    @Throws(ParseException::class)
    fun getDateStart(): Long {
        return when (start) {
            null -> return 0L
            else -> DateUtil.getTimeInMillis(start!!, "yyyy-MM-dd HH:mm:ss") ?: 0L
        }
    }

    /**
     * Follows the same rules as getDateStart, applied to end.
     */
    @Throws(ParseException::class)
    fun getDateEnd(): Long {
        return when (end) {
            null -> return 0L
            else -> DateUtil.getTimeInMillis(end!!, "yyyy-MM-dd HH:mm:ss") ?: 0L
        }
    }

    /**
     * Both null and false read as false, so only an explicit true counts as seen.
     */
    fun getIsSeen(): Boolean {
        return when (isSeen) {
            null -> false
            else -> isSeen == true
        }
    }

    fun getHazardousEnv(): HazardousEnv {
        return AlertUtil.getInHazardousEnv(inHazardousEnv)
    }

    /**
     * An absent task string reads as empty, which keeps null away from callers; the three getters
     * after this one do the same.
     */
    fun getTask(): String {
        return _task ?: ""
    }

    fun getTaskName(): String {
        return _taskName ?: ""
    }

    fun getRecommendationTitle(): String {
        return _recommendationTitle ?: ""
    }

    fun getRecommendationBody(): String {
        return _recommendationBody ?: ""
    }

    /**
     * A null colour returns IconColor.none without calling AlertUtil, and any other string is
     * mapped there.
     */
    fun getIconColor(): IconColor {
        return when (recommendationIconColor) {
            null -> IconColor.none
            else -> AlertUtil.getIconColor(recommendationIconColor!!)
        }

    }
}
