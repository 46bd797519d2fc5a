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
            val dataChunks = data.toByteArray().asList().chunked(245)
            var encryptedData = ""

            //adding encrypted data into one variable including divider
            for (i in dataChunks.indices) {
                // Each block is encoded separately, and the divider lets decrypt split them apart
                // again.
                val chunkData = Base64.encodeToString(cipher.doFinal(dataChunks[i].toByteArray()), Base64.DEFAULT)
                encryptedData += if (i == 0) chunkData else ("$divider$chunkData")
            }

            return encryptedData
        }

        fun decrypt(data: String, key: Key?): String {
            //Creating cipher Instance with Transformation type
            val cipher = Cipher.getInstance(transformation)
            cipher.init(Cipher.DECRYPT_MODE, key)
            var decryptedChunks = byteArrayOf()
            //splitting data into chunks
            val dataChunks = data.split(divider)

            //decrypting and adding each chunk into one variable
            for (i in dataChunks.indices) {
                // Chunks were cut by byte and may split a character, so the text is decoded once
                // from all of them.
                val chunkData = cipher.doFinal(Base64.decode(dataChunks[i], Base64.DEFAULT))
                decryptedChunks += chunkData
            }

            return String(decryptedChunks)
        }

    }
}
