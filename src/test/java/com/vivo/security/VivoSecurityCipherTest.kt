/*
 * Tests VivoSecurityCipher, built on the test application. It checks that app start has set up the
 * SDK, the string and binary round trips, the error codes for bad input in the order the checks
 * fire, and that post parameters and URL queries come out as one jvq_param value that decrypts
 * back to the joined parameter string. errorCode turns each failure into its code, so one assert
 * can check each case.
 */
package com.vivo.security

import com.vivo.demoswitch.DemoSwitchApplication
import com.vivo.security.protocol.CryptoEntryFactory
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VivoSecurityCipherTest {
    private val cipher = VivoSecurityCipher(RuntimeEnvironment.getApplication())

    /**
     * Returns 0 when the block throws nothing, and otherwise the code of the JVQException.
     */
    private fun errorCode(block: () -> Unit): Int = try {
        block()
        0
    } catch (e: JVQException) {
        e.errorCode
    }

    private fun paramOf(url: String) = url.substringAfter("?jvq_param=")

    @Test
    fun appStartInitialisesTheSdk() {
        // The application instance and the SDK init come from app start, not from this test.
        assertSame(RuntimeEnvironment.getApplication(), DemoSwitchApplication.getInstance())
        assertTrue(MobileAgentManager.getInstance().checkInited())
        assertEquals("启动", cipher.aesDecryptString(cipher.aesEncryptString("启动")))
    }

    @Test
    fun stringRoundTripUsesUrlSafeBase64() {
        val encrypted = cipher.aesEncryptString("demo mode ? & / +")
        // Only letters, digits, _ and - appear: URL-safe Base64 with no padding.
        assertTrue(encrypted.matches(Regex("[A-Za-z0-9_-]+")))
        assertEquals("demo mode ? & / +", cipher.aesDecryptString(encrypted))
        // Input that cannot be decoded gives an empty string rather than an exception.
        assertEquals("", cipher.aesDecryptString("not base64 !!"))
    }

    @Test
    fun binaryRoundTripAndChecksInOrder() {
        val plain = ByteArray(1000) { it.toByte() }
        val encrypted = cipher.aesEncryptBinary(plain)
        assertNotEquals(plain.toList(), encrypted.toList())
        assertArrayEquals(plain, cipher.aesDecryptBinary(encrypted))

        // null input gives 501 for both decrypt and encrypt.
        assertEquals(501, errorCode { cipher.aesDecryptBinary(null) })
        assertEquals(501, errorCode { cipher.aesEncryptBinary(null) })
        // 10 × 1024 × 1024 + 1 = 10 485 761 bytes, one byte over the size the cipher accepts,
        // gives 507.
        assertEquals(507, errorCode { cipher.aesEncryptBinary(ByteArray(10 * 1024 * 1024 + 1)) })
        // Bytes with no valid entry header give 505.
        assertEquals(505, errorCode { cipher.aesDecryptBinary("no header".toByteArray()) })
        // A well-formed entry that carries another encrypt type gets past the header check and
        // fails with 509.
        val wrongType = CryptoEntryFactory.getEntry(1, false).apply {
            setKeyVersion(2)
            setEncryptType(3)
            setKeyToken("jnisgmain@test")
            setBody(ByteArray(16))
            render()
        }
        assertEquals(509, errorCode { cipher.aesDecryptBinary(wrongType.entryBytes) })
    }

    @Test
    fun postParamsDecryptToTheJoinedString() {
        val params = linkedMapOf("pwd" to "1 2", "imei" to "86")
        val old = cipher.aesEncryptPostParams(params)
        assertEquals(setOf("jvq_param"), old.keys)
        // The first version keeps the LinkedHashMap order and leaves the space as it is.
        assertEquals("pwd=1 2&imei=86", cipher.aesDecryptResponse(old["jvq_param"]))
        // V2 puts imei before pwd.
        assertEquals("imei=86&pwd=1 2", cipher.aesDecryptResponse(cipher.aesEncryptPostParamsV2(params)["jvq_param"]))
        assertEquals(501, errorCode { cipher.aesEncryptPostParams(emptyMap()) })
    }

    @Test
    fun urlsCarryTheirParametersEncrypted() {
        val url = "https://host/demo/info?pwd=1 2&imei=86"
        val encrypted = cipher.aesEncryptUrl(url)
        assertTrue(encrypted.startsWith("https://host/demo/info?jvq_param="))
        // Taken from a URL, the space comes back as +, unlike with post parameters.
        assertEquals("pwd=1+2&imei=86", cipher.aesDecryptResponse(paramOf(encrypted)))
        assertEquals("imei=86&pwd=1+2", cipher.aesDecryptResponse(paramOf(cipher.aesEncryptUrlV2(url))))
        // A URL without a query is returned unchanged.
        assertEquals("https://host/demo/info", cipher.aesEncryptUrl("https://host/demo/info"))

        // With a limit of 40, the encrypted URL is too long, which gives 520 in both versions.
        cipher.urlMaxLen = 40
        assertEquals(520, errorCode { cipher.aesEncryptUrl(url) })
        assertEquals(520, errorCode { cipher.aesEncryptUrlV2(url) })
    }
}
