/*
 * Pastes a received bitmap into the page view, then asks the view to update its display.
 */
package com.caldadex.drawanimation.ui.custom_view.details

import android.graphics.Bitmap

internal class PageView1(val pageView: PageView): (Bitmap) -> Unit {
    override fun invoke(p1: Bitmap) {
        pageView.pasteBitmap(p1)
        pageView.updateView()
    }
}
