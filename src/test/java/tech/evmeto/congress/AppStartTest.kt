package tech.evmeto.congress

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun mainActivityStartsWithEngineAndHostApis() {
        val dart = DartSide.start()
        assertEquals(listOf(false), dart.call("AppHostApi", "isAgreedPrivacy"))
        assertEquals(listOf("congress"), dart.call("AppHostApi", "getChannel"))
    }
}
