package com.caldadex.drawanimation.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.caldadex.drawanimation.model.LayerData
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * Files of a project live in the app-private dir app_<projectId>: one PNG per layer at
 * <pageId>/<layerId>.png and the background image at <projectId>.jpg.
 */
object DrawUtils {

    fun projectDir(context: Context, projectId: String): File =
        context.applicationContext.getDir(projectId, Context.MODE_PRIVATE)

    fun layerFile(context: Context, projectId: String, pageId: String, layerId: String): File =
        File(File(projectDir(context, projectId), pageId), "$layerId.png")

    fun bitmapToByteArray(bitmap: Bitmap): ByteArray {
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        return stream.toByteArray()
    }

    fun byteArrayToBitmap(byteArray: ByteArray): Bitmap? =
        BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)

    /** Writes the bitmap as the layer's PNG, making the page folder when missing. */
    fun saveLayerBitmap(context: Context, layerData: LayerData, projectId: String, bitmap: Bitmap) {
        val file = layerFile(context, projectId, layerData.pageId, layerData.id)
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** The layer's stored PNG bytes, or null when it has no file. */
    fun getLayerBytes(context: Context, layerData: LayerData, projectId: String): ByteArray? {
        val file = layerFile(context, projectId, layerData.pageId, layerData.id)
        return if (file.exists()) file.readBytes() else null
    }

    /** The layer's stored image, or null when it has no file or cannot be decoded. */
    fun renderLayer(context: Context, layerData: LayerData, projectId: String): Bitmap? {
        val file = layerFile(context, projectId, layerData.pageId, layerData.id)
        return if (file.exists()) BitmapFactory.decodeFile(file.absolutePath) else null
    }

    fun deleteLayerFile(context: Context, layerId: String, pageId: String, projectId: String) {
        layerFile(context, projectId, pageId, layerId).delete()
    }

    /** The project's background image (<projectId>.jpg), or null when none was saved. */
    fun loadBitmap(context: Context, projectId: String): Bitmap? {
        val file = File(projectDir(context, projectId), "$projectId.jpg")
        return if (file.exists()) BitmapFactory.decodeFile(file.absolutePath) else null
    }
}

