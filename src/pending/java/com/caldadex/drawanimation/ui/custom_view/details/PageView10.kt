/*
 * Forwards a rectangle and a flag to the page view's onScissorRect listener, if one is set.
 */
package com.caldadex.drawanimation.ui.custom_view.details

import android.graphics.RectF

internal class PageView10(val pageView: PageView): (RectF, Boolean) -> Unit {
    override fun invoke(p1: RectF, p2: Boolean) {
        pageView.onScissorRect?.invoke(p1, p2)
    }
}
