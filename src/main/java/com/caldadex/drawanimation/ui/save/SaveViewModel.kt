/*
 * Renders and exports an animation project's pages. renderFrame paints one canvas-sized ARGB
 * bitmap in layers: an optional white base, the project background image or color, the page
 * bitmap, and an optional faded watermark in the bottom-right corner. The public save and load
 * methods each start a coroutine on Dispatchers.IO in viewModelScope and pass this view model to a
 * task function. The exporters and file writer are created only on first use.
 */
package com.caldadex.drawanimation.ui.save

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.caldadex.drawanimation.model.FileType
import com.caldadex.drawanimation.model.FileTypeData
import com.caldadex.drawanimation.model.PageSaveData
import com.caldadex.drawanimation.model.ProjectData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.util.ProjectUtils
import kotlin.math.min

class SaveViewModel : ViewModel() {

    companion object {
        @JvmStatic
        fun renderFrame(viewModel: SaveViewModel, pageInfo: PageSaveData, project: ProjectData, fileType: FileType, watermarkSticker: Bitmap?) = Bitmap.createBitmap(ProjectUtils.canvasBounds.width().toInt(), ProjectUtils.canvasBounds.height().toInt(), Bitmap.Config.ARGB_8888).also { Canvas(it).apply {
            // Types other than PNG get an opaque white base. For PNG, transparency survives
            // wherever later layers leave it.
            if (fileType != FileType.PNG) drawColor(Color.WHITE)
            // A background image is drawn at the origin, unscaled. Only when there is none is the
            // canvas filled with backgroundColor.
            project.backgroundImage?.let { backgroundImage -> drawBitmap(backgroundImage, 0f, 0f, null) } ?: drawColor(project.backgroundColor)
            pageInfo.bitmap?.let { drawBitmap(it, 0f,0f, null) }
            if (watermarkSticker != null) {
                // The watermark is half the canvas's shorter side wide, and its height keeps the
                // sticker's aspect ratio. For a 1080x1920 canvas and a 200x100 sticker: width 540,
                // height 270, xPos 540, padding 135, giving destination (405, 1515, 945, 1785).
                val watermarkWidth = min(ProjectUtils.canvasBounds.width(), ProjectUtils.canvasBounds.height()) / 2
                val watermarkHeight = watermarkWidth * watermarkSticker.height / watermarkSticker.width
                val xPos = ProjectUtils.canvasBounds.width() - watermarkWidth
                val padding = watermarkWidth / 4
                val source = Rect(0, 0, watermarkSticker.width, watermarkSticker.height)
                val destination = RectF(xPos - padding, ProjectUtils.canvasBounds.height() - watermarkHeight - padding, xPos - padding + watermarkWidth, ProjectUtils.canvasBounds.height() - watermarkHeight - padding + watermarkHeight)
                // An alpha of 100 out of 255 makes the watermark semi-transparent.
                val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { alpha = 100 }
                drawBitmap(watermarkSticker, source, destination, paint)
            }
        } }
    }

    /**
     * by lazy creates each exporter once, when it is first read, and then reuses it.
     */
    val videoExporter by lazy { VideoExporter() }
    val gifExporter by lazy { GifExporter() }
    val imageExporter by lazy { ImageExporter() }
    val fileWriter by lazy { FileWriter() }

    /**
     * viewModelScope cancels these coroutines when the view model is cleared. The nullable context
     * is passed on unchanged.
     */
    fun getProjectDetail(context: Context?, projectId: String) { viewModelScope.launch(Dispatchers.IO) { getProjectDetailTask(context, projectId, this@SaveViewModel) } }
    fun saveGif(context: Context?, pageInfoList: ArrayList<PageSaveData>?, project: ProjectData, watermark: Boolean) { viewModelScope.launch(Dispatchers.IO) { saveGifTask(context, project, this@SaveViewModel, pageInfoList, watermark) } }
    fun saveImage(context: Context?, pageInfoList: ArrayList<PageSaveData>?, project: ProjectData, fileType: FileTypeData, watermark: Boolean) { viewModelScope.launch(Dispatchers.IO) { saveImageTask(context, fileType, project, this@SaveViewModel, pageInfoList, watermark) } }
    fun saveVideo(context: Context?, pageInfoList: ArrayList<PageSaveData>?, project: ProjectData, fileType: FileType, watermark: Boolean) { viewModelScope.launch(Dispatchers.IO) { saveVideoTask(context, fileType, project, this@SaveViewModel, pageInfoList, watermark) } }
}
