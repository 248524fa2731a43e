package app.canvas

import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.ui.canvas_size.CanvasSizeFragment
import databinding.CanvasSizeBinding

/** Confirm of the canvas-size screen: hands the chosen size to the opener and closes. */
class CanvasSizeClickAction(val fragment: CanvasSizeFragment, val binding: CanvasSizeBinding) : () -> Unit {
    override fun invoke() {
        val size = fragment.sizeData
        if (size.id == "SIZE_CT") {
            size.name = fragment.getString(R.string.custom_size_name, size.width, size.height)
        }
        fragment.sizeSelectionHelper?.invoke(size)
        fragment.dismiss()
    }
}
