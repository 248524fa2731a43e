package com.caldadex.drawanimation.ui.detail

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import app.color.ColorPickerDialog
import app.util.ProjectUtils
import com.caldadex.drawanimation.ProAnimApp
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.model.LayerData
import com.caldadex.drawanimation.model.PageData
import com.caldadex.drawanimation.model.ProjectData
import com.caldadex.drawanimation.model.toLayerEntity
import com.caldadex.drawanimation.model.toPageEntity
import com.caldadex.drawanimation.model.toProjectEntity
import com.caldadex.drawanimation.room.DrawAnimationDatabase
import com.caldadex.drawanimation.tools.rowAt
import com.caldadex.drawanimation.ui.detail_main.DetailMainFragment
import com.caldadex.drawanimation.ui.home.HomeFragment
import com.caldadex.drawanimation.ui.main.MainActivity
import com.caldadex.drawanimation.utils.DrawUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowApplication
import java.io.File

/** Each editor tool from the app's start to what the reopened project shows on its layer. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditorToolsTest {
    private val app = RuntimeEnvironment.getApplication() as ProAnimApp
    private lateinit var activity: MainActivity
    private lateinit var editor: DetailFragment

    @Before
    @After
    fun closeDatabase() {
        DrawAnimationDatabase.instance?.close()
        DrawAnimationDatabase.instance = null
    }

    private fun settle(done: () -> Boolean = { true }) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    /** A 200 x 200 project with one page and one blank layer, opened from Home in the editor. */
    private fun open(create: Boolean = true) {
        if (create) {
            val project = ProjectData(id = "p1", width = 200, height = 200, fps = 12, name = "Walk")
            val page = PageData(id = "g1", projectId = project.id, isSelected = true)
            val layer = LayerData(id = "l1", name = "Layer 1", pageId = page.id)
            val db = DrawAnimationDatabase.getInstance(app)
            db.projectDao().insert(project.toProjectEntity())
            db.pageDao().insert(page.toPageEntity())
            db.layerDao().insert(layer.toLayerEntity())
            DrawUtils.saveLayerBitmap(app, layer, project.id, Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888))
        } else activity.finish()
        app.isFirstLaunch = false
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        val home = activity.supportFragmentManager.findFragmentById(R.id.frameID) as HomeFragment
        ProjectUtils.canvasBounds = RectF(0f, 0f, 200f, 200f)
        home.addFragmentToActivity(DetailMainFragment().apply { arguments = Bundle().apply { putString("PROJECT_ID", "p1") } })
        settle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as DetailMainFragment
        editor = host.childFragmentManager.findFragmentById(R.id.frag_container) as DetailFragment
        settle { editor.binding.layoutDraw.indexPage >= 0 }
    }

    /** Leaves the editor once the layer file shows [saved], then opens the project again. */
    private fun reopen(saved: (Bitmap) -> Boolean) {
        settle { saved(BitmapFactory.decodeFile(DrawUtils.layerFile(app, "p1", "g1", "l1").path)) }
        open(create = false)
    }

    private fun layer(): Bitmap {
        val page = editor.binding.layoutDraw.listPageView[editor.binding.layoutDraw.indexPage]
        return page.layerViews[page.indexLayer].layerBitmap!!
    }

    /** A finger through canvas points (view coordinates of the canvas), each step 10 ms apart. */
    private fun touch(vararg points: Pair<Float, Float>) {
        val draw = editor.binding.layoutDraw
        val time = SystemClock.uptimeMillis()
        points.forEachIndexed { i, (x, y) ->
            val p = floatArrayOf(x, y).also { draw.frameDrawView.matrixFrame.mapPoints(it) }
            val action = when (i) {
                0 -> MotionEvent.ACTION_DOWN
                points.size - 1 -> MotionEvent.ACTION_UP
                else -> MotionEvent.ACTION_MOVE
            }
            draw.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10L, action, p[0], p[1], 0))
        }
        settle()
    }

    private fun line(from: Pair<Float, Float>, to: Pair<Float, Float>, steps: Int = 8) =
        (0..steps).map { from.first + (to.first - from.first) * it / steps to from.second + (to.second - from.second) * it / steps }

    /** Moves a sheet's slider to value, as a drag that ends on it. */
    private fun slide(seekBar: android.widget.SeekBar, value: Int) {
        seekBar.progress = value
        shadowOf(seekBar).onSeekBarChangeListener.onStopTrackingTouch(seekBar)
        settle()
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : Fragment> sheet(tag: String, host: Fragment = editor): T {
        settle()
        return host.childFragmentManager.findFragmentByTag(tag) as T
    }

    /** Picks the hue's full colour in the picker's square, then closes the picker. */
    private fun pickRed(picker: ColorPickerDialog) {
        picker.binding.btnBackPopup.performClick()
        settle()
        val square = picker.binding.svView
        square.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, square.width - 1f, 0f, 0))
        picker.dismiss()
        settle()
    }

    @Test
    fun colourFillFillsAnEnclosedArea() {
        open()
        // A closed outline with the brush.
        touch(*(line(40f to 40f, 160f to 40f) + line(160f to 40f, 160f to 160f) + line(160f to 160f, 40f to 160f)
            + line(40f to 160f, 40f to 40f)).toTypedArray())
        editor.binding.fillToolButton.performClick()
        editor.binding.fillColorButton.performClick()
        pickRed(sheet("ColorPickerDialog"))
        editor.binding.fillThresholdText.performClick()
        val threshold = sheet<app.colorfill.ColorFillThresholdDialog>("b")
        slide(threshold.binding.seekBar, 40)
        threshold.dismiss()
        assertEquals("40", editor.binding.fillThresholdText.text.toString())

        touch(100f to 100f, 100f to 100f)
        assertEquals(Color.RED, layer().getPixel(100, 100))
        assertEquals(Color.RED, layer().getPixel(60, 140))
        assertEquals(0, layer().getPixel(20, 20))
        assertEquals(Color.BLACK, layer().getPixel(40, 100))

        reopen { it.getPixel(100, 100) == Color.RED }
        assertEquals(Color.RED, layer().getPixel(100, 100))
        assertEquals(0, layer().getPixel(20, 180))
        val fill = editor.projectSettings.fillColorData
        assertEquals(40 to Color.RED, fill.threshold to fill.color)
    }

    @Test
    fun shapesAreDrawnWithTheirStrokeSizes() {
        open()
        editor.binding.shapeButton.performClick()
        fun pickShape(position: Int) {
            editor.binding.shapeTools.shapeSelectButton.performClick()
            sheet<app.shape.list.ShapeListFragment>("e").binding.rvShape.rowAt(position).performClick()
            settle()
        }
        fun strokeSize(size: Int) {
            editor.binding.shapeTools.shapeCancelButton.performClick()
            val sheet = sheet<app.shape.size.ShapeSizeFragment>("c")
            slide(sheet.binding.seekBar, size)
            sheet.dismiss()
            settle()
        }
        // A rectangle 6 wide, committed by a tap beside it.
        pickShape(2)
        touch(*line(40f to 40f, 100f to 100f).toTypedArray())
        strokeSize(6)
        touch(150f to 20f, 150f to 20f)
        // An oval 20 wide, committed when another tool is picked.
        pickShape(3)
        touch(*line(110f to 110f, 180f to 180f).toTypedArray())
        strokeSize(20)
        assertEquals("20", editor.binding.shapeTools.shapeStrokeText.text.toString())
        editor.binding.brushToolButton.performClick()
        settle()

        fun check(bitmap: Bitmap) {
            assertNotEquals(0, bitmap.getPixel(40, 70))
            assertEquals(0, bitmap.getPixel(46, 70))
            assertEquals(0, bitmap.getPixel(70, 70))
            assertNotEquals(0, bitmap.getPixel(118, 145))
            assertEquals(0, bitmap.getPixel(145, 145))
        }
        check(layer())
        reopen { it.getPixel(118, 145) != 0 }
        check(layer())
        val shape = editor.projectSettings.shapeData
        assertEquals("SHAPE_4" to 20, shape.shapeId to shape.shapeStroke)
    }
}
