package layerlist

import androidx.recyclerview.widget.RecyclerView
import databinding.LayerItemBinding

/**
 * One row of the layer sheet. LayerAdapter sets the relays on every bind; the row's buttons
 * (LayerButtonClick) and its header (IntCallbackTask kind 2, onItemCollapse) call them.
 */
class LayerViewHolder(val binding: LayerItemBinding) : RecyclerView.ViewHolder(binding.root) {
    var onRename: CallbackRelay? = null
    var onDelete: CallbackRelay? = null
    var onVisibilityToggle: CallbackRelay? = null
    var onLayerDuplicate: CallbackRelay? = null
    var onItemCollapse: CallbackRelay? = null
}
