package layerlist

import com.caldadex.drawanimation.ui.list_layer.ListLayerFragment

/**
 * Buttons of the layer sheet: kind 2 closes it, kind 3 adds a layer.
 */
class LayerClickAction(private val fragment: ListLayerFragment, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            2 -> fragment.dismiss()
            else -> fragment.addNewLayer()
        }
        return Unit
    }
}
