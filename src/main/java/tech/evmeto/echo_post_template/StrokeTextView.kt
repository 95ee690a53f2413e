/*
 * Text view that can draw an outline behind its glyphs by running the normal text draw twice per
 * frame. The first pass uses the paint in stroke mode with the stroke color; the second uses fill
 * mode with the saved text color.
 */
package tech.evmeto.echo_post_template

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

/**
 * 描边文本：
 * - 在绘制正文前先用描边色绘制一层 stroke
 */
class StrokeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    private var strokeWidthPx: Float = 0f
    private var strokeColorInt: Int = 0

    fun setStrokeWidth(width: Float) {
        strokeWidthPx = width
        requestLayout()
    }

    fun setStrokeColor(color: Int) {
        strokeColorInt = color
        requestLayout()
    }

    override fun onDraw(canvas: Canvas) {
        // Saved first because the stroke pass swaps the text color; the fill pass restores it, so
        // currentTextColor is unchanged after drawing.
        val originalColor = currentTextColor
        // A width of zero or less skips the outline pass entirely.
        if (strokeWidthPx > 0f) {
            paint.style = Paint.Style.STROKE
            paint.strokeJoin = Paint.Join.ROUND
            paint.strokeMiter = 10f
            paint.strokeWidth = strokeWidthPx
            setTextColor(strokeColorInt)
            super.onDraw(canvas)
        }

        paint.style = Paint.Style.FILL
        setTextColor(originalColor)
        super.onDraw(canvas)
    }
}
