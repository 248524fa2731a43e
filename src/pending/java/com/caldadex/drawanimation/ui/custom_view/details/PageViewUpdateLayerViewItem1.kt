/*
 * Forwards a flag to the page view's onUpdateStatusRedo listener, if one is set.
 */
package com.caldadex.drawanimation.ui.custom_view.details

internal class PageViewUpdateLayerViewItem1(val pageView: PageView): (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        pageView.onUpdateStatusRedo?.invoke(p1)
    }
}
