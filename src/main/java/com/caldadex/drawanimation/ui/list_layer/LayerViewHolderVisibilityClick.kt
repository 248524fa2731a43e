/*
 * Captures one layer so that a click with no arguments passes it to the holder's visibility-toggle
 * callback, if that callback is set.
 */
package com.caldadex.drawanimation.ui.list_layer

import com.caldadex.drawanimation.model.LayerData
import layerlist.LayerViewHolder

internal class LayerViewHolderVisibilityClick(private val holder: LayerViewHolder, private val data: LayerData) : () -> Unit {
    override fun invoke() {
        holder.onVisibilityToggle?.invoke(data)
    }
}
