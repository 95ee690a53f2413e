/*
 * Drives the native text editor through the Pigeon editText channel. The host starts
 * TextEditActivity for a result; the test builds that activity from the started intent, acts on
 * its dialog fragment, then feeds the editor's result back to MainActivity, which answers Dart.
 * The reply holder fills only after that last step. The tests check that confirming returns a PNG
 * of the trimmed text with the requested style and color, that a background tap or blank text
 * answers cancelled, and that a second request while one is open gets an error.
 */
package tech.evmeto.echo_post_template

import android.os.Looper
import android.widget.EditText
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tech.evmeto.congress.DartSide
import tech.evmeto.echo_post_template.pigeon.NativeTextEditRequestMessage
import tech.evmeto.echo_post_template.pigeon.NativeTextEditResultMessage
import tech.evmeto.echo_post_template.pigeon.NativeTextEditorHostApi

@RunWith(RobolectricTestRunner::class)
class TextEditorPluginTest {
    /**
     * The channel name is written out in full because this plugin's prefix differs from
     * DartSide.PREFIX.
     */
    private val channel = "dev.flutter.pigeon.echo_post_template.NativeTextEditorHostApi.editText"
    private val dart = DartSide.start()

    /** Dart's editText: the reply list, filled once the editor has answered. */
    private fun editText(text: String, styleId: String = "outlineShadow"): DartSide.Reply =
        dart.send(channel, listOf(NativeTextEditRequestMessage("input", text, styleId, 0xFFF53F3FL, 360.0)), NativeTextEditorHostApi.codec)

    /** Opens the editor that editText started, lets [edit] act on its dialog, and hands its result back. */
    private fun runEditor(edit: (TextEditorDialogFragment) -> Unit) {
        // Robolectric records startActivityForResult rather than running it, so the editor is
        // built by hand from the recorded intent.
        val started = shadowOf(dart.activity).nextStartedActivityForResult
        assertEquals(TextEditActivity::class.java.name, started.intent.component!!.className)
        val editor = Robolectric.buildActivity(TextEditActivity::class.java, started.intent).setup().get()
        // The looper is idled before the fragment is looked up by its TAG, so the fragment has
        // been added by then.
        DartSide.idle()
        val fragment = editor.supportFragmentManager.findFragmentByTag(TextEditorDialogFragment.TAG) as TextEditorDialogFragment
        edit(fragment)
        DartSide.idle()
        assertTrue(editor.isFinishing)
        // receiveResult hands the editor's result code and intent to MainActivity, which is what
        // finally fills the reply.
        shadowOf(dart.activity).receiveResult(started.intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        DartSide.idle()
    }

    @Test
    fun confirmReturnsPngOfTheStyledText() {
        val reply = editText("Hello")
        runEditor { fragment ->
            fragment.requireView().findViewById<EditText>(R.id.inputEdit).setText("  Hello world ")
            fragment.requireView().findViewById<android.view.View>(R.id.inputConfirm).performClick()
        }
        val result = reply.value!!.single() as NativeTextEditResultMessage
        assertEquals(false, result.cancelled)
        // Leading and trailing spaces are trimmed from the entered text.
        assertEquals("Hello world", result.text)
        assertEquals("outlineShadow", result.fontStyleId)
        // The color comes back as a signed 32-bit value widened to long: 0xFFF53F3F read as an Int
        // is -704705, not 4294262591.
        assertEquals(0xFFF53F3FL.toInt().toLong(), result.textColor)
        val png = File(result.imagePath)
        // In every PNG file, bytes 1 to 3 are the ASCII letters PNG, following the 0x89 lead byte.
        assertEquals("PNG", String(png.readBytes(), 1, 3, Charsets.US_ASCII))
        assertTrue(result.imageWidth > 0 && result.imageHeight > 0)
    }

    @Test
    fun cancelAndBlankTextReturnCancelled() {
        val cancelled = editText("Hi")
        runEditor { fragment -> fragment.requireView().findViewById<android.view.View>(R.id.inputTextBackground).performClick() }
        assertEquals(true, (cancelled.value!!.single() as NativeTextEditResultMessage).cancelled)
        // closed before the keyboard's short delay ran out: the delayed call finds no context
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

        val blank = editText("Hi")
        runEditor { fragment ->
            fragment.requireView().findViewById<EditText>(R.id.inputEdit).setText("   ")
            fragment.requireView().findViewById<android.view.View>(R.id.inputConfirm).performClick()
        }
        assertEquals(true, (blank.value!!.single() as NativeTextEditResultMessage).cancelled)
    }

    @Test
    fun secondCallWhileOpenAnswersAlreadyActive() {
        // The first request stays open, so the second one gets an error reply whose first element
        // is the code.
        editText("first")
        assertEquals("ALREADY_ACTIVE", editText("second").value!![0])
    }
}
