/*
 * Clears the selection and hides the scissor, then reports the page data and the current layer's
 * data to the onCanDraw listener.
 */
package com.caldadex.drawanimation.ui.custom_view.details

internal class PageViewHandelOnTouch1(val pageView: PageView): () -> Unit {
    override fun invoke() {
        pageView.clearSelection()
        pageView.onHideScissor?.invoke()
        // The layer data is read from pageData.listLayer by the same indexLayer used for the
        // view's layers.
        pageView.onCanDraw?.invoke(pageView.pageData, pageView.pageData.listLayer[pageView.indexLayer])
    }
}
