/*
 * Reports a click on one bound item by holding the adapter and that item's BrushTypeData.
 */
package com.caldadex.drawanimation.ui.popup.brush_type

import com.caldadex.drawanimation.model.BrushTypeData

class BrushTypeAdapterOnBindViewHolder1(
    private val adapter: BrushTypeAdapter,
    private val brushTypeData: BrushTypeData
) : () -> Unit {
    override operator fun invoke() {
        val currentAdapter = adapter
        val data = brushTypeData
        // The data goes to onBrushTypeClick, and nothing happens when that callback is null.
        currentAdapter.onBrushTypeClick?.invoke(data)
    }
}
