/*
 * Notifies the page view's onHideFrameSelect listener, if one is set.
 */
package com.caldadex.drawanimation.ui.custom_view.details

internal class PageView14(val pageView: PageView): () -> Unit {
    override fun invoke() {
        pageView.onHideFrameSelect?.invoke()
    }
}
