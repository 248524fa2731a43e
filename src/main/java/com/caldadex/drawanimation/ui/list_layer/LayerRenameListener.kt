/*
 * When invoked with a new name, finds this layer in the fragment's list by id, renames it, saves
 * it through the view model and refreshes that row.
 */
package com.caldadex.drawanimation.ui.list_layer

import com.caldadex.drawanimation.model.LayerData

class LayerRenameListener(
    private val fragment: ListLayerFragment,
    private val layerData: LayerData
) : (String) -> Unit {

    override fun invoke(newName: String) {
        var position = -1
        for (i in fragment.layers.indices) {
            if (layerData.id == fragment.layers[i].id) {
                position = i
                break
            }
        }
        fragment.layers[position].name = newName
        fragment.layerViewModel.updateLayer(fragment.requireContext(), fragment.layers[position])
        fragment.layerAdapter?.notifyItemChanged(position)
    }
}
