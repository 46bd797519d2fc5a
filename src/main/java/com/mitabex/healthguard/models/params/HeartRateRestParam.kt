/*
 * Wraps a single integer resting heart rate, which Gson serializes under the hr_rest key.
 */
package com.mitabex.healthguard.models.params

import com.google.gson.annotations.SerializedName

data class HeartRateRestParam(
    @SerializedName("hr_rest")
    var hrRest: Int
)
