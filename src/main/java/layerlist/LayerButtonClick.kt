package layerlist

import com.caldadex.drawanimation.model.LayerData
import com.caldadex.drawanimation.ui.list_layer.LayerViewHolderDeleteClick
import com.caldadex.drawanimation.ui.list_layer.LayerViewHolderVisibilityClick

/**
 * A button of a layer row: kind 0 rename, 1 delete, 2 show/hide, 3 duplicate, through the row's
 * relays (read at click time).
 */
class LayerButtonClick(private val vh: LayerViewHolder, private val data: LayerData, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> vh.onRename?.invoke(data)
            1 -> LayerViewHolderDeleteClick(vh, data)()
            2 -> LayerViewHolderVisibilityClick(vh, data)()
            else -> vh.onLayerDuplicate?.invoke(data)
        }
        return Unit
    }
}
