/*
 * Stores received bytes on the layer data it was built with, then reports the page's id to the
 * thumbnail listener and that layer data to the image-layer listener.
 */
package com.caldadex.drawanimation.ui.custom_view.details

import com.caldadex.drawanimation.model.LayerData

internal class PageViewUpdateLayerViewItem4(val layerData: LayerData, val pageView: PageView): (ByteArray, Boolean) -> Unit {
    override fun invoke(p1: ByteArray, p2: Boolean) {
        // Set before both listeners run, so the layer data passed to onUpdateImageLayer already
        // holds the new bytes.
        layerData.byteArray = p1
        pageView.onUpdateThumbnailPage?.invoke(pageView.pageData.id)
        pageView.onUpdateImageLayer?.invoke(layerData)
    }
}
