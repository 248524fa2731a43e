/*
 * Click handler for one shape item: when invoked, it passes that item to the adapter's onItemClick
 * callback, if one is set.
 */
package com.caldadex.drawanimation.ui.popup.shape

import app.shape.list.ShapeAdapter
import com.caldadex.drawanimation.model.ShapeItemData

internal class ShapeAdapterOnBindViewHolder1(
    private val adapter: ShapeAdapter,
    private val item: ShapeItemData
) : Function0<Unit> {
    override fun invoke() {
        adapter.onItemClick?.invoke(item)
    }

}
