/*
 * Pastes a received bitmap into the page view, then calls refreshView so the display is redrawn.
 */
package com.caldadex.drawanimation.ui.custom_view.details

import android.graphics.Bitmap

internal class PageView5(val pageView: PageView): (Bitmap) -> Unit {
    override fun invoke(p1: Bitmap) {
        pageView.pasteBitmap(p1)
        pageView.refreshView()
    }
}
