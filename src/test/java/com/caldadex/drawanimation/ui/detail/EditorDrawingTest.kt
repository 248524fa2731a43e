package com.caldadex.drawanimation.ui.detail

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.RectF
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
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
import com.caldadex.drawanimation.ui.custom_view.details.LayerView
import com.caldadex.drawanimation.ui.detail_main.DetailMainFragment
import com.caldadex.drawanimation.ui.home.HomeFragment
import com.caldadex.drawanimation.ui.main.MainActivity
import com.caldadex.drawanimation.utils.DrawUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditorDrawingTest {
    private val app = RuntimeEnvironment.getApplication() as ProAnimApp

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

    /** A 200 x 200 project with one page and one blank layer, written as create-project does. */
    private fun createProject(): ProjectData {
        val project = ProjectData(id = "p1", width = 200, height = 200, fps = 12, name = "Walk")
        val page = PageData(id = "g1", projectId = project.id, isSelected = true)
        val layer = LayerData(id = "l1", name = "Layer 1", pageId = page.id)
        val db = DrawAnimationDatabase.getInstance(app)
        db.projectDao().insert(project.toProjectEntity())
        db.pageDao().insert(page.toPageEntity())
        db.layerDao().insert(layer.toLayerEntity())
        DrawUtils.saveLayerBitmap(app, layer, project.id, Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888))
        return project
    }

    /** From the app's start to Home, which opens the project in the editor host. */
    private fun openEditor(projectId: String): Pair<MainActivity, DetailFragment> {
        app.isFirstLaunch = false
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        val home = activity.supportFragmentManager.findFragmentById(R.id.frameID) as HomeFragment
        ProjectUtils.canvasBounds = RectF(0f, 0f, 200f, 200f)
        home.addFragmentToActivity(DetailMainFragment().apply {
            arguments = Bundle().apply { putString("PROJECT_ID", projectId) }
        })
        settle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as DetailMainFragment
        val editor = host.childFragmentManager.findFragmentById(R.id.frag_container) as DetailFragment
        settle { editor.binding.layoutDraw.indexPage >= 0 }
        return activity to editor
    }

    private fun layerView(editor: DetailFragment): LayerView {
        val draw = editor.binding.layoutDraw
        val page = draw.listPageView[draw.indexPage]
        return page.layerViews[page.indexLayer]
    }

    /** A finger moved through the canvas points, in view coordinates of the drawing view. */
    private fun stroke(editor: DetailFragment, vararg canvasPoints: Pair<Float, Float>) {
        val draw = editor.binding.layoutDraw
        val matrix = draw.frameDrawView.matrixFrame
        val time = SystemClock.uptimeMillis()
        canvasPoints.forEachIndexed { i, (x, y) ->
            val point = floatArrayOf(x, y).also { matrix.mapPoints(it) }
            val action = when (i) {
                0 -> MotionEvent.ACTION_DOWN
                canvasPoints.size - 1 -> MotionEvent.ACTION_UP
                else -> MotionEvent.ACTION_MOVE
            }
            val event = MotionEvent.obtain(time, time + i * 10L, action, point[0], point[1], 0)
            draw.dispatchTouchEvent(event)
            event.recycle()
        }
        settle()
    }

    private fun layerFile(projectId: String) = DrawUtils.layerFile(app, projectId, "g1", "l1")

    @Test
    fun strokeIsSavedAndReloads() {
        val project = createProject()
        val (_, editor) = openEditor(project.id)
        val before = layerFile(project.id).readBytes()
        stroke(editor, 20f to 100f, 60f to 100f, 100f to 100f, 140f to 100f, 180f to 100f)
        assertEquals(Color.BLACK, layerView(editor).layerBitmap!!.getPixel(100, 100))
        settle { !layerFile(project.id).readBytes().contentEquals(before) }
        val saved = BitmapFactory.decodeFile(layerFile(project.id).path)
        assertEquals(Color.BLACK, saved.getPixel(100, 100))
        assertEquals(0, saved.getPixel(100, 20))
    }
}
