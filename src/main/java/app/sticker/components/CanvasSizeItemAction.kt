package app.sticker.components

import app.background.BackgroundTemplateAdapter
import com.caldadex.drawanimation.model.TabStickerData

/**
 * Row tap of a list, bound to its position and item. Kind 0: a sticker tab becomes the only
 * selected one and is handed to the adapter's listener. Kind 4: a background template is handed to
 * the adapter's listener with its position.
 */
class CanvasSizeItemAction(val position: Int, val owner: Any?, val kind: Int, val item: Any?) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                val adapter = owner as TabAdapter
                adapter.tabs.forEachIndexed { index, tab -> tab.isSelected = index == position }
                adapter.notifyDataSetChanged()
                adapter.listener?.invoke(item as TabStickerData, position)
            }
            4 -> (owner as BackgroundTemplateAdapter).listener?.invoke(position, item)
        }
    }
}
