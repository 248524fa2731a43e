/*
 * Captures a position index so that a click with no arguments reports it to the holder's optional
 * position callback.
 */
package com.caldadex.drawanimation.ui.list_layer

import layer.LayerViewHolder

internal class LayerViewHolderPositionClick(private val holder: LayerViewHolder, private val position: Int) : () -> Unit {
    override fun invoke() {
        holder.onPositionClick?.invoke(position)
    }
}
