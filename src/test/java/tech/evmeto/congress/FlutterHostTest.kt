/*
 * Drives MainActivity's host APIs through DartSide the way Dart would, then checks each reply or
 * side effect: the reply list sent back over the channel, activities started, notifications
 * posted, log lines written under a tag, and events handed to Sentry. Each test starts a fresh
 * activity with DartSide.start. Tests that need consent first set MMKVUtil.isAgreePrivacy and
 * rerun the application's onCreate. Sentry is closed after every test so that a Sentry enabled by
 * one test does not carry into the next test in the same JVM.
 */
package tech.evmeto.congress

import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import io.github.v7lin.link_kit.LinkCallbackActivity
import io.sentry.Sentry
import io.sentry.SentryOptions
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import tech.evmeto.congress.appreview.AppReviewActivity

@RunWith(RobolectricTestRunner::class)
class FlutterHostTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs after every test, whether it passes or fails, because Sentry's state is global to the
     * process.
     */
    @After
    fun closeSentry() = Sentry.close()

    /**
     * Starts a fresh activity with the given launch intent and returns the first element of
     * getLaunchInfo's reply. The !! fails the test if no reply came while the looper idled.
     */
    private fun launchInfo(intent: Intent? = null): Messages.LaunchInfo =
        DartSide.start(intent).call("AppHostApi", "getLaunchInfo")!![0] as Messages.LaunchInfo

    /**
     * Consent is recorded before onCreate reruns, so whatever onCreate sets up only after consent
     * is already in place when the activity starts.
     */
    private fun consented(): DartSide {
        MMKVUtil.isAgreePrivacy = true
        app.onCreate()
        return DartSide.start()
    }

    @Test
    fun startRegistersHostApisAndAnswersOverChannels() {
        val dart = DartSide.start()
        // A success reply is a one-element list that holds the return value. In a fresh test,
        // privacy is not yet agreed.
        assertEquals(listOf(false), dart.call("AppHostApi", "isAgreedPrivacy"))
        assertEquals(listOf("congress"), dart.call("AppHostApi", "getChannel"))
        assertEquals(listOf(""), dart.call("AppHostApi", "getIdfa"))
        assertEquals(listOf("2"), dart.call("AppHostApi", "getAndroidImChannelId"))
        assertTrue(dart.call("AppHostApi", "getIosCaidArg")!![0] is Messages.IosCaid)
    }

    @Test
    fun hostErrorsReplyCodeMessageAndDetails() {
        // Passing null for a required argument makes the host throw. Instead of a one-element
        // success list, the reply is a three-element error list with the exception's simple class
        // name at index 1.
        val reply = DartSide.start().call("AppHostApi", "setAgreedPrivacy", null)!!
        assertEquals(3, reply.size)
        assertEquals("NullPointerException", reply[1])
    }

    @Test
    fun launchInfoTellsDesktopLinkAndPush() {
        // With no intent extras, the scene is DESKTOP and the detail is an empty string.
        val desktop = launchInfo()
        assertEquals(Messages.LaunchSceneType.DESKTOP, desktop.sceneType)
        assertEquals("", desktop.detail)

        // A link arrives as an ACTION_VIEW intent nested under KEY_CALLBACK. The app's own scheme
        // and the first https host count as URL launches with the uri as detail, while an https
        // link on another host falls back to DESKTOP.
        val link = Intent().putExtra(LinkCallbackActivity.KEY_CALLBACK, Intent(Intent.ACTION_VIEW, Uri.parse("congress://topic/7")))
        assertEquals(Messages.LaunchSceneType.URL, launchInfo(link).sceneType)
        assertEquals("congress://topic/7", launchInfo(link).detail)
        val web = Intent().putExtra(LinkCallbackActivity.KEY_CALLBACK, Intent(Intent.ACTION_VIEW, Uri.parse("https://app-host.example/p/1")))
        assertEquals(Messages.LaunchSceneType.URL, launchInfo(web).sceneType)
        val other = Intent().putExtra(LinkCallbackActivity.KEY_CALLBACK, Intent(Intent.ACTION_VIEW, Uri.parse("https://elsewhere.example/")))
        assertEquals(Messages.LaunchSceneType.DESKTOP, launchInfo(other).sceneType)

        // A push payload in the JMessageExtra extra gives a PUSH launch whose detail is the raw
        // JSON. A payload holding only msg_id is not taken as a push.
        val payload = """{"msg_id":"9","n_title":"t","n_content":"c","n_extras":{}}"""
        val push = launchInfo(Intent().putExtra("JMessageExtra", payload))
        assertEquals(Messages.LaunchSceneType.PUSH, push.sceneType)
        assertEquals(payload, push.detail)
        assertEquals(Messages.LaunchSceneType.DESKTOP, launchInfo(Intent().putExtra("JMessageExtra", """{"msg_id":"9"}""")).sceneType)
    }

    @Test
    fun storePagesOpenPerChannel() {
        val dart = DartSide.start()
        val shadow = shadowOf(dart.activity)

        // The channel name picks the store uri's scheme and, for some channels, the store package.
        // Intents are read back from the activity's started-activity queue in order.
        dart.call("AppHostApi", "launchAppStoreDetail", "vivo")
        var intent = shadow.nextStartedActivity
        assertEquals("com.bbk.appstore", intent.`package`)
        assertEquals("market://details?id=tech.evmeto.congress", intent.dataString)

        dart.call("AppHostApi", "launchAppStoreDetail", "huawei")
        assertEquals("appmarket://details?id=tech.evmeto.congress", shadow.nextStartedActivity.dataString)

        // This launch opens a different application id's market page with no package set, so any
        // app that handles market links may open it.
        dart.call("AppHostApi", "launchQiandaoAppStoreDetail", "congress")
        intent = shadow.nextStartedActivity
        assertNull(intent.`package`)
        assertEquals("market://details?id=tech.evmeto.kuril", intent.dataString)
    }

    @Test
    fun sendNotificationPostsOnTheImChannel() {
        val dart = DartSide.start()
        // The IM kind posts on notification channel "2", the same id that getAndroidImChannelId
        // returns.
        dart.call("AppHostApi", "sendNotification", "Hi", "New message", "IM")
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("2", posted.channelId)
        assertEquals("Hi", shadowOf(posted).contentTitle)
        assertEquals("New message", shadowOf(posted).contentText)
    }

    @Test
    fun douyinReportsReachTheAdSdk() {
        // The ad SDK's calls are observed through the AppLog tag: the user id is logged on its
        // own, and the login is logged as an event with its method as JSON.
        val dart = consented()
        dart.call("AppHostApi", "reportUserLogin", "phone", "u42")
        // The Kotlin Long 3 in the map is written out as the JSON number 3.
        dart.call("AppHostApi", "reportDouyinEvent", "purchase", mapOf("amount" to 3L))
        val logs = ShadowLog.getLogsForTag("AppLog").map { it.msg }
        assertTrue(logs.contains("user u42"))
        assertTrue(logs.contains("""event login {"method":"phone"}"""))
        assertTrue(logs.contains("""event purchase {"amount":3}"""))
    }

    @Test
    fun requestReviewInAppOpensReviewScreen() {
        // The review screen is started from the application context, so the test reads it from the
        // application's queue. The scene extra matches what getChannel returns here.
        DartSide.start().call("AppHostApi", "requestReviewInApp")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(AppReviewActivity::class.java.name, intent.component!!.className)
        assertEquals("congress", intent.getStringExtra("scene"))
    }

    @Test
    fun flutterLogReachesDartOnlyAfterFlutterReady() {
        // A line logged before onFlutterReady is dropped, not queued: onFlutterReady does not
        // deliver it later. Only the line logged afterwards reaches the flutterLog handler that
        // DartSide registered.
        val dart = DartSide.start()
        LinjieFlutterPlugin.flutterLog("tag", "dropped")
        assertTrue(dart.flutterCalls.isEmpty())

        dart.call("AppHostApi", "onFlutterReady")
        LinjieFlutterPlugin.flutterLog("tag", "sent")
        assertEquals(listOf("flutterLog" to listOf("tag", "sent")), dart.flutterCalls)
    }

    @Test
    fun testNativeSentryCrashCapturesWithSentry() {
        val dart = consented()
        val captured = mutableListOf<Throwable?>()
        // beforeSend records the event's throwable and returns null, which drops the event instead
        // of sending it. It is set on the options that the consented start already initialized.
        Sentry.getCurrentScopes().options.beforeSend = SentryOptions.BeforeSendCallback { event, _ ->
            captured.add(event.throwable)
            null
        }
        dart.call("AppHostApi", "testNativeSentryCrash")
        assertEquals("This app uses Sentry! :)", captured.single()!!.message)
    }
}
