/*
 * Horizontal strip of circular color swatches, one per entry in colors, laid out in a single
 * centered row inside the scroll view. The current choice lives in selectedColor. Taps and
 * selectColor both update it and then call refreshSelection, which restyles every swatch: the
 * chosen one is full size with a 2 dp white stroke, and the others are scaled to 0.8 with a 1 dp
 * stroke. Only taps notify the listener set through setOnColorSelected.
 */
package tech.evmeto.echo_post_template

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import tech.lansarex.kuril.theme.R

/**
 * 横向颜色选择容器。
 *
 * - 点击选中颜色放大，其余缩小；选中色用较粗的白色描边
 *
 * 颜色集合：
 * white09 / neutral09 / red05 / orange05 / yellow05 / tendershoots05 /
 * green05 / turquoise05 / zimablue05 / blue05 / grape05 / pink05
 */
class ColorSelectionContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : HorizontalScrollView(context, attrs) {

    /**
     * Order matters: refreshSelection maps the swatch at index i in row back to colors[i], and the
     * first entry is the initial selection.
     */
    private val colors: List<Int> = listOf(
        themeColor(R.color.qd_white_09),
        themeColor(R.color.qd_neutral_09),
        themeColor(R.color.qd_red_05),
        themeColor(R.color.qd_orange_05),
        themeColor(R.color.qd_yellow_05),
        themeColor(R.color.qd_tendershoots_05),
        themeColor(R.color.qd_green_05),
        themeColor(R.color.qd_turquoise_05),
        themeColor(R.color.qd_zimablue_05),
        themeColor(R.color.qd_blue_05),
        themeColor(R.color.qd_grape_05),
        themeColor(R.color.qd_pink_05),
    )

    /**
     * Compared by raw ARGB int, so a match is by value, not by list position.
     */
    var selectedColor: Int = colors.first()
        private set

    private var onColorSelected: ((Int) -> Unit)? = null
    private val row = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER
    }
    private val shrinkScale = 0.8f

    /**
     * Runs after the property initializers above, which buildItems reads; fields declared below
     * this block would still be unset when the swatches are built.
     */
    init {
        isHorizontalScrollBarEnabled = false
        isFillViewport = true
        addView(row, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        buildItems()
    }

    fun setOnColorSelected(listener: (Int) -> Unit) {
        onColorSelected = listener
    }

    /**
     * Does not call the listener. A value that matches no entry leaves every swatch shrunk with
     * the thin stroke.
     */
    fun selectColor(selectedColor: Int) {
        this.selectedColor = selectedColor
        refreshSelection()
    }

    private fun buildItems() {
        row.removeAllViews()
        // Splits the screen width minus 30 dp evenly across the swatches, with a floor of 24 dp.
        // Example: a screen 1080 px wide at density 3 gives (1080 - 90) / 12 = 82 px, which is
        // above the 72 px floor.
        val itemSize = ((resources.displayMetrics.widthPixels - dp(30)) / colors.size).coerceAtLeast(dp(24))
        colors.forEach { color ->
            val item = View(context).apply {
                layoutParams = LinearLayout.LayoutParams(itemSize, itemSize)
                background = buildCircle(color, selected = color == selectedColor)
                scaleX = if (color == selectedColor) 1.0f else shrinkScale
                scaleY = if (color == selectedColor) 1.0f else shrinkScale
                // Updates state and visuals before notifying, so the listener already sees the new
                // selectedColor.
                setOnClickListener {
                    selectedColor = color
                    refreshSelection()
                    onColorSelected?.invoke(color)
                }
            }
            row.addView(item)
        }
    }

    private fun refreshSelection() {
        for (i in 0 until row.childCount) {
            val child = row.getChildAt(i)
            val color = colors.getOrNull(i) ?: continue
            child.background = buildCircle(color, selected = color == selectedColor)
            child.scaleX = if (color == selectedColor) 1.0f else shrinkScale
            child.scaleY = if (color == selectedColor) 1.0f else shrinkScale
        }
    }

    private fun buildCircle(color: Int, selected: Boolean): GradientDrawable =
        GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(color)
            val strokeWidth = if (selected) dp(2) else dp(1)
            setStroke(strokeWidth, Color.WHITE)
        }

    /**
     * Truncates toward zero, so fractional pixels are dropped.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    private fun themeColor(resId: Int): Int = ContextCompat.getColor(context, resId)
}
