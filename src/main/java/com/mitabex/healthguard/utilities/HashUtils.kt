/*
 * Hashes a string with SHA-512, SHA-256 or SHA-1 and returns the digest as lowercase hex, 128, 64
 * or 40 characters long.
 */
package com.mitabex.healthguard.utilities

import java.security.MessageDigest

class HashUtils {
    companion object {
        fun sha512(input: String): String {
            return hashString("SHA-512", input)
        }

        fun sha256(input: String): String {
            return hashString("SHA-256", input)
        }

        fun sha1(input: String): String {
            return hashString("SHA-1", input)
        }

        private fun hashString(type: String, input: String): String {
            // The string is encoded as UTF-8. Each byte becomes two hex digits: the high nibble,
            // shifted and masked with 15 to drop sign extension, then the low nibble. Byte -1
            // gives 15 and 15, so "ff".
            return MessageDigest.getInstance(type)
                .digest(input.toByteArray())
                .joinToString("") {
                    "0123456789abcdef"[it.toInt() shr 4 and 15].toString() +
                        "0123456789abcdef"[it.toInt() and 15].toString()
                }
        }
    }
}
