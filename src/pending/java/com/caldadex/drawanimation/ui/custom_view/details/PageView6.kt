/*
 * Forwards a string to the page view's onEditText listener, if one is set.
 */
package com.caldadex.drawanimation.ui.custom_view.details

internal class PageView6(val pageView: PageView): (String) -> Unit {
    override fun invoke(p1: String) {
        pageView.onEditText?.invoke(p1)
    }
}
