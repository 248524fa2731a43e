/*
 * Hands the received bitmap to the current layer through setImageBitmapNoUpdateThumb; the cast to
 * PageLayer throws otherwise.
 */
package com.caldadex.drawanimation.ui.custom_view.details

import android.graphics.Bitmap

internal class PageView9(val pageView: PageView): (Bitmap) -> Unit {
    override fun invoke(p1: Bitmap) {
        (pageView.layers[pageView.indexLayer] as PageLayer).setImageBitmapNoUpdateThumb(p1)
    }
}
