/*
 * Binds a fixed list of StrokeTextParameter styles into RecyclerView rows; selection is kept as
 * one style id, and each change of it rebinds every row, which re-checks its style's id against it
 * to show or hide the mask.
 */
package tech.evmeto.echo_post_template

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

/**
 * The row of text styles: each item shows a sample drawn in its style, the selected one under a
 * mask; a tap selects the style and hands it to [onStyleSelected].
 */
class TextStylesAdapter(
    private val styles: List<StrokeTextParameter>,
    private val onStyleSelected: (StrokeTextParameter) -> Unit,
) : RecyclerView.Adapter<TextStylesAdapter.ViewHolder>() {

    /**
     * Holds the id rather than a position, so the mask follows the style whatever the row order.
     */
    private var selectedStyleId: String = ""

    fun setSelectedStyleId(styleId: String) {
        selectedStyleId = styleId
        // A full rebind, because the previously selected position is not kept to update just two
        // rows.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_stroke_text_style, parent, false))

    override fun getItemCount(): Int = styles.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val style = styles[position]
        holder.strokeText.apply {
            text = SAMPLE_TEXT
            setTextColor(style.defaultTextColor)
            setStrokeWidth(style.strokeWidth)
            setStrokeColor(style.strokeColor)
            setShadowLayer(style.shadowRadius, style.shadowDx, style.shadowDy, style.shadowColor)
            letterSpacing = style.letterSpacing
        }
        holder.selectedMask.isVisible = style.id == selectedStyleId
        // The listener captures this bind's style; rebinding a recycled holder replaces it, so a
        // tap reports the style that row currently shows.
        holder.itemView.setOnClickListener {
            setSelectedStyleId(style.id)
            onStyleSelected(style)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val strokeText: StrokeTextView = itemView.findViewById(R.id.strokeText)
        val selectedMask: View = itemView.findViewById(R.id.selectedMask)
    }

    companion object {
        private const val SAMPLE_TEXT = "花字"
    }
}
