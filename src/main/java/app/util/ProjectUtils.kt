package app.util

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.LiveData
import com.caldadex.drawanimation.utils.DrawUtils
import com.caldadex.drawanimation.utils.ToolType
import kotlin.math.hypot
import kotlin.math.max

/**
 * Helpers shared by the screens. canvasBounds is the open project's canvas (0, 0, width, height):
 * set when a project is created or opened, read by the editor, save, preview and import.
 */
object ProjectUtils {
    @JvmStatic
    var canvasBounds = RectF()

    @JvmStatic
    fun setClickAction(view: View, action: (() -> Any?)?) {
        view.setOnClickListener { action?.invoke() }
    }

    @JvmStatic
    fun <A, B> combineLiveData(first: LiveData<A>, second: LiveData<B>): LiveData<Pair<A, B>> =
        com.caldadex.drawanimation.utils.combineLiveData(first, second)

    // Create project: closes the soft keyboard of an input (the name, the canvas width and height).
    @JvmStatic
    fun hideKeyboard(view: View) {
        view.clearFocus()
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    // Editor (drawing canvas, tools, colours)

    /** The tools in the order of the toolbar buttons and the tool panels. */
    @JvmStatic
    val toolTypes = listOf(ToolType.BRUSH, ToolType.ERASER, ToolType.SHAPE, ToolType.COLOR_FILL, ToolType.TEXT, ToolType.IMAGE)

    @JvmStatic
    fun decodeBitmap(byteArray: ByteArray): Bitmap = DrawUtils.byteArrayToBitmap(byteArray)!!

    @JvmStatic
    fun toPngBytes(bitmap: Bitmap): ByteArray = DrawUtils.bitmapToByteArray(bitmap)

    /** RRGGBB, the six digits the colour picker's hex field takes. */
    @JvmStatic
    fun toHexString(color: Int): String = String.format("%06X", color and 0xFFFFFF)

    /**
     * Puts the colour first in the activity's recent colours (LIST_COLOR_RECENT, comma separated,
     * at most six, no repeats), which the colour picker shows as swatches.
     */
    @JvmStatic
    fun saveRecentColor(context: Context, color: Int) {
        val preferences = (context as? Activity)?.getPreferences(Context.MODE_PRIVATE) ?: return
        val colors = preferences.getString("LIST_COLOR_RECENT", "").orEmpty()
            .split(",").filter { it.isNotEmpty() }.map { it.toInt() }.toMutableList()
        colors.remove(color)
        colors.add(0, color)
        preferences.edit().putString("LIST_COLOR_RECENT", colors.take(6).joinToString(",")).apply()
    }

    @JvmStatic
    fun loadAssetBitmap(context: Context, path: String): Bitmap? =
        try {
            context.assets.open(path).use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            null
        }

    /** Scales the bitmap down so that its longer side is at most 1920 px. */
    @JvmStatic
    fun resizeBitmap(bitmap: Bitmap): Bitmap {
        if (max(bitmap.width, bitmap.height) <= 1920) return bitmap
        val scale = 1920f / max(bitmap.width, bitmap.height)
        return Bitmap.createScaledBitmap(
            bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true
        )
    }

    /** The point at distance from the middle of start-end, on the perpendicular through it. */
    @JvmStatic
    fun perpendicularPoint(start: PointF, end: PointF, distance: Float): PointF {
        val dx = end.x - start.x
        val dy = end.y - start.y
        val length = hypot(dx, dy)
        if (length == 0f) return PointF(start.x, start.y - distance)
        return PointF((start.x + end.x) / 2 - dy / length * distance, (start.y + end.y) / 2 + dx / length * distance)
    }

    @JvmStatic
    fun pinchDistance(event: MotionEvent): Float =
        if (event.pointerCount < 2) 0f else hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1))

    @JvmStatic
    fun pinchMidPoint(event: MotionEvent): PointF =
        if (event.pointerCount < 2) PointF(event.x, event.y)
        else PointF((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2)

    // Save / export: the file types offered, in the picker's order; pages are picked for images only.
    @JvmStatic
    val fileTypes = arrayListOf(
        com.caldadex.drawanimation.model.FileTypeData("PNG", "Images with transparency", com.caldadex.drawanimation.R.drawable.ic_file_png, isShowPage = true, fileType = com.caldadex.drawanimation.model.FileType.PNG),
        com.caldadex.drawanimation.model.FileTypeData("JPG", "Images on white", com.caldadex.drawanimation.R.drawable.ic_file_jpg, isShowPage = true, fileType = com.caldadex.drawanimation.model.FileType.JPG),
        com.caldadex.drawanimation.model.FileTypeData("GIF", "Animated image", com.caldadex.drawanimation.R.drawable.ic_file_gif, fileType = com.caldadex.drawanimation.model.FileType.GIF),
        com.caldadex.drawanimation.model.FileTypeData("MP4", "Video", com.caldadex.drawanimation.R.drawable.ic_file_mp4, fileType = com.caldadex.drawanimation.model.FileType.MP4),
    )
}
