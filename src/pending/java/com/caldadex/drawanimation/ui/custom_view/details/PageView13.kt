/*
 * Clears the page view's selection, then notifies the onSubjectEmpty listener, if one is set.
 */
package com.caldadex.drawanimation.ui.custom_view.details

internal class PageView13(val pageView: PageView): () -> Unit {
    override fun invoke() {
        pageView.clearSelection()
        pageView.onSubjectEmpty?.invoke()
    }
}
