/*
 * Manages RSA key pairs in the Android Keystore by alias, so callers can look up a pair, create
 * one, or delete it.
 */
package com.mitabex.healthguard.utilities

import android.content.Context
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties

import androidx.annotation.RequiresApi

import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.PrivateKey

@RequiresApi(Build.VERSION_CODES.M)
class KeyStoreUtil(private val context: Context) {

    // Create a properly loaded and initialised AndroidKeyStore
    private val keyStore: KeyStore = createAndroidKeyStore()

    private fun createAndroidKeyStore(): KeyStore {
        // The KeyStore must be loaded before any lookup; load(null) is how the Android Keystore is
        // initialised, since it takes no stream or password.
        val instance = KeyStore.getInstance("AndroidKeyStore")
        instance.load(null)
        return instance
    }

    fun getAndroidKeyStoreAsymmetricKeyPair(alias: String): KeyPair? {
        // Android Keystore keys carry no password, so null is passed. The result is null unless
        // both the private key and the certificate's public key exist under the alias.
        val privateKey = keyStore.getKey(alias, null) as PrivateKey?
        val publicKey = keyStore.getCertificate(alias)?.publicKey
        return if (privateKey != null && publicKey != null) {
            KeyPair(publicKey, privateKey)
        } else {
            null
        }
    }

    /**
     * Generating through the "AndroidKeyStore" provider stores the new pair under the alias, so it
     * can later be read back with getAndroidKeyStoreAsymmetricKeyPair.
     */
    fun createAndroidKeyStoreAsymmetricKey(alias: String): KeyPair {
        val generator = KeyPairGenerator
            .getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore")

        // The key may only be used for encryption and decryption with ECB and PKCS1 padding, so a
        // Cipher must request the matching "RSA/ECB/PKCS1Padding" transformation.
        val spec = KeyGenParameterSpec.Builder(
            alias,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )
            .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
            .setKeySize(2048)
        generator.initialize(spec.build())

        return generator.generateKeyPair()
    }

    @Throws(KeyStoreException::class)
    fun removeAndroidKeyStoreKey(alias: String) {
        keyStore.deleteEntry(alias)
    }
}
