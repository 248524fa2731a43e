package app.sticker.components

import app.canvas.CanvasSizeAction
import app.function.TwoArgFunction
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.model.CanvasSizeData
import com.caldadex.drawanimation.ui.canvas_size.CanvasSizeFragment

/**
 * Answers a list row with (item, position). Kind 2: a locked canvas size; the user picks a
 * rewarded ad (CanvasSizeAction mode 0) or the paywall (mode 2).
 */
class PairActionHandler(val owner: Any?, val kind: Int) : TwoArgFunction {
    override fun invoke(item: Any?, position: Any?): Any {
        when (kind) {
            2 -> {
                val fragment = owner as CanvasSizeFragment
                val data = item as CanvasSizeData
                val index = position as Int
                fragment.showSubscriptionDialog(
                    fragment.getString(R.string.unlock_canvas_size),
                    CanvasSizeAction(fragment, data, index, 0),
                    CanvasSizeAction(fragment, data, index, 2)
                )
            }
        }
        return Unit
    }
}
