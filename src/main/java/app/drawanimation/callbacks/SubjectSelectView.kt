/*
 * Shows the image being cut out: the bitmap is drawn into imageRect under the same
 * base-matrix-plus-MatrixData transform used by the layer views. The dashed selection path is
 * drawn on top in plain view coordinates. The companion helper uses OpenCV to find the bounding
 * box of a bitmap's non-empty pixels.
 */
package app.drawanimation.callbacks

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import androidx.core.content.ContextCompat
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.model.MatrixData
import com.caldadex.drawanimation.utils.ActionMode
import org.opencv.android.Utils
import org.opencv.core.Core
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.Scalar
import org.opencv.imgproc.Imgproc

/**
 * View for the subject selection mode.
 */
class SubjectSelectView(context: Context) : View(context, null) {

    companion object {
        /**
         * Finds the bounds of the pixels whose channels are all in the range (1, 1, 1, 1) -> (255, 255, 255, 255)
         * @param bitmap: source bitmap
         * @return bounds of the found area, or an empty RectF if it has no width or height
         */
        fun findSubjectBounds(bitmap: Bitmap): RectF {
            // A four-channel 8-bit Mat matches the RGBA layout that Utils.bitmapToMat writes from
            // a bitmap.
            val rgbInRange = Mat(bitmap.height, bitmap.width, CvType.CV_8UC4)
            Utils.bitmapToMat(bitmap, rgbInRange)

            // Threshold to make the foreground mask
            val mask = Mat()
            // A pixel enters the mask only if all four channels, alpha included, are at least 1. A
            // fully transparent pixel stays out, and so does any pixel with a zero channel, such
            // as (255, 0, 0, 255).
            Core.inRange(
                rgbInRange,
                Scalar(1.0, 1.0, 1.0, 1.0),
                Scalar(255.0, 255.0, 255.0, 255.0),
                mask
            )

            // Get the bounding box of the foreground mask
            val rect = Imgproc.boundingRect(mask)
            // The Mats hold native memory outside the Java heap, so they are released explicitly
            // once the box has been read.
            rgbInRange.release()
            mask.release()
            val borderRect = RectF(
                rect.x.toFloat(),
                rect.y.toFloat(),
                (rect.x + rect.width).toFloat(), // x + w
                (rect.y + rect.height).toFloat() // y + h
            )
            // An empty mask gives a zero-size box, which is reported as an all-zero RectF. For
            // example, foreground in columns 10 to 19 gives left 10 and right 20, because the
            // right edge is x + width.
            if (borderRect.width() == 0f || borderRect.height() == 0f) {
                return RectF()
            }
            return borderRect
        }
    }

    var touchDownX = 0f
    var touchDownY = 0f

    var originalBitmap: Bitmap? = null
    var mBitmap: Bitmap? = null
    var maskBitmap: Bitmap? = null
    var startTime: Long = 0

    var onScissorBitmap: ((Bitmap) -> Unit)? = null
    var onScissorRect: ((RectF, Boolean) -> Unit)? = null
    var onUpdateScissorBitmap: ((Bitmap) -> Unit)? = null
    var onHideFrameSelect: (() -> Unit)? = null
    var onSubjectEmpty: (() -> Unit)? = null

    /**
     * The property's setter is exposed to Java as setScissorSelected, because a
     * setSelected(boolean) accessor would collide with View.setSelected.
     */
    @set:JvmName("setScissorSelected")
    var selected = false
    var mMatrix = Matrix()
    var matrixData = MatrixData()

    val path = Path()
    @Suppress("unused") val scale = 1f

    val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    var actionMode: ActionMode = ActionMode.NONE

    var imageRect = RectF()
    var imageBounds = RectF()

    init {
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = 4f
        strokePaint.strokeCap = Paint.Cap.ROUND
        strokePaint.strokeJoin = Paint.Join.ROUND
        strokePaint.color = ContextCompat.getColor(context, R.color.color_primary)
        // Dashes of 12 px drawn and 12 px skipped give the selection outline its dashed look.
        strokePaint.pathEffect = DashPathEffect(floatArrayOf(12f, 12f), 0f)

        // Clear mode paint: white, drawn with SRC mode
        clearPaint.style = Paint.Style.FILL_AND_STROKE
        clearPaint.strokeCap = Paint.Cap.ROUND
        clearPaint.strokeJoin = Paint.Join.ROUND
        clearPaint.color = Color.WHITE
        // With SRC mode, whatever this paint draws replaces the destination pixels, alpha
        // included, instead of blending over them.
        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val values = FloatArray(9).also {
            mMatrix.getValues(it)
        }
        // As in the layer views, the X scale of mMatrix is the zoom applied to the stored offsets.
        // The rotation pivot is the center of imageBounds, mapped to screen coordinates.
        val scaleFactor = values[Matrix.MSCALE_X]
        val transformedMatrix = Matrix(mMatrix).apply {
            postTranslate(matrixData.translateX * scaleFactor, matrixData.translateY * scaleFactor)
            postScale(matrixData.scaleX, matrixData.scaleY)

            val rotationCenter = floatArrayOf(imageBounds.centerX(), imageBounds.centerY())
            mapPoints(rotationCenter)
            postRotate(matrixData.rotate, rotationCenter[0], rotationCenter[1])
        }
        canvas.save()
        canvas.setMatrix(transformedMatrix)
        mBitmap?.let { bitmap ->
            canvas.drawBitmap(bitmap, Rect(0, 0, bitmap.width, bitmap.height), imageRect, fillPaint)
        }
        canvas.restore()
        // The path is drawn after the restore, so its coordinates are view pixels and not image
        // coordinates.
        canvas.drawPath(path, strokePaint)
    }
}
