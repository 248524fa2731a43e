/*
 * Applies one layer event to ListLayerFragment's state. Action type 0 drops a deleted layer from
 * the shared layers list and passes selection to a neighbour, or asks for a fresh layer once none
 * are left. Any other type flips a layer's visibility and persists it. Both paths edit the
 * fragment's layers and adapter in place, then call onChangeCallback, and run view model work on
 * the IO dispatcher inside the view model scope.
 */
package com.caldadex.drawanimation.ui.list_layer

import androidx.lifecycle.viewModelScope
import com.caldadex.drawanimation.model.LayerData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LayerActionHandler(
    private val fragment: ListLayerFragment,
    private val actionType: Int
) : (LayerData) -> Unit {
    override fun invoke(value: LayerData) {
        when (actionType) {
            0 -> {
                // The layer is matched by id rather than by object, so any LayerData with the same
                // id counts as the one to remove.
                val index = fragment.layers.indexOfFirst { it.id == value.id }
                fragment.layers.removeAt(index)
                fragment.layerAdapter?.notifyDataSetChanged()

                if (fragment.layers.isEmpty()) {
                    fragment.page?.let { page ->
                        fragment.context?.let {
                            fragment.layerViewModel.viewModelScope.launch(Dispatchers.IO) {
                                fragment.layerViewModel.createNewLayer(it, page, ListLayerFragment.defaultIndex)
                            }
                        }
                    }
                } else {
                    if (value.isSelected == true) {
                        // Selection moves to the layer above. For example, deleting the selected
                        // layer at index 2 selects the one now at 1, while deleting index 0
                        // selects the layer that slid up into index 0.
                        if (index > 0) {
                            fragment.layers[index - 1].isSelected = true
                            fragment.layerAdapter?.notifyItemChanged(index - 1)
                        } else {
                            fragment.layers[index].isSelected = true
                            fragment.layerAdapter?.notifyItemChanged(index)
                        }
                    }
                }

                fragment.onChangeCallback?.invoke()
            }

            else -> { // 1
                val index = fragment.layers.indexOfFirst { it.id == value.id }
                fragment.layers[index].isShow = !fragment.layers[index].isShow
                fragment.layerAdapter?.notifyItemChanged(index)

                // The callback runs before the save is launched, so listeners see the toggled flag
                // before it is persisted.
                fragment.onChangeCallback?.invoke()
                val layer = fragment.layers[index]
                fragment.context?.let { context ->
                    fragment.layerViewModel.viewModelScope.launch(Dispatchers.IO) {
                        fragment.layerViewModel.updateLayer(context, layer)
                    }
                }
            }
        }
    }
}
