// Stands in for the AndroidKeyStore provider of an Android device, which Robolectric lacks.
package com.mitabex.healthguard.host

import android.security.keystore.KeyGenParameterSpec
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyPairGeneratorSpi
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import java.io.InputStream
import java.io.OutputStream
import java.security.Key

/**
 * Host-side stand-in for Android's "AndroidKeyStore" JCA provider (Robolectric has none):
 * KeyStore.getInstance("AndroidKeyStore") and KeyPairGenerator.getInstance("RSA", "AndroidKeyStore")
 * with a KeyGenParameterSpec; keys live in memory, made by the JDK's RSA generator.
 */
class FakeAndroidKeyStoreProvider : Provider("AndroidKeyStore", "1.0", "in-memory stand-in for AndroidKeyStore") {
    /**
     * JCA creates these classes from their names by reflection, so each needs a public constructor
     * without arguments.
     */
    init {
        put("KeyStore.AndroidKeyStore", FakeKeyStoreSpi::class.java.name)
        put("KeyPairGenerator.RSA", FakeRsaKeyPairGeneratorSpi::class.java.name)
    }

    companion object {
        /**
         * Shared by the key store and the generator: alias to key pair, cleared on uninstall.
         */
        internal val entries = ConcurrentHashMap<String, KeyPair>()
        /**
         * Uninstalling first drops a provider left over from an earlier run, together with its
         * keys.
         */
        fun install() { uninstall(); Security.addProvider(FakeAndroidKeyStoreProvider()) }
        fun uninstall() { Security.removeProvider("AndroidKeyStore"); entries.clear() }
    }
}

class FakeKeyStoreSpi : KeyStoreSpi() {
    /**
     * A getter, so the current shared map is read on each call.
     */
    private val e get() = FakeAndroidKeyStoreProvider.entries
    /**
     * The keys already live in memory, so there is nothing to load.
     */
    override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    override fun engineGetKey(alias: String, password: CharArray?): Key? = e[alias]?.private
    override fun engineGetCertificate(alias: String): Certificate? = e[alias]?.let { PublicKeyCertificate(it.public) }
    override fun engineGetCertificateChain(alias: String): Array<Certificate>? = engineGetCertificate(alias)?.let { arrayOf(it) }
    /**
     * No date is stored: each call returns the current time.
     */
    override fun engineGetCreationDate(alias: String): Date? = if (e.containsKey(alias)) Date() else null
    override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
    override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
    override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
    override fun engineDeleteEntry(alias: String) { e.remove(alias) }
    override fun engineAliases(): Enumeration<String> = Collections.enumeration(e.keys.toList())
    override fun engineContainsAlias(alias: String) = e.containsKey(alias)
    override fun engineSize() = e.size
    override fun engineIsKeyEntry(alias: String) = e.containsKey(alias)
    override fun engineIsCertificateEntry(alias: String) = false
    /**
     * Finds the alias whose public key equals the certificate's.
     */
    override fun engineGetCertificateAlias(cert: Certificate): String? = e.entries.firstOrNull { it.value.public == cert.publicKey }?.key
    override fun engineStore(stream: OutputStream?, password: CharArray?) = throw UnsupportedOperationException()
}

class FakeRsaKeyPairGeneratorSpi : KeyPairGeneratorSpi() {
    /**
     * Set only by initialize with a spec; generating without it fails at alias!!.
     */
    private var alias: String? = null
    private var size = 2048
    /**
     * Only a KeyGenParameterSpec may initialize it.
     */
    override fun initialize(keysize: Int, random: SecureRandom?) = throw IllegalStateException("use a KeyGenParameterSpec")
    override fun initialize(params: AlgorithmParameterSpec, random: SecureRandom?) {
        val spec = params as KeyGenParameterSpec
        alias = spec.keystoreAlias
        // A spec without a positive size keeps 2048.
        if (spec.keySize > 0) size = spec.keySize
    }
    override fun generateKeyPair(): KeyPair {
        // The JDK's SunRsaSign provider is named explicitly, so the lookup cannot return this
        // provider's own RSA entry.
        val g = KeyPairGenerator.getInstance("RSA", "SunRsaSign")
        g.initialize(size)
        // Stored under the alias; generating again with the same alias replaces the pair.
        return g.generateKeyPair().also { FakeAndroidKeyStoreProvider.entries[alias!!] = it }
    }
}

/** Only what app code reads from an AndroidKeyStore certificate: the public key. */
class PublicKeyCertificate(private val key: PublicKey) : Certificate("X.509") {
    /**
     * The public key's encoding, not a real certificate.
     */
    override fun getEncoded(): ByteArray = key.encoded
    /**
     * Verification accepts any key.
     */
    override fun verify(key: PublicKey) {}
    override fun verify(key: PublicKey, sigProvider: String?) {}
    override fun toString() = "PublicKeyCertificate($key)"
    override fun getPublicKey() = key
}
