package tech.evmeto.congress

import android.os.Looper
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The README's start: MainApplication and MainActivity start under Robolectric, and this plays
 * the Dart side's part, calling host APIs over their channels and printing each answer.
 * Run it with: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val dart = DartSide.start()
        fun show(method: String, vararg args: Any?) =
            println("AppHostApi.$method${args.toList()} -> ${dart.call("AppHostApi", method, *args)}")
        show("onFlutterReady")
        show("isAgreedPrivacy")
        show("setAgreedPrivacy", true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        show("isAgreedPrivacy")
        val info = dart.call("AppHostApi", "getLaunchInfo")!![0] as Messages.LaunchInfo
        println("AppHostApi.getLaunchInfo[] -> ${info.sceneType} '${info.detail}'")
        show("getOaid")
        show("getChannel")
        show("sendNotification", "Congress", "Hello from Dart", "IM")
        println("HttpDnsHostApi.getIpByHost[localhost] -> ${dart.call("HttpDnsHostApi", "getIpByHost", "localhost")}")
    }
}
