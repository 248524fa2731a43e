/*
 * Pastes a received bitmap into the page view, with no further update or refresh call.
 */
package com.caldadex.drawanimation.ui.custom_view.details

import android.graphics.Bitmap

internal class PageView2(val pageView: PageView): (Bitmap) -> Unit {
    override fun invoke(p1: Bitmap) {
        pageView.pasteBitmap(p1)
    }
}
