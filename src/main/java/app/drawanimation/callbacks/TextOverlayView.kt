/*
 * Lays out and draws one text layer: a rounded background box with a StaticLayout centred inside
 * it. layoutText sizes rectText from the text and centres it on the project canvas. onDraw shows
 * the layer on screen under mMatrix plus the layer's MatrixData, and renderToBitmap paints the
 * same content into a canvas-sized bitmap. mMatrix, matrixData, mTextPaint, mPaintBackground and
 * alignment must be set before layoutText or the first draw runs.
 */
package app.drawanimation.callbacks

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import app.util.ProjectUtils
import com.caldadex.drawanimation.model.MatrixData
import com.caldadex.drawanimation.utils.ResizeMode
import kotlin.math.max
import kotlin.math.min

class TextOverlayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * Only its centre is read here, as the rotation pivot in onDraw. layoutText resets it to the
     * same rectangle as rectText.
     */
    lateinit var rectDefaultText: RectF
    /**
     * The box that holds the background and the text, in project canvas coordinates before the
     * layer transform.
     */
    lateinit var rectText : RectF
    lateinit var mMatrix: Matrix

    lateinit var mPaintRect: Paint
    lateinit var mPaintBackground: Paint
    lateinit var mTextPaint: TextPaint
    lateinit var mPaintDot: Paint
    lateinit var resizeMode: ResizeMode

    lateinit var mMatrixImage : Matrix
    lateinit var mMatrixDownImage : Matrix

    var onExportImage: ((Bitmap) -> Unit)? = null
    var onEditText: ((String) -> Unit)? = null

    /**
     * Corner rounding expressed as a percentage of half the shorter side of rectText: 0 gives
     * square corners and 100 gives a pill shape.
     */
    var backgroundRadius = 0f

    lateinit var alignment: Layout.Alignment
    var onUpdateRectTextDefault: ((RectF) -> Unit)? = null
    var onUpdateRectText: ((RectF) -> Unit)? = null
    var textValue: String? = null

    var onHideFrameSelect: (() -> Unit)? = null

    lateinit var matrixData: MatrixData

    // ==================== TEXT METHODS ====================
    
    fun renderToBitmap(onBitmap: (Bitmap) -> Unit) {
        // The bitmap is the size of the project canvas. The matrix below uses MatrixData alone,
        // without mMatrix or the zoom factor, so the output is in canvas pixels rather than view
        // pixels.
        val bitmap = Bitmap.createBitmap(ProjectUtils.canvasBounds.width().toInt(), ProjectUtils.canvasBounds.height().toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val values =
            FloatArray(9).also {
                mMatrix.getValues(it)
            }
        val matrix =
            Matrix().apply {
                postTranslate(matrixData.translateX , matrixData.translateY )
                postScale(matrixData.scaleX, matrixData.scaleY)
                val rotationPivot = floatArrayOf(rectText.centerX(), rectText.centerY())
                mapPoints(rotationPivot)
                postRotate(matrixData.rotate, rotationPivot[0], rotationPivot[1])
            }
        canvas.setMatrix(matrix)
        
        textValue?.let {
            // The text wraps at 50 px less than the box width, and centring the layout leaves 25
            // px free on each side.
            val currentStaticLayout = StaticLayout.Builder.obtain(it, 0, it.length, mTextPaint, rectText.width().toInt() - 50)
                    .setAlignment(alignment)
                    .setLineSpacing(0.0f, 1.0f)
                    .setIncludePad(false)
                    .build()
            
            val x = rectText.centerX() - currentStaticLayout.width / 2
            val y = rectText.centerY() - currentStaticLayout.height / 2
            // For example, a 200 by 100 box with backgroundRadius 50 gives 100 / 2 * 50 / 100 = 25
            // px corners.
            val bgRadius = min(rectText.width(), rectText.height()) / 2 * backgroundRadius / 100
            canvas.drawRoundRect(rectText, bgRadius, bgRadius, mPaintBackground)
            
            canvas.translate(x, y)
            currentStaticLayout.draw(canvas)
        }
        
        // The callback runs synchronously even when textValue is null, and in that case it
        // receives a blank transparent bitmap.
        onBitmap.invoke(bitmap)
    }
    
    fun layoutText(text : String, isDefault : Boolean, isResize: Boolean) {
        textValue = text
        // Before the view has a size, only the text is stored; onSizeChanged calls back here once
        // a size exists.
        if (width != 0 && height != 0) {
            val lines = text.split("\n")
            var maxWidth = 0f
            for (line in lines) {
                val bounds = Rect()
                mTextPaint.getTextBounds(line, 0, line.length, bounds)
                maxWidth = max(maxWidth, bounds.width().toFloat())
            }
            // getTextBounds measures only the drawn glyphs, so 100 px of room is added. The layout
            // below is built at this width only to learn the wrapped height.
            val innerWidth = (maxWidth).toInt() + 100
            val currentStaticLayout =
                StaticLayout.Builder.obtain(
                    text,
                    0,
                    text.length,
                    mTextPaint,
                    innerWidth
                )
                    .setAlignment(alignment)
                    .setLineSpacing(0.0f, 1.0f)
                    .setIncludePad(false)
                    .build()
            val textBounds = Rect(0, 0, innerWidth, currentStaticLayout.height)

            // The box is centred on the canvas. For example, a widest line of 180 px gives
            // innerWidth 280; with a 60 px layout and canvas centre (540, 960), the box is (400,
            // 930, 680, 990). The halves use integer division, so an odd size loses a pixel.
            val rectTextNew = RectF(
                ProjectUtils.canvasBounds.centerX() - textBounds.width() / 2,
                ProjectUtils.canvasBounds.centerY() - textBounds.height() / 2,
                ProjectUtils.canvasBounds.centerX() + textBounds.width() / 2,
                ProjectUtils.canvasBounds.centerY() + textBounds.height() / 2
            )

            // Separate copies keep later edits to rectText from moving the pivot held in
            // rectDefaultText.
            rectText = RectF(rectTextNew)

            rectDefaultText = RectF(rectTextNew)
            invalidate()
            // A fresh default layout reports to onUpdateRectTextDefault, while a resize or a
            // non-default call reports to onUpdateRectText.
            if (isDefault && !isResize) {
                onUpdateRectTextDefault?.invoke(rectTextNew)
            } else {
                onUpdateRectText?.invoke(rectTextNew)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (width != 0 && height != 0) {
            val values =
                FloatArray(9).also {
                    mMatrix.getValues(it)
                }
            val xScale = values[Matrix.MSCALE_X]
            val matrix =
                Matrix(mMatrix).apply {
                    postTranslate(matrixData.translateX * xScale, matrixData.translateY * xScale)
                    postScale(matrixData.scaleX, matrixData.scaleY)

                    // The pivot is the centre of rectDefaultText rather than rectText, so rotation
                    // stays about the box as it was last laid out.
                    val rotationPivot = floatArrayOf(rectDefaultText.centerX(), rectDefaultText.centerY())
                    mapPoints(rotationPivot)
                    postRotate(matrixData.rotate, rotationPivot[0], rotationPivot[1])
                }

            canvas.saveLayer(null, Paint())
            canvas.save()
            canvas.setMatrix(matrix)
            // background
            val radius = min(rectText.width(), rectText.height()) / 2 * backgroundRadius / 100
            canvas.drawRoundRect(rectText, radius, radius, mPaintBackground)
            // text
            textValue?.let {
                // When the box has zero or negative size, the text is skipped but the background
                // is still drawn.
                if (rectText.width() > 0 && rectText.height() > 0) {
                    val currentStaticLayout = StaticLayout.Builder.obtain(it, 0, it.length, mTextPaint, rectText.width().toInt() - 50)
                            .setAlignment(alignment)
                            .setLineSpacing(0.0f, 1.0f)
                            .setIncludePad(false)
                            .build()
                    val x = rectText.centerX() - currentStaticLayout.width / 2
                    val y = rectText.centerY() - currentStaticLayout.height / 2
                    canvas.save()
                    canvas.translate(x, y)
                    currentStaticLayout.draw(canvas)
                    canvas.restore()
                }
            }
            canvas.restore()
            canvas.restore()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        textValue?.let {
            // A size change re-runs layout as a default layout, which recentres the box on the
            // canvas and discards any rectText set since then.
            layoutText(it, true, false)
        }
    }

    fun setTextAlign(align: Paint.Align) {
        // Each StaticLayout built in onDraw uses this paint, so the next redraw picks up the
        // change. rectText is not re-measured.
        mTextPaint.textAlign = align
        invalidate()
    }
    
    fun setTextColor(color: Int) {
        mTextPaint.color = color
        invalidate()
    }
}
