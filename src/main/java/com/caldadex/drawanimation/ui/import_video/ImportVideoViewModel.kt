/*
 * Imports a stretch of a video as animation pages. FFmpeg writes frames between startMs and endMs
 * at the given fps into a cache folder, scaling and padding each one to the canvas size. When the
 * session ends, each frame is saved in parallel as a page with a single layer, both in the
 * database and in the project's private directory, and the pages are posted to importVideoSuccess.
 * The ids created along the way are collected in pageIds and layerIds, so that cancelImportVideo
 * can delete them while the session is still running.
 */
package com.caldadex.drawanimation.ui.import_video

import android.content.Context
import android.content.ContextWrapper
import android.graphics.BitmapFactory
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.FFmpegSession
import com.arthenica.ffmpegkit.ReturnCode
import com.arthenica.ffmpegkit.SessionState
import com.caldadex.drawanimation.model.LayerData
import com.caldadex.drawanimation.model.PageData
import com.caldadex.drawanimation.model.toLayerEntity
import com.caldadex.drawanimation.model.toPageEntity
import com.caldadex.drawanimation.room.DrawAnimationDatabase
import app.util.ProjectUtils
import com.caldadex.drawanimation.utils.DrawUtils
import java.io.File
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

class ImportVideoViewModel : ViewModel() {

    /**
     * Receives an empty list when no context is given; otherwise it receives the saved pages in
     * frame order.
     */
    val importVideoSuccess by lazy {
        MutableLiveData<ArrayList<PageData>>()
    }

    /**
     * Each call to extractFrames overwrites this, so cancelImportVideo only sees the most recent
     * session.
     */
    var ffmpegSession: FFmpegSession? = null

    fun extractFrames(
        context: Context?,
        inputPath: String,
        startMs: Long,
        endMs: Long,
        fps: Int,
        dirName: String?
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            if (context == null) {
                importVideoSuccess.postValue(arrayListOf())
                return@launch
            }
            // The same folder is deleted both by importFrames and by cancelImportVideo.
            val framesDir = "${context.cacheDir.absolutePath}/frames"
            File(framesDir).apply {
                if (!exists()) {
                    mkdirs()
                }
            }
            val listImportedFrames = mutableListOf<File>()

            // Example: with a 1080x1920 canvas and a 1920x1080 video, iw/ih ≈ 1.78 is at least
            // 0.5625. The width becomes 1080 and the height follows the aspect ratio (about 608),
            // and pad then centres the frame with roughly 656 transparent rows above it.
            val width = ProjectUtils.canvasBounds.width().toInt()
            val height = ProjectUtils.canvasBounds.height().toInt()
            // Scale each frame to fit the canvas and pad the rest with transparent pixels
            val arguments = arrayOf(
                "-i", inputPath,
                "-ss", "${startMs}ms",
                "-to", "${endMs}ms",
                "-b:v", "500k",
                "-vf", "scale='if(gte(iw/ih,$width/$height),$width,-1)':'if(gte(iw/ih,$width/$height),-1,$height)',pad=$width:$height:(ow-iw)/2:(oh-ih)/2:color=black@0,format=rgba",
                "-r", "$fps",
                "$framesDir/frame_%04d.png"
            )

            val database = DrawAnimationDatabase.getInstance(context)
            // This callback runs when the session ends. Only on success are PNGs collected;
            // otherwise the list stays empty and an empty page list is posted. Names are
            // zero-padded by %04d, so sorting by name keeps frame order up to 9999 frames.
            ffmpegSession = FFmpegKit.executeWithArgumentsAsync(arguments, { session ->
                if (ReturnCode.isSuccess(session.returnCode)) {
                    listImportedFrames.addAll(File(framesDir).listFiles { file ->
                        file.extension == "png"
                    }?.toList().orEmpty().sortedBy { it.name })
                }
                CoroutineScope(Dispatchers.IO).launch {
                    importFrames(this, listImportedFrames, File(framesDir), dirName ?: return@launch, database, context)
                }
            }, {
            }, {
            })
        }
    }

    /**
     * These ids let cancelImportVideo remove pages and layers that were saved before the cancel.
     * importFrames clears them once all frames are stored.
     */
    val pageIds = arrayListOf<String>()
    val layerIds = arrayListOf<String>()

    fun cancelImportVideo(context: Context, dirName: String?) {
        ffmpegSession?.let {
            // A session that has already finished is not touched, so pages that were fully
            // imported are never rolled back here.
            if (it.state == SessionState.RUNNING) {
                FFmpegKit.cancel(it.sessionId)
                CoroutineScope(Dispatchers.IO).launch {
                    val framesDir = File("${context.cacheDir.absolutePath}/frames")
                    if (framesDir.exists()) framesDir.deleteRecursively()
                    val database = DrawAnimationDatabase.getInstance(context)

                    database.layerDao().deleteByIds(layerIds)
                    pageIds.forEach { pageId ->
                        val dir = ContextWrapper(context.applicationContext).getDir(
                            dirName,
                            Context.MODE_PRIVATE
                        )
                        val pageDir = File(dir, pageId)

                        if (pageDir.exists()) {
                            pageDir.deleteRecursively()
                        }
                    }
                    database.pageDao().deleteByIds(pageIds)

                    pageIds.clear()
                    layerIds.clear()
                }
            }
        }

    }

    /**
     * Starts one async job per frame in the given scope. awaitAll returns the results in input
     * order, so pages keep frame order even though the saves finish in any order. If any saveFrame
     * throws, awaitAll throws, and nothing is posted.
     */
    private suspend fun importFrames(
        coroutineScope: CoroutineScope,
        frames: List<File>,
        cacheDir: File,
        dirName: String,
        database: DrawAnimationDatabase,
        context: Context,
    ) {
        val deferredResults = frames.mapIndexed { index, file ->
            coroutineScope.async(Dispatchers.IO) {
                saveFrame(
                    index = index,
                    dirName = dirName,
                    database = database,
                    context = context,
                    frame = file
                )
            }
        }
        val listPageData = ArrayList(deferredResults.awaitAll())
        // Locking is needed because saveFrame adds ids to these lists from parallel jobs.
        synchronized(pageIds) { pageIds.clear() }
        synchronized(layerIds) { layerIds.clear() }
        cacheDir.deleteRecursively()
        importVideoSuccess.postValue(listPageData)
    }

    private suspend fun saveFrame(
        index: Int,
        dirName: String,
        database: DrawAnimationDatabase,
        context: Context,
        frame: File
    ): PageData {
        // The frame index is added to the timestamp so ids stay unique when several parallel jobs
        // read the same millisecond, for example T_0 and T_1.
        val timestamp = Calendar.getInstance().timeInMillis
        val pageData = PageData(
            id = "${timestamp}_$index",
            projectId = dirName
        )
        // The id is recorded before the insert, so a cancel can also delete rows from a save that
        // is only partly done.
        synchronized(pageIds) { pageIds.add(pageData.id) }
        database.pageDao().insert(pageData.toPageEntity())

        val layerData = LayerData(
            id = "${timestamp}_$index",
            name = "Layer 1",
            pageId = pageData.id,
            isShow = true
        )

        val dir = ContextWrapper(context.applicationContext).getDir(
            dirName,
            Context.MODE_PRIVATE
        )
        val pageDir = File(dir, layerData.pageId)

        if (!pageDir.exists()) {
            pageDir.mkdirs()
        }

        // The layer shares the page's id, so the image is stored as <id>.png inside that page's
        // folder.
        val file = File(pageDir, "${layerData.id}.png")
        if (file.exists()) file.delete()
        frame.copyTo(file)
        // Decoding reads the cached frame, which must still exist at this point; it is deleted
        // only at the end. A failed decode leaves byteArray null and the undo list empty.
        val bitmap = BitmapFactory.decodeFile(frame.absolutePath)
        layerData.byteArray = bitmap?.let { DrawUtils.bitmapToByteArray(it) }
        layerData.byteArray?.let {
            // The imported image becomes the single undo entry, at index 0.
            layerData.listUndoRedo.add(it)
            layerData.indexUndoRedo = 0
        }

        synchronized(layerIds) { layerIds.add(layerData.id) }
        database.layerDao().insert(layerData.toLayerEntity())
        pageData.listLayer = arrayListOf(layerData)
        frame.delete()
        return pageData
    }
}
