/*
 * A no-argument action that, when invoked, asks the fragment's layer view model to delete this
 * layer from this page.
 */
package com.caldadex.drawanimation.ui.list_layer

import com.caldadex.drawanimation.model.LayerData
import com.caldadex.drawanimation.model.PageData

class LayerDeleteAction(
    private val fragment: ListLayerFragment,
    private val layerData: LayerData,
    private val pageData: PageData
) : () -> Unit {

    override fun invoke() {
        fragment.layerViewModel.deleteLayer(
            fragment.requireContext(),
            layerData,
            pageData
        )
    }
}
