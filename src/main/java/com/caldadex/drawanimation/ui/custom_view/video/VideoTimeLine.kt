/*
 * A custom View that shows a scrollable strip of video frame thumbnails under a time ruler, with a
 * trim selection that has a drag handle on each side and a fixed cursor line at the view's
 * horizontal centre. Setting totalTime or resizing runs updateLayout, which sizes the ruler, bar
 * and selection in content coordinates and resets contentMatrix so time zero sits under the
 * cursor. onDraw paints all content through contentMatrix. Touch input either moves a handle,
 * changing selectionRect, or drags the strip, changing contentMatrix. Results go out through the
 * callbacks, and currentTime is shared by scrollTo and dragging to track the time under the
 * cursor.
 */
package com.caldadex.drawanimation.ui.custom_view.video

import com.caldadex.drawanimation.utils.ActionTimeLine

import android.graphics.Rect
import android.graphics.RectF
import android.view.View

class VideoTimeLine
constructor(
    context: android.content.Context, attrs: android.util.AttributeSet?
) : View(context, attrs) {

    companion object {
        /**
         * Hours come from TimeUnit, minutes are taken modulo 60, and seconds come from float
         * division modulo 60, truncated. For example, 75_500 gives "01:15" and 3_725_000 gives
         * "01:02:05". The hour field appears only when it is non-zero, and String.format uses the
         * default locale.
         */
        fun formatTime(millis: kotlin.Long): String {
            val hours = java.util.concurrent.TimeUnit.MILLISECONDS.toHours(millis)
            val minutes = java.util.concurrent.TimeUnit.MILLISECONDS.toMinutes(millis) % 60
            val seconds = (millis.toFloat() / 1000.0 % 60).toInt()
            return if (hours == 0L) {
                String.format("%02d:%02d", minutes, seconds)
            } else
                String.format("%02d:%02d:%02d", hours, minutes, seconds)

        }
    }

    private val outlinePaint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG)
    private val backgroundPaint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG)
    private val framePaint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG)
    private val clearPaint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG)
    private val handlePaint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG)
    private val textPaint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG)
    private val arrowPaint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG)
    private val cursorPaint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG)
    // The whole thumbnail strip in content coordinates. updateLayout replaces this object, so
    // holders of the old reference do not see later layouts.
    @JvmField var barRect = android.graphics.RectF()
    // The trim range in content coordinates, on the same vertical band as barRect. Handle drags
    // change it, and its edges are converted to times on ACTION_UP.
    @JvmField var selectionRect = android.graphics.RectF()
    // The band of time labels above the bar, one third of barHeight tall and as wide as the strip.
    private var rulerRect = android.graphics.RectF()
    private val touchStartPoint = android.graphics.PointF()
    // A copy of the selection taken on ACTION_DOWN, so each move applies the total dx since the
    // touch began instead of accumulating per event.
    private val savedSelectionRect = android.graphics.RectF()
    // Maps content coordinates to view coordinates. This class only ever adds horizontal
    // translations to it.
    @JvmField val contentMatrix = android.graphics.Matrix()
    // A copy of contentMatrix taken when a strip drag starts; each move rebuilds the transform
    // from it.
    private val savedMatrix = android.graphics.Matrix()
    private var action: ActionTimeLine = ActionTimeLine.NONE

    val frames = mutableListOf<android.graphics.Bitmap>()
    // The number of seconds of video that maxRangeWidth pixels represent once the video is longer
    // than this.
    private val visibleSeconds = 30

    // Changing the duration relays out the strip, which also resets the scroll position and
    // currentTime.
    var totalTime = 0L
        set(value) {
            field = value
            updateLayout()
            invalidate()
        }

    private var barHeight: Int = 0
    // The widest the selection may become, in pixels; updateLayout also uses it as the initial
    // selection width.
    private var maxRangeWidth = 0f
    var onUpdateTimeLine: ((kotlin.Long) -> Unit)? = null
    @JvmField var onPauseTimeline: (() -> Unit)? = null
    // The time currently under the cursor. scrollTo moves by the difference from this value, so it
    // must match the matrix offset.
    private var currentTime = 0L

    @JvmField var onUpdateStartTimeLine: ((kotlin.Long) -> Unit)? = null
    @JvmField var onUpdateEndTimeLine: ((kotlin.Long) -> Unit)? = null

    init {
        outlinePaint.style = android.graphics.Paint.Style.STROKE
        outlinePaint.strokeWidth = 2f

        backgroundPaint.style = android.graphics.Paint.Style.FILL
        backgroundPaint.strokeWidth = 2f
        backgroundPaint.color = androidx.core.content.ContextCompat.getColor(context,
            com.caldadex.drawanimation.R.color.transparant_black
        )
        framePaint.style = android.graphics.Paint.Style.STROKE
        framePaint.strokeWidth = 4f
        framePaint.color = androidx.core.content.ContextCompat.getColor(context,
            com.caldadex.drawanimation.R.color.white
        )
        clearPaint.style = android.graphics.Paint.Style.FILL
        clearPaint.xfermode = android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.CLEAR)

        handlePaint.style = android.graphics.Paint.Style.FILL_AND_STROKE
        handlePaint.strokeWidth = 4f
        handlePaint.color = androidx.core.content.ContextCompat.getColor(context,
            com.caldadex.drawanimation.R.color.md_theme_primary
        )

        textPaint.color = android.graphics.Color.BLACK
        // barHeight has not been read from the attributes yet at this point, so updateLayout sets
        // textSize again from the real height.
        textPaint.textSize = barHeight.toFloat() / 4
        textPaint.textAlign = android.graphics.Paint.Align.CENTER
        textPaint.typeface = androidx.core.content.res.ResourcesCompat.getFont(
            context, com.caldadex.drawanimation.R.font.body
        )

        arrowPaint.style = android.graphics.Paint.Style.STROKE
        arrowPaint.strokeWidth = 6f
        arrowPaint.color = android.graphics.Color.WHITE
        arrowPaint.strokeCap = android.graphics.Paint.Cap.ROUND
        arrowPaint.strokeJoin = android.graphics.Paint.Join.ROUND

        // Reads the bar height and cursor stroke width from the layout attributes, defaulting to 0
        // when they are absent. The typed array must be recycled after reading.
        val a = context.theme.obtainStyledAttributes(
            attrs, com.caldadex.drawanimation.R.styleable.VideoTimeLine, 0, 0
        )
        barHeight = a.getDimensionPixelSize(com.caldadex.drawanimation.R.styleable.VideoTimeLine_timeLineHeight, 0)

        val strokeWidth =
            a.getDimensionPixelSize(com.caldadex.drawanimation.R.styleable.VideoTimeLine_timeLineCursorWidth, 0).toFloat()
        a.recycle()

        cursorPaint.style = android.graphics.Paint.Style.STROKE
        cursorPaint.strokeWidth = strokeWidth
        cursorPaint.strokeCap = android.graphics.Paint.Cap.ROUND
        cursorPaint.strokeJoin = android.graphics.Paint.Join.ROUND
        cursorPaint.color = androidx.core.content.ContextCompat.getColor(
            context, com.caldadex.drawanimation.R.color.md_theme_primary
        )
    }

    private fun drawLabel(
        canvas: android.graphics.Canvas,
        text: String,
        x: Float,
        y: Float
    ) {
        // Centres the text vertically on y by placing the baseline at y + (bottom - top) / 2 -
        // bottom. The CENTER alignment already centres it on x.
        val textFontMetrics = textPaint.fontMetrics
        canvas.drawText(
            text, x,
            (textFontMetrics.bottom - textFontMetrics.top) / 2 - textFontMetrics.bottom + y,
                    textPaint
        )
    }

    // Widths follow the duration. With width 900 and 120 s, maxRangeWidth is 600 and the strip is
    // 600 * 120000 / 30000 = 2400. With 45 s, maxRangeWidth is 900 and the strip is 1350. At 30 s
    // or less, the strip and the selection both equal the view width.
    private fun updateLayout() {
        // The selection spans at most visibleSeconds; longer videos make the strip wider than the view
        val totalWidth: Float
        if (totalTime > 60 * 1000) {
            maxRangeWidth =  width.toFloat() * 2 / 3
            totalWidth = maxRangeWidth * totalTime / (visibleSeconds * 1000)
        } else {
            maxRangeWidth = width.toFloat()
            if (totalTime > 30 * 1000)
                totalWidth = maxRangeWidth * totalTime / (visibleSeconds * 1000)
            else
                totalWidth = maxRangeWidth
        }

        rulerRect = android.graphics.RectF(
            0f,
            0f,
            totalWidth,
            barHeight.toFloat() / 3
        )
        // The bar runs from half of barHeight down to one and a half barHeights, leaving room
        // above it for the ruler.
        val startTop = barHeight.toFloat() / 2
        val bottom = startTop + barHeight
        barRect = android.graphics.RectF(
            0f,
            startTop,
            totalWidth,
            bottom
        )
        selectionRect = android.graphics.RectF(
            0f,
            startTop,
            maxRangeWidth,
            bottom
        )

        val matrix = contentMatrix
        matrix.reset()
        // Shifting content right by half the width places time zero under the centre cursor.
        matrix.postTranslate((width / 2f), 0f)
        currentTime = 0L
        textPaint.textSize = barHeight.toFloat() / 4
        invalidate()
    }

    // Moves the strip by the distance between the current and the given time
    fun scrollTo(time: kotlin.Long) {
        // The ratio is pixels per millisecond. With a 2400 px strip and 120_000 ms, it is 0.02, so
        // going from 0 to 30_000 moves the strip 600 px left.
        val ratio = barRect.width() / totalTime
        val pixel = (time - currentTime) * ratio
        contentMatrix.postTranslate(-pixel, 0f)
        invalidate()
        currentTime = time
    }

    // setMatrix replaces the canvas transform with contentMatrix. Everything up to the matching
    // restore is drawn in content coordinates, and the cursor after it is drawn in view
    // coordinates.
    override fun onDraw(canvas: android.graphics.Canvas) {
        super.onDraw(canvas)

        canvas.save()
        canvas.setMatrix(contentMatrix)

        val barWidth = barRect.width()
        // Each bitmap gets an equal slot of the strip, in list order.
        val frameWidth = barWidth / frames.size.toFloat()
        drawLabel(canvas, "00:00", rulerRect.left, rulerRect.centerY())
        if (totalTime != 0L) {
            val labelEndTime = totalTime
            val textEndTime =
                com.caldadex.drawanimation.ui.custom_view.video.VideoTimeLine.Companion.formatTime(
                    labelEndTime)
            drawLabel(canvas, textEndTime, rulerRect.right, rulerRect.centerY())

            // Videos of up to one minute get three inner labels. Longer ones get four per whole
            // minute; for example, 150_000 ms gives 8 labels spaced at one ninth of the ruler
            // width.
            val numIntermediates =
                if (totalTime <= 60 * 1000) 3L else 4 * (totalTime / (60 * 1000))
            val intervalWidth = rulerRect.width() / (numIntermediates + 1)

            for (i in 1L..numIntermediates) {
                val timePosition = totalTime * i / (numIntermediates + 1)
                val timeText =
                        com.caldadex.drawanimation.ui.custom_view.video.VideoTimeLine.Companion.formatTime(
                    timePosition
                )
                drawLabel(
                    canvas,
                    timeText,
                    rulerRect.left + i * intervalWidth,
                    rulerRect.centerY()
                )
            }
        }

        // Clipping to the bar keeps centre-cropped frames from spilling above or below the strip.
        canvas.save()
        canvas.clipRect(barRect)
        frames.forEachIndexed { index, frame ->
            val srcRect =
                Rect(0, 0, frame.width, frame.height)
            val dstRect = RectF(
                barRect.left + index * frameWidth,
                barRect.top,
                barRect.left + (index + 1) * frameWidth,
                barRect.bottom
            )
            // Center-crop the frame into its slot
            val scaleFactor = maxOf(
                dstRect.width() / frame.width,
                dstRect.height() / frame.height
            )
            val scaledWidth = frame.width * scaleFactor
            val scaledHeight = frame.height * scaleFactor
            val left = dstRect.left + (dstRect.width() - scaledWidth) / 2f
            val top = dstRect.top + (dstRect.height() - scaledHeight) / 2f
            val scaledDstRect =
                android.graphics.RectF(left, top, left + scaledWidth, top + scaledHeight)

            canvas.drawBitmap(frame, srcRect, scaledDstRect, null)
        }
        canvas.restore()
        // Dim the strip outside the selection
        canvas.saveLayer(null, android.graphics.Paint())
        canvas.drawRect(barRect, backgroundPaint)
        canvas.drawRect(selectionRect, clearPaint)
        canvas.restore()

        canvas.drawRect(selectionRect, framePaint)

        // Each handle is one third of the selection height wide and sits just outside the
        // selection edge. The radii array gives x,y pairs for the top-left, top-right,
        // bottom-right and bottom-left corners, so only the outer side is rounded.
        val leftButtonRect = android.graphics.RectF(
            selectionRect.left - selectionRect.height() / 3,
            selectionRect.top,
            selectionRect.left,
            selectionRect.bottom
        )
        val pathLeft = android.graphics.Path()
        val leftButtonWidth = selectionRect.height() / 3

        pathLeft.addRoundRect(
            leftButtonRect,
            floatArrayOf(
                leftButtonWidth / 2,
                leftButtonWidth / 2,
                0f,
                0f,
                0f,
                0f,
                leftButtonWidth / 2,
                leftButtonWidth / 2
            ),
            android.graphics.Path.Direction.CW
        )
        canvas.drawPath(pathLeft, handlePaint)

        // A left-pointing chevron inset by a third of the handle on each side.
        val pathLeftChevron = android.graphics.Path()
        pathLeftChevron.moveTo(
            leftButtonRect.right - leftButtonRect.width() / 3,
            leftButtonRect.top + leftButtonRect.height() / 3
        )
        pathLeftChevron.lineTo(
            leftButtonRect.left + leftButtonRect.width() / 3,
            leftButtonRect.centerY()
        )
        pathLeftChevron.lineTo(
            leftButtonRect.right - leftButtonRect.width() / 3,
            leftButtonRect.bottom - leftButtonRect.height() / 3
        )
        canvas.drawPath(pathLeftChevron, arrowPaint)

        // Mirrors the left handle on the selection's right edge, rounding its outer corners and
        // pointing its chevron right.
        val rightButtonRect = android.graphics.RectF(
            selectionRect.right,
            selectionRect.top,
            selectionRect.right + selectionRect.height() / 3,
            selectionRect.bottom
        )

        val pathRight = android.graphics.Path()
        val rightButtonWidth = selectionRect.height() / 3

        pathRight.addRoundRect(
            rightButtonRect,
            floatArrayOf(
                0f,
                0f,
                rightButtonWidth / 2,
                rightButtonWidth / 2,
                rightButtonWidth / 2,
                rightButtonWidth / 2,
                0f,
                0f
            ),
            android.graphics.Path.Direction.CW
        )
        canvas.drawPath(pathRight, handlePaint)

        val pathRightChevron = android.graphics.Path()
        pathRightChevron.moveTo(
            rightButtonRect.left + rightButtonRect.width() / 3,
            rightButtonRect.top + rightButtonRect.height() / 3
        )
        pathRightChevron.lineTo(
            rightButtonRect.right - rightButtonRect.width() / 3,
            rightButtonRect.centerY()
        )
        pathRightChevron.lineTo(
            rightButtonRect.left + rightButtonRect.width() / 3,
            rightButtonRect.bottom - rightButtonRect.height() / 3
        )

        canvas.drawPath(pathRightChevron, arrowPaint)
        canvas.restore()
        // The cursor is in view coordinates at the horizontal centre. It runs from the ruler's
        // bottom down to a quarter barHeight above the view's bottom, and it does not move while
        // the strip scrolls.
        canvas.drawLine(
            width / 2f,
            rulerRect.bottom,
            width / 2f,
            height.toFloat() - barHeight / 4,
            cursorPaint
        )
    }

    // Layout depends on width, so it is redone on resize once a duration is set. This also resets
    // the scroll position.
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (totalTime != 0L)
            updateLayout()
    }

    @android.annotation.SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: android.view.MotionEvent): Boolean {
        when (event.actionMasked) {
            android.view.MotionEvent.ACTION_DOWN -> {
                // The handle rectangles are rebuilt as in onDraw and mapped to view coordinates,
                // because event coordinates are in view space. The left handle is tested first,
                // and a touch on neither handle starts a strip drag.
                val leftButtonRect = android.graphics.RectF(
                    selectionRect.left - selectionRect.height() / 3,
                    selectionRect.top,
                    selectionRect.left,
                    selectionRect.bottom
                )
                val rightButtonRect = android.graphics.RectF(
                    selectionRect.right, selectionRect.top,
                    selectionRect.right + selectionRect.height() / 3,
                    selectionRect.bottom
                )
                contentMatrix.mapRect(rightButtonRect)
                contentMatrix.mapRect(leftButtonRect)
                if (leftButtonRect.contains(
                        event.x,
                        event.y
                    )
                ) {
                    touchStartPoint.x = event.x
                    savedSelectionRect.set(selectionRect)
                    action = ActionTimeLine.START
                } else if (rightButtonRect.contains(
                        event.x,
                        event.y
                    )
                ) {
                    touchStartPoint.x = event.x
                    savedSelectionRect.set(selectionRect)
                    action = ActionTimeLine.END
                } else {
                    touchStartPoint.x = event.x
                    savedMatrix.set(contentMatrix)
                    action = ActionTimeLine.DRAG
                }
                return true
            }

            android.view.MotionEvent.ACTION_MOVE -> {
                // dx is the total horizontal movement since ACTION_DOWN, not since the previous
                // event.
                var dx = event.x - touchStartPoint.x
                if (action == ActionTimeLine.START) {
                    selectionRect.set(savedSelectionRect)
                    // The left edge may not pass the strip start, make the selection wider than
                    // maxRangeWidth, or cross the right edge. For example, with a selection of
                    // 0..600, a dx of -50 clamps to 0 and a dx of +100 gives 100.
                    selectionRect.left =
                        maxOf(selectionRect.left + dx, barRect.left)
                    selectionRect.left = maxOf(
                        selectionRect.left,
                        selectionRect.right - maxRangeWidth
                    )
                    selectionRect.left =
                        minOf(selectionRect.left, selectionRect.right)
                    invalidate()
                    onPauseTimeline?.invoke()
                } else if (action == ActionTimeLine.END) {
                    selectionRect.set(savedSelectionRect)
                    // The right edge is clamped symmetrically: at most the strip end, at most
                    // maxRangeWidth from the left edge, and never left of the left edge.
                    selectionRect.right =
                        minOf(selectionRect.right + dx, barRect.right)
                    selectionRect.right = minOf(
                        selectionRect.right,
                        selectionRect.left + maxRangeWidth
                    )
                    selectionRect.right = maxOf(
                        selectionRect.right,
                        selectionRect.left
                    )
                    invalidate()
                    onPauseTimeline?.invoke()
                } else if (action == ActionTimeLine.DRAG) {
                    // A trial transform checks where the selection would land. If its left edge
                    // would pass the centre, dx shrinks so that edge stops exactly at the centre,
                    // and likewise for the right edge. This keeps the cursor inside the selection;
                    // for example, a left edge at 500 with centre 450 reduces dx by 50.
                    val tempMatrix = android.graphics.Matrix(savedMatrix)
                    tempMatrix.postTranslate(dx, 0f)
                    val newRect = android.graphics.RectF(selectionRect)
                    tempMatrix.mapRect(newRect)
                    // Keep the centre cursor inside the selection
                    if (newRect.left > width / 2)
                        dx -= (newRect.left - width / 2)
                    else if (newRect.right < width / 2) {
                        dx -= (newRect.right - width / 2)
                    }
                    contentMatrix.set(savedMatrix)
                    contentMatrix.postTranslate(dx, 0f)
                    invalidate()

                    // This local copy, shadowing the field, is the strip in view coordinates,
                    // while this.barRect still gives its width. For example, a screen left of -150
                    // on a 2400 px, 120_000 ms strip puts 600 px, or 30_000 ms, under the cursor.
                    val barRect = RectF(barRect)
                    contentMatrix.mapRect(barRect)

                    val distanceToMiddle = width.toFloat() / 2f - barRect.left
                    val time = (distanceToMiddle * totalTime / this.barRect.width()).toLong()
                    // A time is reported unless both the old and the new value are zero, so
                    // resting at the start does not send repeated zero updates.
                    if (currentTime != 0L || time != 0L) {
                        currentTime = time
                        onUpdateTimeLine?.invoke(time)
                    }
                }
                return true
            }

            android.view.MotionEvent.ACTION_POINTER_DOWN -> {
                return true
            }

            android.view.MotionEvent.ACTION_POINTER_UP -> {

            }

            // The moved handle's edge is converted back to a time relative to the strip's start.
            // scrollTo then places that time under the cursor, relying on currentTime having been
            // kept in step during the drag, and the callback reports the new start or end.
            android.view.MotionEvent.ACTION_UP -> {
                if (action == ActionTimeLine.START) {
                    var barRect = android.graphics.RectF(barRect)
                    contentMatrix.mapRect(barRect)
                    val selectionRect = android.graphics.RectF(selectionRect)
                    contentMatrix.mapRect(selectionRect)
                    val distanceToBar = selectionRect.left - barRect.left

                    val time = (totalTime * distanceToBar / this.barRect.width()).toLong()
                    scrollTo(time)
                    onUpdateStartTimeLine?.invoke(time)
                    action = ActionTimeLine.NONE
                } else if (action == ActionTimeLine.END) {
                    var barRect = android.graphics.RectF(barRect)
                    contentMatrix.mapRect(barRect)
                    val selectionRect = android.graphics.RectF(selectionRect)
                    contentMatrix.mapRect(selectionRect)
                    val distance = selectionRect.right - barRect.left

                    val time = (totalTime * distance / this.barRect.width()).toLong()
                    scrollTo(time)
                    onUpdateEndTimeLine?.invoke(time)
                    action = ActionTimeLine.NONE
                } else
                    action = ActionTimeLine.NONE
            }

            android.view.MotionEvent.ACTION_CANCEL -> {
                action = ActionTimeLine.NONE
            }
        }
        // ACTION_UP, ACTION_CANCEL, ACTION_POINTER_UP and any other actions fall through to the
        // base View handling and return its result.
        return super.onTouchEvent(event)
    }
}
