/*
 * Stores the saved bytes on the layer, then notifies the host's page-thumbnail callback and then
 * its layer-image callback; resolve is ignored.
 */
package app.drawanimation.callbacks

import com.caldadex.drawanimation.model.LayerData

class LayerSaveCallback(val layer: LayerData, val host: DrawingCanvasView) : (ByteArray, Boolean) -> Unit {
    override fun invoke(byteArray: ByteArray, resolve: Boolean) {
        layer.byteArray = byteArray
        host.onUpdateThumbnailPage?.invoke(host.pageData)
        host.onUpdateImageLayer?.invoke(layer)
    }
}
