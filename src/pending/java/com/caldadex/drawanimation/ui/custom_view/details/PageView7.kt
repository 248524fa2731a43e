/*
 * Forwards a rectangle to the page view's onUpdateRectText listener, when one is set.
 */
package com.caldadex.drawanimation.ui.custom_view.details

import android.graphics.RectF

internal class PageView7(val pageView: PageView): (RectF) -> Unit {
    override fun invoke(p1: RectF) {
        pageView.onUpdateRectText?.invoke(p1)
    }
}
