package app.shape.list

import app.sticker.components.StickerAdapter
import com.caldadex.drawanimation.model.StickerData

/**
 * Row tap of a list, bound to its item. Kind 1: a sticker cell hands its sticker to the adapter's
 * listener.
 */
class ActionDispatcher(val kind: Int, val owner: Any?, val item: Any?) : () -> Unit {
    override fun invoke() {
        when (kind) {
            1 -> (owner as StickerAdapter).listener?.invoke(item as StickerData)
        }
    }
}
