/*
 * Handles a tap on one canvas size entry: a free entry, or any entry once the adapter is unlocked,
 * becomes the single selection; otherwise the tap goes to the adapter's click listener.
 */
package com.caldadex.drawanimation.ui.canvas_size

import com.caldadex.drawanimation.model.CanvasSizeData
import app.canvas.CanvasSizeAdapter

class CanvasSizeClickAction(
    val data: CanvasSizeData,
    val adapter: CanvasSizeAdapter,
    val position: Int
) : () -> Unit {
    override fun invoke() {
        // Clearing every item first keeps at most one entry selected before the full list is
        // redrawn.
        if (data.isFree || adapter.unlocked) {
            adapter.items.forEach { item ->
                item.isSelected = false
            }
            data.isSelected = true
            adapter.notifyDataSetChanged()
            adapter.selectionCallback?.invoke(data)
        } else {
            adapter.clickListener?.invoke(data, position)
        }
    }
}
