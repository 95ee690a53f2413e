/*
 * Shows a text editor dialog over a tappable backdrop, turns the confirmed text into a PNG image
 * and hands it back to the caller through extras. On a fresh start, onCreate reads the launch
 * extras and shows TextEditorDialogFragment. After recreation it only sets itself as the restored
 * dialog's listener, and onResume does the same. onDone renders the text with a StrokeTextView
 * into a bitmap, writes it under the cache directory, and returns the text, style id, color, file
 * path and pixel size. The backdrop tap, back, up, dialog cancel, render failure, save failure and
 * success paths all end in finishWithResult, which the hasFinished flag lets act only once.
 */
package tech.evmeto.echo_post_template

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import android.content.Intent
import java.io.File
import tech.evmeto.archaman.hook.Hooker

class TextEditActivity : AppCompatActivity(), TextEditorDialogFragment.TextEditorListener {
    /**
     * Set by the first finishWithResult call, so a later exit signal, such as a cancel after done,
     * cannot overwrite the result or call finish again.
     */
    private var hasFinished = false
    /**
     * Width cap in dp for the rendered image, replaced in onCreate by the launch extra, with 360
     * as the fallback.
     */
    private var maxRenderWidth = 360.0

    override fun onCreate(savedInstanceState: Bundle?) {
        Hooker.insertActivityOnBeforeCreate(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text_edit)
        // A tap on the root layout outside the dialog counts as a cancel.
        findViewById<FrameLayout>(R.id.textEditActivityRoot).setOnClickListener {
            finishWithCancelled()
        }
        maxRenderWidth = intent.getDoubleExtra(EXTRA_MAX_RENDER_WIDTH, 360.0)
        // A null bundle means a first launch; after recreation the fragment manager restores the
        // dialog itself, so showing one here would stack a second copy.
        if (savedInstanceState == null) {
            val text = intent.getStringExtra(EXTRA_TEXT).orEmpty()
            val styleId = intent.getStringExtra(EXTRA_STYLE_ID).orEmpty()
            val textColor = intent.getIntExtra(EXTRA_TEXT_COLOR, Color.WHITE)
            val mode = resolveShowMode(intent.getStringExtra(EXTRA_MODE).orEmpty())
            val fragment = TextEditorDialogFragment.newInstance(
                text,
                styleId,
                textColor,
                mode,
            )
            fragment.listener = this
            fragment.show(supportFragmentManager, TEXT_EDITOR_FRAGMENT_TAG)
        } else {
            // The restored dialog is a new fragment instance, so this activity must be set as its
            // listener again.
            attachFragmentListener()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume so the dialog's callbacks reach the current activity instance;
        // assigning the same listener again changes nothing else.
        attachFragmentListener()
    }

    override fun onDone(inputText: String, style: StrokeTextParameter, textColor: Int) {
        val bitmap = renderTextBitmap(inputText, style, textColor)
        // Null here means the text was blank, so a done with only whitespace ends as a cancel.
        if (bitmap == null) {
            finishWithCancelled()
            return
        }
        val imageFile = saveBitmap(bitmap)
        if (imageFile == null) {
            finishWithCancelled()
            return
        }
        // Width and height are the bitmap's pixel sizes passed as doubles, not dp values.
        finishWithResult(cancelled = false) {
            putExtra(EXTRA_RESULT_TEXT, inputText)
            putExtra(EXTRA_RESULT_STYLE_ID, style.id)
            putExtra(EXTRA_RESULT_TEXT_COLOR, textColor)
            putExtra(EXTRA_RESULT_IMAGE_PATH, imageFile.absolutePath)
            putExtra(EXTRA_RESULT_IMAGE_WIDTH, bitmap.width.toDouble())
            putExtra(EXTRA_RESULT_IMAGE_HEIGHT, bitmap.height.toDouble())
            putExtra(EXTRA_RESULT_RENDER_VERSION, 1)
        }
    }

    override fun onCancel() {
        finishWithCancelled()
    }

    /**
     * Routed to the cancel path instead of the default finish, so the caller still receives the
     * cancelled flag.
     */
    override fun onBackPressed() {
        finishWithCancelled()
    }

    override fun onSupportNavigateUp(): Boolean {
        finishWithCancelled()
        return true
    }

    private fun renderTextBitmap(text: String, style: StrokeTextParameter, textColor: Int): Bitmap? {
        if (text.isBlank()) {
            return null
        }
        val density = resources.displayMetrics.density
        // Example: at density 2.0 a width of 360 gives a 720 px limit, while a width of 50 gives
        // 100 px, which is raised to the 240 px floor.
        val widthLimit = (maxRenderWidth * density).toInt().coerceAtLeast((120 * density).toInt())
        val textView = StrokeTextView(this).apply {
            setText(text)
            setTextColor(textColor)
            textSize = 32f
            setTypeface(typeface, android.graphics.Typeface.BOLD)
            maxLines = Int.MAX_VALUE
            gravity = Gravity.CENTER
            setPadding((6 * density).toInt(), (6 * density).toInt(), (6 * density).toInt(), (6 * density).toInt())
            setStrokeWidth(style.strokeWidth)
            setStrokeColor(style.strokeColor)
            setLetterSpacing(style.letterSpacing)
            setShadowLayer(style.shadowRadius, style.shadowDx, style.shadowDy, style.shadowColor)
        }
        // AT_MOST lets short text take only the width it needs and makes longer text wrap at the
        // limit; the UNSPECIFIED height lets every line fit, since maxLines is unbounded.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(widthLimit, View.MeasureSpec.AT_MOST)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        textView.measure(widthSpec, heightSpec)
        // Bitmap.createBitmap rejects a zero width or height, so both are at least 1.
        val width = textView.measuredWidth.coerceAtLeast(1)
        val height = textView.measuredHeight.coerceAtLeast(1)
        // The view needs bounds before draw, and these match the measured size exactly.
        textView.layout(0, 0, width, height)
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { bitmap ->
            val canvas = Canvas(bitmap)
            textView.draw(canvas)
        }
    }

    private fun saveBitmap(bitmap: Bitmap): File? {
        // Any failure in creating the folder or writing the file becomes null, which onDone treats
        // as a cancel.
        return runCatching {
            val directory = File(cacheDir, TEXT_IMAGE_CACHE_PATH)
            if (!directory.exists()) {
                directory.mkdirs()
            }
            File(directory, TEXT_IMAGE_PREFIX + System.currentTimeMillis() + TEXT_IMAGE_SUFFIX).also { imageFile ->
                imageFile.outputStream().use { output ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
                }
            }
        }.getOrNull()
    }

    private fun attachFragmentListener() {
        // The safe cast gives null when no dialog with this tag exists, and then nothing is
        // assigned.
        val fragment = supportFragmentManager.findFragmentByTag(TEXT_EDITOR_FRAGMENT_TAG) as? TextEditorDialogFragment
        fragment?.listener = this
    }

    private fun resolveShowMode(mode: String): String {
        // A missing or unknown mode falls back to input; for example, an empty string becomes
        // "input".
        return if (mode == ECHO_POST_MODE_ENTER || mode == ECHO_POST_MODE_INPUT) {
            mode
        } else {
            ECHO_POST_MODE_INPUT
        }
    }

    private fun finishWithCancelled() {
        finishWithResult(cancelled = true)
    }

    // The launching intent is reused as the result; a cancel is still reported with RESULT_OK.
    private fun finishWithResult(cancelled: Boolean, block: Intent.() -> Unit = {}) {
        if (hasFinished) {
            return
        }
        hasFinished = true
        val resultIntent = intent
        resultIntent.putExtra(EXTRA_CANCELLED, cancelled)
        // The block runs after the cancelled flag is set, so on success both the flag and the
        // result extras sit on the same intent.
        resultIntent.block()
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    companion object {
        const val EXTRA_TEXT = "text"
        const val EXTRA_STYLE_ID = "fontStyleId"
        const val EXTRA_TEXT_COLOR = "textColor"
        const val EXTRA_MODE = "mode"
        const val EXTRA_MAX_RENDER_WIDTH = "maxRenderWidth"
        const val EXTRA_CANCELLED = "cancelled"
        const val EXTRA_RESULT_TEXT = "result_text"
        const val EXTRA_RESULT_STYLE_ID = "result_style_id"
        const val EXTRA_RESULT_TEXT_COLOR = "result_text_color"
        const val EXTRA_RESULT_IMAGE_PATH = "result_image_path"
        const val EXTRA_RESULT_IMAGE_WIDTH = "result_image_width"
        const val EXTRA_RESULT_IMAGE_HEIGHT = "result_image_height"
        const val EXTRA_RESULT_RENDER_VERSION = "result_render_version"

        private const val TEXT_EDITOR_FRAGMENT_TAG = "EchoPostTemplateTextEditorDialog"
        private const val TEXT_IMAGE_CACHE_PATH = "echo_post_template/native_text"
        private const val TEXT_IMAGE_PREFIX = "text_"
        private const val TEXT_IMAGE_SUFFIX = ".png"
        private const val ECHO_POST_MODE_ENTER = "enter"
        private const val ECHO_POST_MODE_INPUT = "input"
    }
}
