/*
 * Shows a bitmap over the layout's children and lets the user pan it with one finger and
 * pinch-zoom it with two, keeping the transformed image covering viewRect. Small steps are never
 * added up: at ACTION_DOWN or ACTION_POINTER_DOWN the current mMatrix is copied into startMatrix,
 * and each ACTION_MOVE rebuilds mMatrix from that copy plus the total movement since the gesture
 * began. A trial matrix is applied to the bitmap bounds to measure how far an edge would pull
 * inside viewRect, and that gap is taken off the translation. dispatchDraw then paints the bitmap
 * through mMatrix after every invalidate.
 */
package app.ui.zoom

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.Log
import android.view.MotionEvent
import android.widget.FrameLayout
import app.util.ProjectUtils
import com.caldadex.drawanimation.utils.ActionMode
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

@SuppressLint("ViewConstructor")
class ZoomImageView(context: Context) : FrameLayout(context, null) {
    /**
     * Bitmap drawn over the children; while it is null nothing is drawn, and moves apply with no
     * scale limits or edge correction.
     */
    var mBitmap: Bitmap? = null

    /**
     * Transform from bitmap pixels to canvas coordinates, rebuilt on every gesture move and read
     * by dispatchDraw.
     */
    var mMatrix: Matrix = Matrix()

    private var tempMatrix: Matrix = Matrix()
    /**
     * Copy of mMatrix taken when a finger goes down; every move starts again from it.
     */
    private val startMatrix: Matrix = Matrix()

    private var scratchMatrix: Matrix = Matrix()

    /**
     * Chooses what ACTION_MOVE does: DRAG pans, ZOOM_WITH_TWO_FINGER scales and pans, and NONE
     * ignores moves.
     */
    private var touchMode = ActionMode.NONE

    /**
     * Position of the primary pointer when the second finger lands; the zoom also pans by how far
     * that pointer has moved since then.
     */
    private var pinchStartX: Float = 0F
    private var pinchStartY: Float = 0F

    /**
     * ProjectUtils.pinchDistance when the second finger lands; the current value divided by this
     * one gives the scale factor.
     */
    private var pinchStartSpacing: Float = 1F

    /**
     * Pivot for scaling, taken once when the second finger lands, so the zoom stays centred on
     * that point for the whole gesture.
     */
    private var pinchMidpoint = PointF()

    private var dragStartX = 0F
    private var dragStartY = 0F

    /**
     * Pixels of movement on either axis needed before a drag shifts the image.
     */
    private val touchSlop = 4F

    /**
     * Area whose edges the image is checked against; it also sets the smallest and largest allowed
     * zoom.
     */
    var viewRect = RectF()

    /**
     * Draws the bitmap with the current transformation on top of the children.
     *
     * @param canvas the canvas on which the view is drawn
     */
    override fun dispatchDraw(canvas: Canvas) {
        // Children are drawn first, so the bitmap ends up on top of them.
        super.dispatchDraw(canvas)
        mBitmap?.let { bitmap ->
            canvas.save()
            // setMatrix replaces the canvas transform rather than combining with it, so the
            // bitmap's placement depends on mMatrix alone; restore undoes this for later drawing.
            canvas.setMatrix(mMatrix)
            canvas.drawBitmap(bitmap, 0F, 0F, Paint())
            canvas.restore()
        }
    }

    /**
     * Implement this method to handle touch screen motion events.
     *
     * If this method is used to detect click actions, it is recommended that
     * the actions be performed by implementing and calling
     * [android.view.View.performClick]. This will ensure consistent system behavior,
     * including:
     *
     *  * obeying click sound preferences
     *
     *  * dispatching OnClickListener calls
     *
     *  * handling [android.view.View.AccessibilityDelegate.performAccessibilityAction],
     *  used by accessibility tools to interact with your app
     *
     *  * providing a meaningful [View.onInitializeAccessibilityNodeInfo]
     *  to accessibility tools
     *
     *
     * @param event The motion event.
     *
     * @return True if the event was handled, false otherwise.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        Log.d("TAG", "onTouchEvent: ")
        return when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val x = event.x
                val y = event.y
                dragStartX = x
                dragStartY = y
                // Saving the matrix here lets each move apply the total offset from this point, so
                // rounding does not build up across events.
                startMatrix.set(mMatrix)
                touchMode = ActionMode.DRAG
                invalidate()
                true
            }
            MotionEvent.ACTION_UP -> {
                touchMode = ActionMode.NONE
                true
            }
            MotionEvent.ACTION_MOVE -> {
                if (touchMode == ActionMode.ZOOM_WITH_TWO_FINGER) {
                    val x = event.x
                    val y = event.y
                    val dx = x - pinchStartX
                    val dy = y - pinchStartY
                    // Scale is relative to the gesture start: a pinch distance of 200 at landing
                    // and 300 now gives 1.5, applied on top of startMatrix.
                    var newScale = ProjectUtils.pinchDistance(event) / pinchStartSpacing
                    var newMatrix: Matrix
                    var deltaX = 0F
                    var deltaY = 0F
                    mBitmap?.let { bitmap ->
                        val image = RectF(0F, 0F, bitmap.width.toFloat(), bitmap.height.toFloat())
                        startMatrix.mapRect(image)
                        // This factor would make the image, as it stood at the gesture start, just
                        // cover viewRect on its tighter axis; a 600x400 viewRect and a 300x300
                        // image give max(2, 1.33) = 2.
                        val minScaleToFit = max(
                            /* a = */ viewRect.width() / image.width(),
                            /* b = */ viewRect.height() / image.height()
                        )

                        // Keeps the factor between minScaleToFit and five times that value, so in
                        // the example above it stays between 2 and 10.
                        newScale = min(newScale, minScaleToFit * 5)
                        newScale = max(minScaleToFit, newScale)

                        // newMatrix is only a trial used to measure the edges; mMatrix is built
                        // again below with the same steps.
                        newMatrix = Matrix(startMatrix)
                        newMatrix.postScale(
                            /* sx = */ newScale,
                            /* sy = */ newScale,
                            /* px = */ pinchMidpoint.x,
                            /* py = */ pinchMidpoint.y
                        )
                        newMatrix.postTranslate(/* dx = */ dx, /* dy = */ dy)

                        val newImageRect = RectF(
                            /* left   = */ 0F,
                            /* top    = */ 0F,
                            /* right  = */ bitmap.width.toFloat(),
                            /* bottom = */ bitmap.height.toFloat()
                        )
                        newMatrix.mapRect(newImageRect)
                        // Any edge that would sit inside viewRect gives the gap to take off the
                        // translation. A left edge at 120 with viewRect.left at 100 gives deltaX
                        // 20, so the image moves back 20 px and its left edge meets 100. When both
                        // edges on one axis fall inside, the right or bottom test runs last and
                        // its value is the one kept.
                        if (newImageRect.left > viewRect.left) deltaX = newImageRect.left - viewRect.left
                        if (newImageRect.right < viewRect.right) deltaX = newImageRect.right - viewRect.right
                        if (newImageRect.top > viewRect.top) deltaY = newImageRect.top - viewRect.top
                        if (newImageRect.bottom < viewRect.bottom) deltaY = newImageRect.bottom - viewRect.bottom
                    }
                    // Same steps as the trial matrix, with the measured gap taken off the pan, so
                    // the image keeps covering viewRect after the scale.
                    mMatrix.set(startMatrix)
                    mMatrix.postScale(
                        /* sx = */ newScale,
                        /* sy = */ newScale,
                        /* px = */ pinchMidpoint.x,
                        /* py = */ pinchMidpoint.y
                    )
                    mMatrix.postTranslate(/* dx = */ dx - deltaX, /* dy = */ dy - deltaY)

                    invalidate()
                } else if (touchMode == ActionMode.DRAG) {
                    val x = event.x
                    val y = event.y
                    val shiftX = x - dragStartX
                    val shiftY = y - dragStartY
                    // Smaller moves leave mMatrix unchanged: a shift of (3, -2) is ignored, while
                    // (5, 0) moves the image. invalidate runs either way.
                    if (abs(shiftX) >= touchSlop || abs(shiftY) >= touchSlop) {
                        val newMatrix = Matrix(startMatrix)
                        newMatrix.postTranslate(/* dx = */ x - dragStartX, /* dy = */ y - dragStartY)

                        var deltaX = 0F
                        var deltaY = 0F
                        mBitmap?.let { bitmap ->
                            val newImageRect = RectF(
                                /* left   = */ 0F,
                                /* top    = */ 0F,
                                /* right  = */ bitmap.width.toFloat(),
                                /* bottom = */ bitmap.height.toFloat()
                            )
                            newMatrix.mapRect(newImageRect)

                            // Same edge correction as in zoom, without any scale, so a drag cannot
                            // pull an edge of the image inside viewRect.
                            if (newImageRect.left > viewRect.left) deltaX = newImageRect.left - viewRect.left
                            if (newImageRect.right < viewRect.right) deltaX = newImageRect.right - viewRect.right
                            if (newImageRect.top > viewRect.top) deltaY = newImageRect.top - viewRect.top
                            if (newImageRect.bottom < viewRect.bottom) deltaY = newImageRect.bottom - viewRect.bottom
                        }
                        mMatrix.set(startMatrix)
                        mMatrix.postTranslate(
                            /* dx = */ x - dragStartX - deltaX,
                            /* dy = */ y - dragStartY - deltaY
                        )
                    }
                    invalidate()
                }
                true
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // Lifting either finger of a pinch ends the gesture; the remaining finger does not
                // drag until a new ACTION_DOWN.
                touchMode = ActionMode.NONE
                true
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                touchMode = ActionMode.ZOOM_WITH_TWO_FINGER
                pinchStartX = event.x
                pinchStartY = event.y
                pinchStartSpacing = ProjectUtils.pinchDistance(event)
                pinchMidpoint = ProjectUtils.pinchMidPoint(event)
                // A new copy is taken so the zoom starts from wherever the drag had moved the
                // image.
                startMatrix.set(mMatrix)
                touchMode = ActionMode.ZOOM_WITH_TWO_FINGER
                invalidate()
                true
            }
            else -> super.onTouchEvent(event)
        }
    }

    /**
     * Swaps in a bitmap and redraws; mMatrix is kept, so the new image takes on the current pan
     * and zoom.
     */
    fun setBitmap(bitmap: Bitmap) {
        this.mBitmap = bitmap
        invalidate()
    }
}
