/*
 * Writes a layer's stored bytes as a PNG at directoryName/pageId/layerId.png inside app-private
 * storage, replacing any earlier image for that layer. Write failures are only printed, so callers
 * never learn of them.
 */
package com.caldadex.drawanimation.ui.detail

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import com.caldadex.drawanimation.model.LayerData
import com.caldadex.drawanimation.utils.DrawUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

internal fun DetailViewModel.saveLayerImage(context: Context, layerData: LayerData, directoryName: String) {
    val cw = ContextWrapper(context.applicationContext)
    val directory: File = cw.getDir(directoryName, Context.MODE_PRIVATE)
    val path = File(directory, layerData.pageId)
    if (!path.exists()) {
        path.mkdirs()
    }
    val file = File(path, "${layerData.id}.png")
    try {
        FileOutputStream(file).use { fos ->
            val bitmap = layerData.byteArray?.let { DrawUtils.byteArrayToBitmap(it) }
            // If byteArray is null, nothing is compressed and the opened stream leaves an empty
            // file.
            bitmap?.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
        }

    } catch (e: IOException) {
        e.printStackTrace()
    }
}
