package com.caldadex.drawanimation.ui.save

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaScannerConnection
import android.os.Environment
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.MutableLiveData
import app.save.callbacks.ScanCompletedListener
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.ReturnCode
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.mapper.toLayerData
import com.caldadex.drawanimation.mapper.toProjectData
import com.caldadex.drawanimation.model.FileType
import com.caldadex.drawanimation.model.FileTypeData
import com.caldadex.drawanimation.model.PageSaveData
import com.caldadex.drawanimation.model.ProjectData
import com.caldadex.drawanimation.room.DrawAnimationDatabase
import com.caldadex.drawanimation.utils.DrawUtils
import java.io.File
import java.io.FileOutputStream

/** The MP4's path. */
class VideoExporter : MutableLiveData<Result<String>>()

/** The GIF's path. */
class GifExporter : MutableLiveData<Result<String>>()

/** The image paths, one per page. */
class ImageExporter : MutableLiveData<Result<List<String>>>()

/** The project and its pages, each drawn from its shown layers and checked for saving. */
class FileWriter : MutableLiveData<Result<Pair<ProjectData, List<PageSaveData>>>>()

suspend fun getProjectDetailTask(context: Context?, projectId: String, viewModel: SaveViewModel) {
    viewModel.fileWriter.postValue(runCatching {
        val db = DrawAnimationDatabase.getDatabase(context!!)
        val project = db.projectDao().getProjectById(projectId)!!.toProjectData()
        project.backgroundImage = DrawUtils.loadBitmap(context, projectId)
        val pages = db.pageDao().getPagesByProjectId(projectId).map { page ->
            val bitmap = Bitmap.createBitmap(project.width, project.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val layers = db.layerDao().getLayerListByPageId(page.id).mapNotNull { DrawUtils.renderLayer(context, it.toLayerData(), projectId) }
            // As in the preview, the first layer ends up on top.
            for (layer in layers.reversed()) canvas.drawBitmap(layer, 0f, 0f, null)
            PageSaveData(page.id, page.indexPage, "Page ${page.indexPage + 1}", bitmap, true)
        }
        Pair(project, pages)
    })
}

/** Writes each page as PNG or JPG into the shared Pictures folder and adds the files to the gallery. */
suspend fun saveImageTask(context: Context?, fileType: FileTypeData, project: ProjectData, viewModel: SaveViewModel, pageInfoList: ArrayList<PageSaveData>?, watermark: Boolean) {
    viewModel.imageExporter.postValue(runCatching {
        val dir = sharedDir(context!!, Environment.DIRECTORY_PICTURES)
        val sticker = watermarkSticker(context, watermark)
        val time = System.currentTimeMillis()
        val paths = pageInfoList!!.map { page ->
            val file = File(dir, "${time}_${page.indexPage + 1}${fileType.fileType.suffix}")
            val frame = SaveViewModel.renderFrame(viewModel, page, project, fileType.fileType, sticker)
            FileOutputStream(file).use { frame.compress(fileType.fileType.format!!, 100, it) }
            file.absolutePath
        }
        MediaScannerConnection.scanFile(context, paths.toTypedArray(), null, ScanCompletedListener())
        paths
    })
}

/** Encodes the pages into a GIF in the shared Pictures folder, one frame per page at the project's FPS. */
suspend fun saveGifTask(context: Context?, project: ProjectData, viewModel: SaveViewModel, pageInfoList: ArrayList<PageSaveData>?, watermark: Boolean) {
    viewModel.gifExporter.postValue(runCatching {
        val file = File(sharedDir(context!!, Environment.DIRECTORY_PICTURES), "${System.currentTimeMillis()}${FileType.GIF.suffix}")
        // One palette made from all frames keeps the colours steady.
        encodeFrames(context, project, viewModel, pageInfoList!!, FileType.GIF, watermark, file,
            "-filter_complex", "split[a][b];[a]palettegen[p];[b][p]paletteuse")
        file.absolutePath
    })
}

/** Encodes the pages into an MP4 in the shared Movies folder, one frame per page at the project's FPS. */
suspend fun saveVideoTask(context: Context?, fileType: FileType, project: ProjectData, viewModel: SaveViewModel, pageInfoList: ArrayList<PageSaveData>?, watermark: Boolean) {
    viewModel.videoExporter.postValue(runCatching {
        val file = File(sharedDir(context!!, Environment.DIRECTORY_MOVIES), "${System.currentTimeMillis()}${fileType.suffix}")
        encodeFrames(context, project, viewModel, pageInfoList!!, fileType, watermark, file,
            "-c:v", "mpeg4", "-q:v", "2", "-pix_fmt", "yuv420p", "-r", project.fps.toString())
        file.absolutePath
    })
}

/** The app's folder in a shared storage folder such as Pictures or Movies. */
fun sharedDir(context: Context, type: String) =
    File(Environment.getExternalStoragePublicDirectory(type), context.getString(R.string.app_name)).apply { mkdirs() }

private fun watermarkSticker(context: Context, watermark: Boolean): Bitmap? =
    if (watermark) ContextCompat.getDrawable(context, R.drawable.ic_watermark)?.toBitmap() else null

/** Renders the frames as PNGs in the cache and lets FFmpeg encode them into [output]. */
private fun encodeFrames(context: Context, project: ProjectData, viewModel: SaveViewModel, pages: List<PageSaveData>, fileType: FileType, watermark: Boolean, output: File, vararg codec: String) {
    val frames = File(context.cacheDir, "save_frames").apply { deleteRecursively(); mkdirs() }
    val sticker = watermarkSticker(context, watermark)
    pages.forEachIndexed { index, page ->
        val frame = SaveViewModel.renderFrame(viewModel, page, project, fileType, sticker)
        FileOutputStream(File(frames, "frame_%04d.png".format(index))).use { frame.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
    val session = FFmpegKit.executeWithArguments(arrayOf("-y", "-framerate", project.fps.toString(),
        "-i", File(frames, "frame_%04d.png").absolutePath, *codec, output.absolutePath))
    frames.deleteRecursively()
    check(ReturnCode.isSuccess(session.returnCode)) { "FFmpeg failed: ${session.returnCode}" }
}
