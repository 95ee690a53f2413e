/*
 * Tests EchoOwl's screenshot watching by two routes: the activity's screen-capture observer, and a
 * fake media store provider that notifies on insert and answers every query with its newest row.
 * EchoOwl's static shotControl is cleared before and after each test, so every test starts a new
 * watcher. The media-store tests run on wall-clock time because DATE_ADDED is whole seconds of the
 * real clock. They sleep so that inserts land just after a second boundary, then poll the looper
 * until a result arrives or a deadline passes.
 */
package tech.lansarex.owl

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import tech.evmeto.congress.DartSide
import tech.lansarex.owl.config.EchoOwlResult

@RunWith(RobolectricTestRunner::class)
class ScreenshotWatcherTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The newest image row of the device's media store, as the system's MediaStore answers it. */
    class MediaStoreProvider : ContentProvider() {
        // Each row holds path, DATE_ADDED in seconds, width and height, in the same order as the
        // cursor's columns.
        private val rows = mutableListOf<Array<Any>>()
        // Every cursor handed out is kept here, so a test can check afterwards that the watcher
        // closed each one.
        val cursors = mutableListOf<Cursor>()

        override fun onCreate() = true

        // Projection, selection and sort are ignored. The cursor holds only the last inserted row,
        // or no row before the first insert.
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT))
                .apply { rows.lastOrNull()?.let { addRow(it) } }.also { cursors.add(it) }

        override fun insert(uri: Uri, values: ContentValues?): Uri {
            // DATE_ADDED is wall-clock milliseconds divided by 1000, so an insert at 12.95 s
            // stores 12.
            rows.add(arrayOf(values!!.getAsString(MediaStore.Images.Media.DATA), System.currentTimeMillis() / 1000,
                values.getAsInteger(MediaStore.Images.Media.WIDTH), values.getAsInteger(MediaStore.Images.Media.HEIGHT)))
            // This notifyChange is what wakes the watcher's observer on the media store.
            context!!.contentResolver.notifyChange(uri, null)
            // The returned uri is the insert uri with the new row count appended, so the first
            // insert ends in /1.
            return Uri.withAppendedPath(uri, rows.size.toString())
        }

        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /**
     * The static field is reset through reflection before and after each test, so each test's init
     * builds a fresh watcher.
     */
    @Before
    @After
    fun resetWatcher() = ReflectionHelpers.setStaticField(EchoOwl::class.java, "shotControl", null)

    private val results = mutableListOf<EchoOwlResult>()

    /** The device's media store, and the watcher started on it, reporting into [results]. */
    private fun watchMediaStore(): MediaStoreProvider {
        val media = Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        // Image read permission is granted before init, so the watcher can query the provider.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        EchoOwl.init(app)
        EchoOwl.addObserver { results.add(it) }
        return media
    }

    /**
     * Waits in wall-clock time. Each pass idles the main looper and then sleeps 20 ms, and the
     * loop stops as soon as done returns true. At the deadline it simply returns without failing,
     * so the caller's assertion decides the outcome.
     */
    private fun idleUntil(millis: Long, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The system tells the activity's screen-capture observer. */
    private fun capture(activity: Activity) {
        // The test reaches the screen-capture observer the activity holds and calls
        // onScreenCaptured directly, as the system would. It then idles so that any Flutter call
        // is answered.
        val handler = ReflectionHelpers.getField<Any>(activity, "mScreenCaptureCallbackHandler")
        ReflectionHelpers.callInstanceMethod<Any>(ReflectionHelpers.getField<Any>(handler, "mObserver"), "onScreenCaptured")
        DartSide.idle()
    }

    private fun ContentProvider.addImage(path: String, width: Int = app.resources.displayMetrics.widthPixels) =
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Images.Media.DATA, path)
            put(MediaStore.Images.Media.WIDTH, width)
            put(MediaStore.Images.Media.HEIGHT, app.resources.displayMetrics.heightPixels)
        })

    @Test
    fun screenCaptureOfMainActivityReachesFlutter() {
        val dart = DartSide.start()
        // Consent and the app-store-review flag are set, and 1.2 s of looper time is idled, before
        // the capture is made.
        dart.call("AppHostApi", "setAgreedPrivacy", true)
        dart.call("AppHostApi", "setAppStoreReview", true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200))

        capture(dart.activity)
        assertEquals(listOf("onScreenCapture"), dart.flutterCalls.map { it.first })
    }

    @Test
    fun newScreenshotInMediaStoreIsReportedAndOtherOrSmallImagesAreNot() {
        val media = watchMediaStore()
        // The image's DATE_ADDED, in whole seconds, must come after the watch began and stay within
        // three seconds of the query: the images are added just after the start of a second.
        Thread.sleep(1100)
        // Sleeping 1020 minus the milliseconds already past the second lands about 20 ms into the
        // next second. For example, at 5.730 s it sleeps 290 ms and wakes at 6.020 s, so the
        // stored 6 lies close to the real time.
        Thread.sleep(1020 - System.currentTimeMillis() % 1000)

        val width = app.resources.displayMetrics.widthPixels
        val height = app.resources.displayMetrics.heightPixels
        val shot = "/storage/emulated/0/Pictures/Screenshots/Screenshot_20261219.png"
        media.addImage(shot)
        idleUntil(8000) { results.isNotEmpty() }
        // The result carries the screenshot's path together with the width and height stored in
        // its row.
        assertEquals(listOf(EchoOwlResult(shot, width, height)), results)

        // A camera path is not reported, so this wait runs its full 2.5 s.
        media.addImage("/storage/emulated/0/DCIM/Camera/IMG_20261219.jpg")
        idleUntil(2500) { results.size > 1 }
        Thread.sleep(1020 - System.currentTimeMillis() % 1000)
        // A screenshot a quarter of the screen width is not reported either, which leaves a single
        // result.
        media.addImage("/storage/emulated/0/Pictures/Screenshots/Screenshot_small.png", width / 4)
        idleUntil(2500) { results.size > 1 }
        assertEquals(1, results.size)
    }

    @Test
    fun restartedWatcherGivesUpOnAChangeWithNoNewImageThenReportsTheNextAndClosesItsCursors() {
        val media = watchMediaStore()
        // The insert happens while the watcher is stopped, so after the restart the newest row is
        // older than the watch.
        EchoOwl.stop()
        media.addImage("/storage/emulated/0/Pictures/Screenshots/Screenshot_old.png")
        Thread.sleep(5)
        EchoOwl.start()

        // an image from before the start is edited: the newest row stays older than the watch
        app.contentResolver.notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null)
        // When a change brings no new file, the watcher logs this line under the Owl tag, giving
        // up rather than retrying forever.
        val gaveUp = { ShadowLog.getLogsForTag("Owl").any { it.msg.startsWith("error: no new file") } }
        idleUntil(8000, gaveUp)
        assertTrue(gaveUp())
        Thread.sleep(1020 - System.currentTimeMillis() % 1000)
        val shot = "/storage/emulated/0/Pictures/Screenshots/Screenshot_new.png"
        media.addImage(shot)
        idleUntil(3000) { results.isNotEmpty() }
        assertEquals(listOf(shot), results.map { it.path })
        // At least four queries ran across the give-up and the reported screenshot, and the
        // watcher closed every cursor it received.
        assertTrue(media.cursors.size >= 4 && media.cursors.all { it.isClosed })
    }

    @Test
    fun api34WatcherIsSilentBetweenStopAndStart() {
        // init with true lets captures reach the results through the activity's screen-capture
        // observer, so no media store provider is set up. After stop, a capture adds nothing.
        // After start, the same capture adds one result.
        EchoOwl.init(app, true)
        EchoOwl.addObserver { results.add(it) }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        EchoOwl.stop()
        capture(activity)
        assertEquals(0, results.size)
        EchoOwl.start()
        capture(activity)
        assertEquals(1, results.size)
    }
}
