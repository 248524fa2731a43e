/*
 * Passes a flag to the page view's onUpdateStatusShape listener, if one is set.
 */
package com.caldadex.drawanimation.ui.custom_view.details

internal class PageView3(val pageView: PageView): (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        pageView.onUpdateStatusShape?.invoke(p1)
    }
}
