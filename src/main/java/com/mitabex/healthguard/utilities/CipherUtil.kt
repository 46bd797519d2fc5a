package com.mitabex.healthguard.utilities

import android.util.Base64
import java.security.Key
import javax.crypto.Cipher

class CipherUtil {
    companion object {
        //Defining Transformation and Divider for chunks data
        private const val transformation: String = "RSA/ECB/PKCS1Padding"
        /**
         * Must never occur in Base64 output; '#' and '@' are outside its alphabet.
         */
        private const val divider: String = "#@20+21@#"

        fun encrypt(data: String, key: Key?): String {
            //Creating cipher Instance with Transformation type
            val cipher = Cipher.getInstance(transformation)
            cipher.init(Cipher.ENCRYPT_MODE, key)

            //splitting data into chunks of at most 245 bytes, the most one RSA PKCS1 block takes
            val dataChuncks = data.toByteArray().asList().chunked(245)
            var encryptedData = ""

            //adding encrypted data into one variable including divider
            for (i in dataChuncks.indices) {
                // Each block is encoded separately, and the divider lets decrypt split them apart
                // again.
                val chuckData = Base64.encodeToString(cipher.doFinal(dataChuncks[i].toByteArray()), Base64.DEFAULT)
                encryptedData += if (i == 0) chuckData else ("$divider$chuckData")
            }

            return encryptedData
        }

        fun decrypt(data: String, key: Key?): String {
            //Creating cipher Instance with Transformation type
            val cipher = Cipher.getInstance(transformation)
            cipher.init(Cipher.DECRYPT_MODE, key)
            var descryptedChunks = byteArrayOf()
            //splitting data into chunks
            val dataChuncks = data.split(divider)

            //decrypting and adding each chunk into one variable
            for (i in dataChuncks.indices) {
                // Chunks were cut by byte and may split a character, so the text is decoded once
                // from all of them.
                val chuckData = cipher.doFinal(Base64.decode(dataChuncks[i], Base64.DEFAULT))
                descryptedChunks += chuckData
            }

            return String(descryptedChunks)
        }

    }
}
