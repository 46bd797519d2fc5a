/*
 * Round-trips text through CipherUtil's encrypt and decrypt with a freshly generated RSA key pair.
 */
package com.mitabex.healthguard.utilities

import java.security.KeyPairGenerator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CipherUtilTest {

    @Test
    fun textWithUmlautsOverSeveralBlocksComesBackWhole() {
        val keyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        // Twenty copies make 380 UTF-8 bytes, since ü, ß and ö take two bytes each, which is more
        // than the 256 bytes of one 2048-bit RSA block.
        val text = "Grüße aus Köln, ".repeat(20)
        assertEquals(text, CipherUtil.decrypt(CipherUtil.encrypt(text, keyPair.public), keyPair.private))
    }
}
