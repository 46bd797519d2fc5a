/*
 * Holds the two recommendation texts Gson reads from the in_hazardous_env and !in_hazardous_env
 * keys.
 */
package com.mitabex.healthguard.models.response

import com.google.gson.annotations.SerializedName

data class AlertResponseConditionalRecommendations(
    @SerializedName("in_hazardous_env") var hazardousEnvYes: String,
    @SerializedName("!in_hazardous_env") var hazardousEnvNo: String
)
