/*
 * Passes a layer on to the adapter's visibility callback, and does nothing when that callback is
 * null.
 */
package com.caldadex.drawanimation.ui.list_layer

import com.caldadex.drawanimation.model.LayerData

internal class LayerAdapterVisibilityClick(private val adapter: LayerAdapter): (LayerData) -> Unit {
    override fun invoke(data: LayerData) {
        adapter.onVisibilityClick?.invoke(data)
    }
}
