/*
 * Pastes a received bitmap into the page view through pasteBitmap and does nothing more.
 */
package com.caldadex.drawanimation.ui.custom_view.details

import android.graphics.Bitmap

internal class PageViewOnCopyAndPasteImage1(val pageView: PageView): (Bitmap) -> Unit {
    override fun invoke(p1: Bitmap) {
        pageView.pasteBitmap(p1)
    }
}
