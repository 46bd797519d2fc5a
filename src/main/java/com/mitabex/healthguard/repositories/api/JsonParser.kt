/*
 * Gives null-safe readers for org.json objects. Each helper returns a default instead of throwing
 * when the key is missing or reading it fails.
 */
package com.mitabex.healthguard.repositories.api

import org.json.JSONObject

class JsonParser {

    companion object {

        /**
         * A missing key or a value that is not an object gives null.
         */
        fun getJsonObject(jsonObject: JSONObject, key: String): JSONObject? {
            return try {
                if (jsonObject.has(key)) jsonObject.getJSONObject(key) else null
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Gives an empty string both for a missing key and on any read error.
         */
        fun getString(jsonObject: JSONObject, key: String): String {
            return try {
                if (jsonObject.has(key)) jsonObject.getString(key) else ""
            } catch (e: Exception) {
                ""
            }
        }

        fun getInt(jsonObject: JSONObject, key: String): Int {
            return try {
                // Gives 0 on a missing key or an unconvertible value, so callers can't tell an
                // absent field from a real 0.
                if (jsonObject.has(key)) jsonObject.getInt(key) else 0
            } catch (e: Exception) {
                0
            }
        }

        fun getDouble(jsonObject: JSONObject, key: String): Double {
            return try {
                // Like getInt, gives 0.0 for a missing or unreadable value.
                if (jsonObject.has(key)) jsonObject.getDouble(key) else 0.0
            } catch (e: Exception) {
                0.0
            }
        }
    }
}
