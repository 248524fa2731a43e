/*
 * Restores the current layer's saved bitmap, if one exists, then tells the listener to hide the
 * frame selection.
 */
package com.caldadex.drawanimation.ui.custom_view.details

internal class PageView12(val pageView: PageView): () -> Unit {
    override fun invoke() {
        val layer = pageView.layers[pageView.indexLayer] as PageLayer
        layer.savedBitmap?.let {
            layer.setBitmap(it, true)
        }
        pageView.onHideFrameSelect?.invoke()
    }
}
