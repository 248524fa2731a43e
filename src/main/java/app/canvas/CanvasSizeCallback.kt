package app.canvas

import app.function.OneArgFunction
import com.caldadex.drawanimation.model.CanvasSizeData
import com.caldadex.drawanimation.ui.canvas_size.CanvasSizeFragment

/**
 * Kind 0: a row was selected, the screen shows its size. Kind 4: the premium pair (subscribed,
 * lifetime); either one unlocks every row.
 */
class CanvasSizeCallback(val fragment: CanvasSizeFragment, val kind: Int) : OneArgFunction {
    override fun invoke(value: Any?): Any {
        when (kind) {
            0 -> fragment.showSizeData(value as CanvasSizeData)
            else -> {
                val pair = value as Pair<*, *>
                val pro = pair.first as Boolean || pair.second as Boolean
                fragment.adsPending = pro
                fragment.adapter?.apply {
                    unlocked = pro
                    notifyDataSetChanged()
                }
            }
        }
        return Unit
    }
}
