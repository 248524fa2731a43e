/*
 * Runs a deferred action chosen by kind. Kind 0 opens colour sampling on a LayoutDrawView, kind 2
 * refreshes adapter item value in a DetailFragment, and any other kind does nothing.
 */
package app.drawanimation.callbacks

import android.view.View
import androidx.core.view.drawToBitmap
import com.caldadex.drawanimation.ui.custom_view.details.LayoutDrawView
import com.caldadex.drawanimation.ui.detail.DetailFragment

class ViewRunnable(val target: Any, val value: Int, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as LayoutDrawView).let {
                it.paletteColorView.apply {
                    // The snapshot is taken before the palette becomes visible.
                    sampleBitmap = it.drawToBitmap()
                    rectPaint.color = value
                    sampleColor()
                }.visibility = View.VISIBLE
                if (it.indexPage >= 0)
                    it.listPageView[it.indexPage].drawable = false

            }

            2 -> (target as DetailFragment).pageAdapter?.notifyItemChanged(value)
        }
    }
}
