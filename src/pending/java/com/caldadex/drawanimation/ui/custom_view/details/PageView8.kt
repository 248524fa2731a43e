/*
 * Forwards a rectangle to the onUpdateRectTextDefault listener of the page view, when one is set.
 */
package com.caldadex.drawanimation.ui.custom_view.details

import android.graphics.RectF

internal class PageView8(val pageView: PageView): (RectF) -> Unit {
    override fun invoke(p1: RectF) {
        pageView.onUpdateRectTextDefault?.invoke(p1)
    }
}
