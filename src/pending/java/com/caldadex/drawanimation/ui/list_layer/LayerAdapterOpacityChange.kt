/*
 * Passes an integer opacity value on to the adapter's optional opacity callback.
 */
package com.caldadex.drawanimation.ui.list_layer

internal class LayerAdapterOpacityChange(private val adapter: LayerAdapter): (Int) -> Unit {
    override fun invoke(value: Int) {
        adapter.onOpacityChange?.invoke(value)
    }
}
