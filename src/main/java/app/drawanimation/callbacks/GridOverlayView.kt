/*
 * Draws a reference grid over the project canvas, written in canvas coordinates and drawn through
 * mMatrix so it follows the canvas's zoom and pan. onDraw maps ProjectUtils.canvasBounds through
 * mMatrix to clip drawing to the on-screen canvas area. It then draws the two center lines and
 * steps outward from them every gridSize units. mPaintLine and mMatrix are lateinit, so they must
 * be assigned before the first draw.
 */
package app.drawanimation.callbacks

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import app.util.ProjectUtils

class GridOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : View(context, attrs) {

    lateinit var mPaintLine: Paint
    lateinit var mPaintRect: Paint
    lateinit var mMatrix: Matrix
    var gridSize = 0

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A copy is needed because mapRect overwrites its argument, and the untransformed
        // canvasBounds is still used below as line coordinates.
        val transformedBounds = RectF(ProjectUtils.canvasBounds)
        mMatrix.mapRect(transformedBounds)

        // The first restore at the end pops the save below and the second pops this layer, so both
        // saves must stay paired in this order.
        canvas.saveLayer(null, Paint())

        canvas.clipRect(transformedBounds)

        canvas.save()
        // setMatrix replaces the current matrix, so the lines below are in canvas units. At scale
        // 0.5 with gridSize 50, lines appear 25 px apart.
        canvas.setMatrix(mMatrix)

        val centerX = ProjectUtils.canvasBounds.centerX()
        val centerY = ProjectUtils.canvasBounds.centerY()

        canvas.drawLine(
            centerX,
            ProjectUtils.canvasBounds.top,
            centerX,
            ProjectUtils.canvasBounds.bottom,
            mPaintLine
        )

        canvas.drawLine(
            ProjectUtils.canvasBounds.left,
            centerY,
            ProjectUtils.canvasBounds.right,
            centerY,
            mPaintLine
        )

        // Stepping outward from the center keeps a line exactly on each center axis. For centerX
        // 540 and gridSize 100, lines fall at 440, 340, 240, 140 and 40. The bounds here are 0 and
        // width() rather than left and right, and the clip above hides anything drawn past the
        // edge.
        var x = centerX - gridSize
        while (x >= 0f) {
            canvas.drawLine(
                x,
                ProjectUtils.canvasBounds.top,
                x,
                ProjectUtils.canvasBounds.bottom,
                mPaintLine
            )
            x -= gridSize
        }

        x = centerX + gridSize
        while (x <= ProjectUtils.canvasBounds.width()) {
            canvas.drawLine(
                x,
                ProjectUtils.canvasBounds.top,
                x,
                ProjectUtils.canvasBounds.bottom,
                mPaintLine
            )
            x += gridSize
        }

        var y = centerY - gridSize
        while (y >= 0f) {
            canvas.drawLine(
                ProjectUtils.canvasBounds.left,
                y,
                ProjectUtils.canvasBounds.right,
                y,
                mPaintLine
            )
            y -= gridSize
        }

        y = centerY + gridSize
        while (y <= ProjectUtils.canvasBounds.height()) {
            canvas.drawLine(
                ProjectUtils.canvasBounds.left,
                y,
                ProjectUtils.canvasBounds.right,
                y,
                mPaintLine
            )
            y += gridSize
        }
        // Pops the matrix save, then the layer, compositing the clipped grid onto the view.
        canvas.restore()
        canvas.restore()
    }

}
