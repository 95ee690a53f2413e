/*
 * Checks the consent gate. Before consent, push collection, Sentry and the consent chain stay off
 * and device identifiers stay empty. Consent given from Dart, or already stored in Flutter's
 * shared preferences, turns them on. Further tests cover the process foreground observer, the
 * app-store-review flag, the chaining of uncaught exception handlers, and the creation of
 * notification channels. The main looper is moved forward with idleFor before effects are checked,
 * and Sentry is closed after each test.
 */
package tech.evmeto.congress

import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import org.robolectric.RuntimeEnvironment
import cn.jiguang.api.utils.JCollectionAuth
import com.jiguang.jpush.JPushHelper
import io.sentry.Sentry
import io.sentry.SentryOptions
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLog
import tech.evmeto.archaman.privacy.AppPrivacyChecker
import tech.evmeto.archaman.privacy.ShadowPrivacy

@RunWith(RobolectricTestRunner::class)
class PrivacyGateTest {
    private val app: MainApplication = RuntimeEnvironment.getApplication() as MainApplication

    @After
    fun closeSentry() = Sentry.close()

    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * The consent chain counts as having run once the MainApplication tag has logged the line
     * onUserAgreePrivacy.
     */
    private fun chainRan() = ShadowLog.getLogsForTag("MainApplication").any { it.msg == "onUserAgreePrivacy" }

    @Test
    fun nothingStartsBeforeConsentAndDartConsentStartsTheChain() {
        // ANDROID_ID is given a known value for getDeviceId to return after consent. The push
        // helper's context is cleared so that seeing it set later proves the chain ran.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        JPushHelper.getInstance().setContext(null)
        val dart = DartSide.start()
        // getOaid is sent without waiting for its reply. The reply stays unset through three
        // seconds of looper time before consent and arrives only after consent.
        val oaid = dart.callLater("AppHostApi", "getOaid")
        idleFor(3000)

        assertFalse(JCollectionAuth.getAuth(app))
        assertFalse(chainRan())
        assertNull(JPushHelper.getInstance().context)
        assertFalse(Sentry.isEnabled())
        assertNull(oaid.value)
        assertEquals(listOf(""), dart.call("AppHostApi", "getDeviceId"))

        // setAgreedPrivacy returns nothing, so its success reply holds a single null.
        assertEquals(listOf(null), dart.call("AppHostApi", "setAgreedPrivacy", true))
        assertEquals(listOf(true), dart.call("AppHostApi", "isAgreedPrivacy"))
        idleFor(1000)

        assertTrue(chainRan())
        assertTrue(JCollectionAuth.getAuth(app))
        assertSame(app, JPushHelper.getInstance().context)
        assertTrue(Sentry.isEnabled())
        assertTrue(ShadowLog.getLogsForTag("AppLog").any { it.msg.startsWith("init") })
        assertTrue((oaid.value!![0] as String).isNotEmpty())
        assertEquals(listOf("a1b2c3"), dart.call("AppHostApi", "getDeviceId"))
    }

    @Test
    fun storedFlutterAgreementStartsTheChainAtStart() {
        // The agreement is stored under the key Flutter's shared preferences plugin uses.
        // Rerunning onCreate picks it up, copies it into MMKVUtil, and runs the chain with no
        // idling.
        app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
            .edit().putBoolean("flutter.agreement", true).commit()
        app.onCreate()

        assertTrue(chainRan())
        assertTrue(MMKVUtil.isAgreePrivacy)
        assertTrue(JCollectionAuth.getAuth(app))
    }

    @Test
    fun shadowPrivacyAnswersEmptyUntilConsent() {
        // Before consent, ShadowPrivacy returns null even for the app's own package. After
        // consent, it answers as the package manager would, including NameNotFoundException for an
        // unknown package.
        assertNull(ShadowPrivacy.getPackageInfo(app.packageManager, app.packageName, 0))

        MMKVUtil.isAgreePrivacy = true
        assertTrue(AppPrivacyChecker.isUserAgreed())
        assertEquals(app.packageName, ShadowPrivacy.getPackageInfo(app.packageManager, app.packageName, 0)!!.packageName)
        assertThrows(PackageManager.NameNotFoundException::class.java) {
            ShadowPrivacy.getPackageInfo(app.packageManager, "no.such.app", 0)
        }
    }

    @Test
    fun processObserverSeesBackgroundAndForeground() {
        val dart = DartSide.start()
        assertEquals(ForegroundState.FOREGROUND, ProcessObserver.foregroundState)
        assertFalse(AppPrivacyChecker.isAppInBackground())

        // ProcessLifecycleOwner sends its pause and stop events after a short delay, so a full
        // second of looper time is idled before the background state is checked. The move back to
        // foreground is immediate, so 100 ms is enough there.
        dart.controller.pause().stop()
        idleFor(1000)
        assertEquals(ForegroundState.BACKGROUND, ProcessObserver.foregroundState)
        assertTrue(AppPrivacyChecker.isAppInBackground())

        dart.controller.start().resume()
        idleFor(100)
        assertEquals(ForegroundState.FOREGROUND, ProcessObserver.foregroundState)
    }

    @Test
    fun appStoreReviewFlagReachesPrivacyChecker() {
        val dart = DartSide.start()
        assertFalse(AppPrivacyChecker.isAppStoreReviewing())
        dart.call("AppHostApi", "setAppStoreReview", true)
        assertTrue(AppPrivacyChecker.isAppStoreReviewing())
    }

    @Test
    fun uncaughtExceptionGoesToSentryThenToThePreviousHandler() {
        // The default handler is replaced by a recorder before onCreate, so the handler the app
        // installs takes the recorder as its previous handler. The finally block restores the
        // original handler for later tests.
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        val handedOn = mutableListOf<Throwable>()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> handedOn.add(e) }
        app.onCreate()
        val captured = mutableListOf<Throwable?>()
        // Sentry's own uncaught handler is turned off, so only the app's handler reports the
        // exception. beforeSend records each event and then drops it.
        Sentry.init { options ->
            options.dsn = "https://key@localhost/1"
            options.isEnableUncaughtExceptionHandler = false
            options.beforeSend = SentryOptions.BeforeSendCallback { event, _ -> captured.add(event.throwable); null }
        }
        val boom = IllegalStateException("boom")
        try {
            Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), boom)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous)
        }
        assertEquals(listOf<Throwable?>(boom), captured)
        assertEquals(listOf<Throwable>(boom), handedOn)
    }

    @Test
    fun notificationChannelsAreCreatedBeforeConsent() {
        val manager = app.getSystemService(NotificationManager::class.java)
        // Channel "2" exists before consent. The other two ids appear only after onCreate reruns
        // with the brand set.
        assertNotNull(manager.getNotificationChannel("2"))
        assertNull(manager.getNotificationChannel("127807"))
        assertFalse(MMKVUtil.isAgreePrivacy)

        ShadowBuild.setBrand("OPPO")
        app.onCreate()
        assertNotNull(manager.getNotificationChannel("127807"))
        assertNotNull(manager.getNotificationChannel("109839"))
    }
}
