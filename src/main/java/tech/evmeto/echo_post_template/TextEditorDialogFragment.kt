/*
 * A full-window dialog for editing a text overlay: the user types text, picks a stroke style from
 * a horizontal list and a text color, and sees a live preview. newInstance packs the starting
 * text, style, color and show mode into the arguments, and onViewCreated reads them to seed the
 * state and the widgets. Picking a style resets the color to that style's default and redraws the
 * preview. Input mode dims the background, shows the preview and confirm button, and raises the
 * keyboard after a delay. Enter mode starts as a bottom strip that lets touches reach the window
 * behind, and grows to full screen once the field gains focus. hasFinishedCallback stops onCancel
 * from firing after onDone or after an earlier onCancel.
 */
package tech.evmeto.echo_post_template

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max

class TextEditorDialogFragment : DialogFragment() {

    companion object {

        const val TAG = "EchoPostTemplateTextEditorDialog"
        /**
         * Values for ARG_SHOW_MODE. onStart and onViewCreated only test for ENTER_MODE, so any
         * other value behaves like INPUT_MODE.
         */
        const val ENTER_MODE = "enter"
        const val INPUT_MODE = "input"

        private const val ARG_TEXT = "arg_text"
        private const val ARG_STYLE_ID = "arg_style_id"
        private const val ARG_TEXT_COLOR = "arg_text_color"
        private const val ARG_SHOW_MODE = "arg_show_mode"

        /**
         * Shown in the preview in place of blank text.
         */
        private const val INPUT_PLACEHOLDER = "请输入文字"
        /**
         * Used when the style argument is null, blank or matches no entry in styles.
         */
        private const val DEFAULT_STYLE_ID = "normalOutline"
        private const val SHOW_KEYBOARD_DELAY_MS = 200L

        /**
         * Values go into the arguments Bundle rather than fields, so they are still there when the
         * framework recreates the fragment with its no-arg constructor.
         */
        fun newInstance(
            text: String,
            styleId: String,
            textColor: Int,
            showMode: String = INPUT_MODE
        ): TextEditorDialogFragment =
            TextEditorDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TEXT, text)
                    putString(ARG_STYLE_ID, styleId)
                    putInt(ARG_TEXT_COLOR, textColor)
                    putString(ARG_SHOW_MODE, showMode)
                }
            }
    }

    /**
     * Not stored in the arguments, so after recreation it is null until the caller sets it again;
     * while null, results are dropped.
     */
    var listener: TextEditorListener? = null

    private lateinit var inputTextBackground: View
    private lateinit var editorPanel: View
    private lateinit var inputEdit: EditText
    private lateinit var inputConfirm: ImageView
    private lateinit var inputTextTemplate: StrokeTextView
    private lateinit var colorContainer: ColorSelectionContainer
    private lateinit var stylesRecyclerView: RecyclerView
    private lateinit var textStylesAdapter: TextStylesAdapter

    /**
     * Set in onViewCreated to an entry of styles; null only before that.
     */
    private var selectedStyle: StrokeTextParameter? = null
    private var selectedColor: Int = Color.WHITE
    /**
     * Set before any onDone or onCancel is sent; notifyCancelled checks it so no cancel follows a
     * completed edit.
     */
    private var hasFinishedCallback = false

    /**
     * Lazy because dpFloat and themeColor need resources and a context, which exist only once the
     * fragment is attached; first read in onViewCreated. The list order is the order the adapter
     * shows.
     */
    private val styles by lazy {
        listOf(
            StrokeTextParameter(
                id = "normal",
                strokeWidth = 0f,
                strokeColor = Color.TRANSPARENT,
                defaultTextColor = Color.WHITE
            ),
            StrokeTextParameter(
                id = "normalOutline",
                strokeWidth = 4.dpFloat(),
                strokeColor = Color.BLACK,
                defaultTextColor = Color.WHITE
            ),
            StrokeTextParameter(
                "outlineShadow",
                0.1f,
                7f,
                3f,
                Color.BLACK,
                0f,
                3.dpFloat(),
                Color.BLACK,
                themeColor(tech.lansarex.kuril.theme.R.color.qd_yellow_05)
            ),
            StrokeTextParameter(
                id = "roundedOutlineWhite",
                strokeWidth = 8.dpFloat(),
                strokeColor = themeColor(tech.lansarex.kuril.theme.R.color.qd_white_09),
                defaultTextColor = Color.BLACK
            ),
            StrokeTextParameter(
                id = "roundedOutlineYellow",
                strokeWidth = 8.dpFloat(),
                strokeColor = themeColor(tech.lansarex.kuril.theme.R.color.qd_yellow_02),
                defaultTextColor = themeColor(tech.lansarex.kuril.theme.R.color.qd_orange_05)
            ),
            StrokeTextParameter(
                id = "smallOutline",
                strokeWidth = 4.dpFloat(),
                strokeColor = themeColor(tech.lansarex.kuril.theme.R.color.qd_red_05),
                defaultTextColor = Color.WHITE
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Gives a see-through, title-less window that the layout draws over.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window ?: return
        val showMode = requireArguments().getString(ARG_SHOW_MODE)
        window.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            // A focused field has already grown the enter-mode strip to full screen (see the focus
            // listener), so coming back to the app keeps it full screen.
            if (showMode == ENTER_MODE && !inputEdit.hasFocus()) {
                ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                ViewGroup.LayoutParams.MATCH_PARENT
            }
        )
        // Transparent window background plus edge-to-edge drawing leaves bottom spacing to the
        // insets listener in onViewCreated.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        WindowCompat.setDecorFitsSystemWindows(window, false)
        if (showMode == ENTER_MODE) {
            window.setGravity(Gravity.BOTTOM)
            // Touches outside the bottom strip reach the windows behind instead of being held by
            // the dialog.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_text_editor, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        inputTextBackground = view.findViewById(R.id.inputTextBackground)
        editorPanel = view.findViewById(R.id.editorPanel)
        inputEdit = view.findViewById(R.id.inputEdit)
        inputConfirm = view.findViewById(R.id.inputConfirm)
        inputTextTemplate = view.findViewById(R.id.inputTextTemplate)
        colorContainer = view.findViewById(R.id.colorContainer)
        stylesRecyclerView = view.findViewById(R.id.rvStrokeTextStyles)

        // Tapping the dimmed area outside the panel counts as a cancel.
        inputTextBackground.setOnClickListener {
            notifyCancelled()
            dismissAllowingStateLoss()
        }
        // Consume clicks so they don't fall through to the dismissing background
        editorPanel.setOnClickListener { }
        inputTextTemplate.setOnClickListener { }

        val args = requireArguments()
        val initText = args.getString(ARG_TEXT).orEmpty()
        // A null, "" or whitespace-only style id all fall back to DEFAULT_STYLE_ID.
        val initStyleId = args.getString(ARG_STYLE_ID).takeUnless { it.isNullOrBlank() } ?: DEFAULT_STYLE_ID
        val initColor = args.getInt(ARG_TEXT_COLOR, Color.WHITE)
        val showMode = args.getString(ARG_SHOW_MODE) ?: INPUT_MODE

        selectedColor = initColor
        // Unknown ids fall through: for example "bogus" matches nothing, so normalOutline is used,
        // and styles.first() applies only if that is gone too.
        selectedStyle = styles.firstOrNull { it.id == initStyleId }
            ?: styles.firstOrNull { it.id == DEFAULT_STYLE_ID }
            ?: styles.first()

        // A style pick overrides any color chosen earlier: picking roundedOutlineWhite sets black
        // text and moves the color selection to black.
        textStylesAdapter = TextStylesAdapter(styles) { style ->
            selectedStyle = style
            selectedColor = style.defaultTextColor
            colorContainer.selectColor(selectedColor)
            renderPreview()
        }.apply {
            setSelectedStyleId(selectedStyle?.id.orEmpty())
        }
        stylesRecyclerView.layoutManager = LinearLayoutManager(
            requireContext(), LinearLayoutManager.HORIZONTAL, false
        )
        stylesRecyclerView.adapter = textStylesAdapter

        // Set before the watcher is added, so this does not reach afterTextChanged; the next line
        // fills the preview directly.
        inputEdit.setText(initText)
        inputTextTemplate.text = initText.ifBlank { INPUT_PLACEHOLDER }

        colorContainer.selectColor(selectedColor)
        // Only the color changes here, so the stroke and shadow already applied by renderPreview
        // stay as they are.
        colorContainer.setOnColorSelected { color ->
            selectedColor = color
            inputTextTemplate.setTextColor(selectedColor)
        }

        inputEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString().orEmpty()
                // For example "   " shows the placeholder, while "a" shows "a".
                inputTextTemplate.text = text.ifBlank { INPUT_PLACEHOLDER }
            }
        })

        // In enter mode the window is WRAP_CONTENT high until the first focus, which grows it to
        // full screen; in input mode it is already MATCH_PARENT, so only showInputStatus runs.
        inputEdit.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) return@setOnFocusChangeListener
            val window = dialog?.window
            if (window?.attributes?.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                window.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
            showInputStatus()
        }

        inputConfirm.setOnClickListener {
            completeEdit()
        }

        // Pads the bottom by the larger of keyboard and navigation bar: with an 800 px keyboard
        // and a 48 px bar the padding is 800, and with the keyboard closed it is 48. Returning
        // CONSUMED stops children from applying the same insets again.
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val shift = max(
                insets.getInsets(WindowInsetsCompat.Type.ime()).bottom,
                insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            )
            v.updatePadding(bottom = shift)
            WindowInsetsCompat.CONSUMED
        }

        // Applies the starting style and color before the mode decides what is visible.
        renderPreview()

        if (showMode == ENTER_MODE) {
            showEnterStatus()
        } else {
            showInputStatus()
            // Requesting focus also runs the focus listener; the keyboard call is posted with a
            // delay instead of made at once.
            inputEdit.requestFocus()
            inputEdit.postDelayed({ showKeyboard() }, SHOW_KEYBOARD_DELAY_MS)
        }
    }

    /**
     * onDismiss runs after this for the same close; the flag set by notifyCancelled keeps it from
     * sending a second cancel.
     */
    override fun onCancel(dialog: DialogInterface) {
        notifyCancelled()
        super.onCancel(dialog)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Covers closes that reported nothing yet, such as a dismiss from outside this class.
        if (!hasFinishedCallback) {
            notifyCancelled()
        }
        super.onDismiss(dialog)
    }

    private fun completeEdit() {
        // Trimmed, so whitespace-only input counts as empty and is reported as a cancel.
        val input = inputEdit.text?.toString()?.trim().orEmpty()
        if (input.isEmpty()) {
            notifyCancelled()
            dismissAllowingStateLoss()
            return
        }
        val style = selectedStyle ?: return
        // Set before onDone because dismissAllowingStateLoss leads to onDismiss, which would
        // otherwise send onCancel.
        hasFinishedCallback = true
        listener?.onDone(input, style, selectedColor)
        dismissAllowingStateLoss()
    }

    private fun notifyCancelled() {
        // Repeated calls from the background tap, onCancel and onDismiss send at most one cancel.
        if (hasFinishedCallback) return
        hasFinishedCallback = true
        listener?.onCancel()
    }

    /**
     * Applies every property of the selected style plus the current color to the preview.
     */
    private fun renderPreview() {
        val style = selectedStyle ?: return
        inputTextTemplate.setStrokeWidth(style.strokeWidth)
        inputTextTemplate.setStrokeColor(style.strokeColor)
        inputTextTemplate.setShadowLayer(
            style.shadowRadius,
            style.shadowDx,
            style.shadowDy,
            style.shadowColor
        )
        inputTextTemplate.setLetterSpacing(style.letterSpacing)
        inputTextTemplate.setTextColor(selectedColor)
    }

    /**
     * Enter mode shows only the input field and style controls, with no dimming behind them.
     */
    private fun showEnterStatus() {
        inputConfirm.isVisible = false
        inputTextTemplate.isVisible = false
        inputTextBackground.setBackgroundColor(Color.TRANSPARENT)
    }

    private fun showInputStatus() {
        // An alpha of 0x66 (102 of 255, about 40%) dims the content behind the dialog.
        inputTextBackground.setBackgroundColor("#66000000".toColorInt())
        inputTextTemplate.isVisible = true
        inputConfirm.isVisible = true
    }

    private fun showKeyboard() {
        // The delayed call can come after the dialog closed and the fragment detached; then there is
        // no context and no keyboard to show.
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(inputEdit, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Converts dp to pixels: 4 at density 2.75 gives 11f.
     */
    private fun Int.dpFloat(): Float = this * resources.displayMetrics.density

    /**
     * requireContext throws if the fragment is not attached.
     */
    private fun themeColor(@ColorRes colorRes: Int): Int = ContextCompat.getColor(requireContext(), colorRes)

    /**
     * Receives the result: onDone with the trimmed text, chosen style and color, or onCancel.
     */
    interface TextEditorListener {
        fun onDone(inputText: String, style: StrokeTextParameter, textColor: Int)
        fun onCancel()
    }
}
