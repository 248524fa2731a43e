/*
 * Fills one page with its layers: each stored layer row becomes layer data carrying image bytes
 * loaded through the view model, and the same page object is changed in place and returned.
 */
package com.caldadex.drawanimation.ui.detail

import android.content.Context
import com.caldadex.drawanimation.model.PageData
import com.caldadex.drawanimation.room.DrawAnimationDatabase
import com.caldadex.drawanimation.mapper.toLayerData

fun loadPageLayers(
    database: DrawAnimationDatabase,
    pageData: PageData,
    viewModel: DetailViewModel,
    context: Context,
    projectId: String
): PageData {
    val pageLayers = database.layerDao().getLayersByPageId(pageData.id)
    val listLayer = pageLayers.map { layerEntity ->
        val layer = layerEntity.toLayerData()
        val byteArray = viewModel.loadLayerImage(context, layer, projectId)
        layer.byteArray = byteArray
        if (byteArray != null) {
            layer.listUndoRedo.add(byteArray)
            layer.indexUndoRedo = 0
        }
        layer
    }.toMutableList()
    // For layers [a, b, c] in query order, only c ends up selected, and a page with no layers
    // selects nothing.
    if (listLayer.isNotEmpty()) listLayer.last().isSelected = true
    pageData.listLayer = listLayer
    return pageData
}
