/*
 * Draws one image layer by stretching mBitmap into dstRect under a matrix built from the view's
 * base matrix mMatrix and the layer's MatrixData offset, scale and rotation. mMatrix, matrixData,
 * pivotRect, dstRect and imageType must be assigned before the first draw, and characterPaint must
 * also be set for character layers.
 */
package app.drawanimation.callbacks

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.caldadex.drawanimation.model.MatrixData
import com.caldadex.drawanimation.utils.ImageType

class ImageFrameView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?) : View(context, attrs) {

    lateinit var rectDefaultImage: Rect
    lateinit var rectImage: RectF
    lateinit var  mMatrix : Matrix
    var mBitmap: Bitmap? = null
    lateinit var mPaintRect: Paint
    lateinit var mPaintDot: Paint
    lateinit var mPaintLine: Paint
    @Suppress("unused") lateinit var characterPaint : Paint
    lateinit var mMatrixImage: Matrix
    lateinit var imageType: ImageType
    lateinit var dstRect : RectF
    lateinit var pivotRect: RectF

    @Suppress("unused") var onScissorBitmap: ((Bitmap) -> Unit)? = null
    @Suppress("unused") var onScissorRect: ((RectF, Boolean) -> Unit)? = null
    @Suppress("unused") var onUpdateScissorBitmap: ((Bitmap) -> Unit)? = null
    var onExportImage: ((Bitmap) -> Unit)? = null
    var onHideFrameSelect: (() -> Unit)? = null
    @Suppress("unused") var onUpdateImageBitmap: ((Bitmap) -> Unit)? = null

    lateinit var matrixData: MatrixData

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val values = FloatArray(9).also {
            mMatrix.getValues(it)
        }
        // The X scale of mMatrix is used as the view zoom, so the stored layer offsets are
        // multiplied by it. With a zoom of 2, a translateX of 10 moves the layer 20 px.
        val scaleFactor = values[Matrix.MSCALE_X]

        val transformedMatrix = Matrix(mMatrix).apply {
            postTranslate(matrixData.translateX * scaleFactor, matrixData.translateY * scaleFactor)
            // The scale is applied about the view origin after the translation, so it scales that
            // offset too.
            postScale(matrixData.scaleX, matrixData.scaleY)

            val rotationCenter = floatArrayOf(pivotRect.centerX(), pivotRect.centerY())
            // The pivot is mapped through the matrix built so far, so the rotation turns the layer
            // about pivotRect's center as it appears on screen.
            mapPoints(rotationCenter)
            postRotate(matrixData.rotate, rotationCenter[0], rotationCenter[1])
        }

        canvas.saveLayer(null, Paint())
        canvas.save()
        // setMatrix replaces the canvas matrix instead of concatenating with it.
        canvas.setMatrix(transformedMatrix)

        mBitmap?.let { bitmap ->
            canvas.drawBitmap(bitmap, Rect(0, 0, bitmap.width, bitmap.height), dstRect, Paint())

            if (imageType == ImageType.CHARACTER) {
                // For character layers, characterPaint is drawn over the whole destination
                // rectangle after the bitmap.
                canvas.drawRect(dstRect, characterPaint)
            }
        }

        // These two restores balance the saveLayer and the save above.
        canvas.restore()
        canvas.restore()
    }
}
