/*
 * Passes an integer to the page view's onUpdateShapeSize listener, if one is set.
 */
package com.caldadex.drawanimation.ui.custom_view.details

internal class PageView4(val pageView: PageView): (Int) -> Unit {
    override fun invoke(p1: Int) {
        pageView.onUpdateShapeSize?.invoke(p1)
    }
}
