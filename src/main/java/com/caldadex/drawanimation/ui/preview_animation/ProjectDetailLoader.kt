package com.caldadex.drawanimation.ui.preview_animation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import app.util.ProjectUtils
import com.caldadex.drawanimation.mapper.toLayerData
import com.caldadex.drawanimation.mapper.toPageData
import com.caldadex.drawanimation.mapper.toProjectData
import com.caldadex.drawanimation.room.DrawAnimationDatabase
import com.caldadex.drawanimation.utils.DrawUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * Loads the project and posts it to [PreviewAnimationViewModel.resultLiveData], then renders each page in its own
 * async coroutine on the IO dispatcher and posts the composited bitmaps (in page order) to
 * [PreviewAnimationViewModel.saveListBitmapSuccess]. Pages are skipped while the canvas has no size.
 */
suspend fun CoroutineScope.getProjectDetail(context: Context, projectId: String, viewModel: PreviewAnimationViewModel) {
    val db = DrawAnimationDatabase.getDatabase(context)
    // An unknown project id ends loading, and neither LiveData gets a value.
    val projectEntity = db.projectDao().getProjectById(projectId) ?: return
    viewModel.resultLiveData.postValue(projectEntity.toProjectData())
    val pageDatas = db.pageDao().getPagesByProjectId(projectId).map { it.toPageData() }
    val bitmaps = pageDatas.map { pageData ->
        async(Dispatchers.IO) {
            val layerDatas = db.layerDao().getLayersByPageId(pageData.id).map { it.toLayerData() }
            val bitmaps = mutableListOf<Bitmap>()
            for (layerData in layerDatas) {
                val bitmap = DrawUtils.renderLayer(context, layerData, projectId)
                // Layers that render to null are left out of the page.
                if (bitmap != null) bitmaps.add(bitmap)
            }
            val layerBitmaps = bitmaps.toList()
            // A zero-sized canvas makes the page null, and filterNotNull then drops it.
            if (ProjectUtils.canvasBounds.width().toInt() <= 0 || ProjectUtils.canvasBounds.height().toInt() <= 0) {
                null
            } else {
                // Every page allocates 4 bytes per pixel, so a 1080x1920 page takes about 8 MB.
                val bitmap = Bitmap.createBitmap(ProjectUtils.canvasBounds.width().toInt(), ProjectUtils.canvasBounds.height().toInt(), Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                // Draw from the last layer to the first so the first layer ends up on top
                for (i in layerBitmaps.indices.reversed()) {
                    canvas.drawBitmap(layerBitmaps[i], 0f, 0f, null)
                }
                bitmap
            }
        }
    }.awaitAll().filterNotNull()
    // An empty list is posted when no page was rendered.
    viewModel.saveListBitmapSuccess.postValue(bitmaps)
}
