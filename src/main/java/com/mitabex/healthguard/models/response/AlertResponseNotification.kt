/*
 * Gson-mapped notification whose accessors give callers non-null values: a millisecond timestamp,
 * an image URL and the two conditional recommendation texts, each defaulting to 0 or an empty
 * string when the field is absent.
 */
package com.mitabex.healthguard.models.response

import com.google.gson.annotations.SerializedName
import com.mitabex.healthguard.utilities.AlertUtil
import com.mitabex.healthguard.utilities.DateUtil
import java.text.ParseException

data class AlertResponseNotification(
    var title: String,
    var body: String,
    var recommendations: String,
    var feedback: AlertResponseNotificationFeedback,
    var type: String,
    @SerializedName("datetime") var dateTime: String?,
    @SerializedName("created_at") var createAt: String?,
    @SerializedName("img_url") var _imageUrl: String?,
    @SerializedName("conditional_recommendations") var conditionalRecommendations: AlertResponseConditionalRecommendations?
) {
    fun getAlertType() = AlertUtil.getAlertType(type)

    // Prefers the notification's own timestamp and falls back to its creation time.
    @Throws(ParseException::class)
    fun getDateTime(): Long {
        // dateTime uses a pattern with milliseconds and a zone offset, unlike createAt. If
        // DateUtil returns null for it, the method returns 0 without trying createAt.
        dateTime?.let {
            return DateUtil.getTimeInMillis(it, "yyyy-MM-dd HH:mm:ss.SSSZZZZZ") ?: 0
        }
        createAt?.let {
            return DateUtil.getTimeInMillis(it, "yyyy-MM-dd HH:mm:ss") ?: 0
        }

        // Reached only when both timestamps are null.
        return 0
    }

    fun getImageUrl() = _imageUrl ?: ""

    fun getRecommendationYes() = conditionalRecommendations?.hazardousEnvYes ?: ""

    fun getRecommendationNo() = conditionalRecommendations?.hazardousEnvNo ?: ""
}
