/*
 * Forwards a flag to the page view's onUpdateStatusUndo listener, if one is set.
 */
package com.caldadex.drawanimation.ui.custom_view.details

internal class PageViewUpdateLayerViewItem2(val pageView: PageView): (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        pageView.onUpdateStatusUndo?.invoke(p1)
    }
}
