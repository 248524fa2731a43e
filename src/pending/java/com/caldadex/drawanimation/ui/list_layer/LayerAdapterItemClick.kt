/*
 * Forwards a clicked layer to the adapter's onItemClick, together with the holder fixed at
 * construction.
 */
package com.caldadex.drawanimation.ui.list_layer

import com.caldadex.drawanimation.model.LayerData
import layer.LayerViewHolder

internal class LayerAdapterItemClick(private val adapter: LayerAdapter, private val holder: LayerViewHolder): (LayerData) -> Unit {
    override fun invoke(data: LayerData) {
        // This is a direct call, with no null-safe check as in the other adapter forwards.
        adapter.onItemClick(data, holder)
    }
}
