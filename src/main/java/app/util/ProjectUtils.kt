package app.util

import android.graphics.RectF
import android.view.View
import androidx.lifecycle.LiveData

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

    // Editor tool sheets: asset images (stickers, background templates), imported images, pinch gestures

    /** Decodes an image from the app's assets; null when the asset is missing or not an image. */
    @JvmStatic
    fun loadAssetBitmap(context: android.content.Context, name: String): android.graphics.Bitmap? =
        try {
            context.assets.open(name).use { android.graphics.BitmapFactory.decodeStream(it) }
        } catch (e: java.io.IOException) {
            null
        }

    /** Scales a bitmap down so that its longer side is at most 1920 px; smaller ones come back as they are. */
    @JvmStatic
    fun resizeBitmap(bitmap: android.graphics.Bitmap): android.graphics.Bitmap {
        val longer = maxOf(bitmap.width, bitmap.height)
        if (longer <= 1920) return bitmap
        val scale = 1920f / longer
        return android.graphics.Bitmap.createScaledBitmap(
            bitmap, maxOf(1, (bitmap.width * scale).toInt()), maxOf(1, (bitmap.height * scale).toInt()), true
        )
    }

    /** Distance between the first two pointers of a pinch. */
    @JvmStatic
    fun pinchDistance(event: android.view.MotionEvent): Float =
        kotlin.math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1))

    /** Midpoint of the first two pointers of a pinch. */
    @JvmStatic
    fun pinchMidPoint(event: android.view.MotionEvent): android.graphics.PointF =
        android.graphics.PointF((event.getX(0) + event.getX(1)) / 2f, (event.getY(0) + event.getY(1)) / 2f)
}
