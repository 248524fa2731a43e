/*
 * Tests the shape grid, the shape stroke-size slider and the color fill threshold slider, each
 * shown through showTool with its starting value in the arguments. The grid test checks that the
 * passed shape is marked and that a click returns it and closes the sheet. The slider tests set
 * progress from code, which fires the per-change callback, and use dragEnd to fire the separate
 * end-of-drag callback.
 */
package com.caldadex.drawanimation.tools

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import app.colorfill.ColorFillThresholdDialog
import app.shape.list.ShapeListFragment
import app.shape.size.ShapeSizeFragment
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.model.ShapeItemData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Touches the seekbar and lets go, as the end of a drag. */
fun dragEnd(seekBar: android.view.View) {
    // Both events hit the bar's horizontal middle at y = 1, DOWN at time 0 and UP at time 10, so
    // the bar sees a press and release inside its bounds.
    val x = seekBar.width / 2f
    seekBar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, 1f, 0))
    seekBar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, x, 1f, 0))
}

@RunWith(RobolectricTestRunner::class)
class ShapeAndFillDialogsTest {
    @Test
    fun shapeListMarksTheCurrentShapeAndHandsBackThePickedOne() {
        var picked: ShapeItemData? = null
        // SHAPE_7 is passed as the current shape; of the eight shapes it sits at position 6.
        val dialog = showTool(ShapeListFragment().apply { selectionListener = { picked = it } },
            Bundle().apply { putString("SHAPE_ID", "SHAPE_7") })
        val grid = dialog.binding.rvShape
        // Layout at 1000x1000 binds the cells so their view holders can be found.
        grid.measure(0, 0); grid.layout(0, 0, 1000, 1000)
        assertEquals(8, grid.adapter!!.itemCount)
        assertTrue(grid.findViewHolderForAdapterPosition(6)!!.itemView.isSelected)
        assertFalse(grid.findViewHolderForAdapterPosition(0)!!.itemView.isSelected)
        grid.findViewHolderForAdapterPosition(6)!!.itemView.performClick()
        idle()
        assertEquals("SHAPE_7", picked!!.id)
        assertEquals(R.drawable.ic_img_shape_7, picked!!.thumb)
        // The picked shape is the filled form, not the stroke one.
        assertFalse(picked!!.isStroke)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun shapeStrokeSizeReportsEverySizeAndTheEndOfTheDrag() {
        val sizes = mutableListOf<Int>()
        var ended = 0
        val dialog = showTool(ShapeSizeFragment().apply {
            selectionListener = { sizes += it }
            sizeListener = { ended++ }
        }, Bundle().apply { putInt("SHAPE_SIZE", 150) })
        assertEquals(150, dialog.binding.seekBar.progress)
        // Setting progress from code reports the size at once, but the end-of-drag listener waits
        // for a touch, as the next checks show.
        dialog.binding.seekBar.progress = 120
        assertEquals(listOf(120), sizes)
        assertEquals(120, dialog.shapeSize)
        assertEquals(0, ended)
        dragEnd(dialog.binding.seekBar)
        // The drag end is reported once, separately from the size changes.
        assertEquals(1, ended)
    }

    @Test
    fun fillThresholdReportsTheThreshold() {
        val values = mutableListOf<Int>()
        val dialog = showTool(ColorFillThresholdDialog().apply { onProgressChanged = { values += it } },
            Bundle().apply { putInt("COLOR_FILL_THRESHOLD", 50) })
        assertEquals(50, dialog.binding.seekBar.progress)
        // Only the change is reported; the starting value of 50 is not.
        dialog.binding.seekBar.progress = 80
        assertEquals(listOf(80), values)
    }
}
