/*
 * Reports the page data together with the received layer data to the page view's onCanDraw
 * listener, if one is set.
 */
package com.caldadex.drawanimation.ui.custom_view.details

import com.caldadex.drawanimation.model.LayerData

internal class PageViewUpdateLayerViewItem3(val pageView: PageView): (LayerData) -> Unit {
    override fun invoke(p1: LayerData) {
        pageView.onCanDraw?.invoke(pageView.pageData, p1)
    }
}
