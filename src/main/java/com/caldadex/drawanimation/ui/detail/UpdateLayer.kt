/*
 * Saves a layer's bytes as a PNG file via saveLayerImage, then writes its entity through the layer
 * DAO.
 */
package com.caldadex.drawanimation.ui.detail

import android.content.Context
import com.caldadex.drawanimation.model.LayerData
import com.caldadex.drawanimation.model.toLayerEntity
import com.caldadex.drawanimation.room.DrawAnimationDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun updateLayerAsync(context: Context, layerData: LayerData, viewModel: DetailViewModel, directoryName: String) {
    // Only the file write moves to the IO dispatcher; the insert below runs in the caller's
    // context.
    withContext(Dispatchers.IO) {
        viewModel.saveLayerImage(context, layerData, directoryName)
    }
    val roomDatabase = DrawAnimationDatabase.getDatabase(context)
    val layerDao = roomDatabase.layerDao()
    val entity = layerData.toLayerEntity()
    layerDao.insert(entity)
}
