/*
 * Reports the page data and the layer data at indexLayer in pageData.listLayer to the onCanDraw
 * listener, if set.
 */
package com.caldadex.drawanimation.ui.custom_view.details

internal class PageViewHandelOnTouch2(val pageView: PageView): () -> Unit {
    override fun invoke() {
        pageView.onCanDraw?.invoke(pageView.pageData, pageView.pageData.listLayer[pageView.indexLayer])
    }
}
