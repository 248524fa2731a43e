/*
 * Clears the selection first, then replaces the current layer's bitmap with the received one
 * through setBitmap.
 */
package com.caldadex.drawanimation.ui.custom_view.details

import android.graphics.Bitmap

internal class PageView18(val pageView: PageView): (Bitmap) -> Unit {
    override fun invoke(p1: Bitmap) {
        pageView.clearSelection()
        (pageView.layers[pageView.indexLayer] as PageLayer).setBitmap(p1, true)
    }
}
