/*
 * Checks the host APIs for one-key login, DNS lookup and customer service by calling them over
 * DartSide's channels. The customer-service SDK's calls are observed through log lines under the
 * Unicorn tag.
 */
package tech.evmeto.congress

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LoginDnsServiceApisTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own started activity.
     */
    private val dart = DartSide.start()

    private fun unicornLogs() = ShadowLog.getLogsForTag("Unicorn").map { it.msg }

    @Test
    fun shanyanOneKeyLogin() {
        // An empty app id makes initialize fail, after which startAuth answers an empty string
        // rather than an error.
        assertEquals(listOf(false), dart.call("ShanyanHostApi", "initialize", ""))
        assertEquals(listOf(""), dart.call("ShanyanHostApi", "startAuth"))

        assertEquals(listOf(true), dart.call("ShanyanHostApi", "initialize", "app-id"))
        assertTrue((dart.call("ShanyanHostApi", "getPhoneInfo")!![0] as String).contains("operator"))
        val token = dart.call("ShanyanHostApi", "startAuth")!![0] as String
        assertTrue(token.contains("\"token\""))
    }

    @Test
    fun httpDnsResolvesNamesAndRepliesErrorsForUnknownOnes() {
        assertEquals(listOf("127.0.0.1"), dart.call("HttpDnsHostApi", "getIpByHost", "localhost"))
        // A name that does not resolve comes back as a three-element error reply with the
        // exception's class name at index 1.
        val error = dart.call("HttpDnsHostApi", "getIpByHost", "no-such-host.invalid")!!
        assertEquals(3, error.size)
        assertEquals("UnknownHostException", error[1])
    }

    @Test
    fun qiyuCustomerServiceReachesTheSdk() {
        dart.call("QiyuHostApi", "initialize", "u7", "[{\"key\":\"real_name\",\"value\":\"Li\"}]")
        assertTrue(unicornLogs().contains("setUserInfo u7 [{\"key\":\"real_name\",\"value\":\"Li\"}]"))

        // A numeric group id is passed through unchanged, while a non-numeric one such as vip
        // becomes group 0. Both calls carry the user id set in initialize.
        dart.call("QiyuHostApi", "pushChatPage", "12")
        dart.call("QiyuHostApi", "pushChatPage", "vip")
        val opened = unicornLogs().filter { it.startsWith("openServiceActivity") }
        assertEquals(listOf("openServiceActivity 客服 group=12 user=u7", "openServiceActivity 客服 group=0 user=u7"), opened)

        dart.call("QiyuHostApi", "clear")
        assertEquals("logout", unicornLogs().last())
    }
}
