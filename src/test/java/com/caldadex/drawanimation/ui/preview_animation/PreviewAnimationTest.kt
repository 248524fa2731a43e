package com.caldadex.drawanimation.ui.preview_animation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.util.ProjectUtils
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.model.LayerData
import com.caldadex.drawanimation.model.PageData
import com.caldadex.drawanimation.model.ProjectData
import com.caldadex.drawanimation.model.toLayerEntity
import com.caldadex.drawanimation.model.toPageEntity
import com.caldadex.drawanimation.model.toProjectEntity
import com.caldadex.drawanimation.room.DrawAnimationDatabase
import com.caldadex.drawanimation.ui.main.MainActivity
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PreviewAnimationTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Stands for the editor's host: the editor and the preview take turns in its container. */
    class Host : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context).apply { id = CONTAINER }
    }

    companion object {
        val CONTAINER = View.generateViewId()
    }

    @Before
    @After
    fun closeDatabase() {
        DrawAnimationDatabase.instance?.close()
        DrawAnimationDatabase.instance = null
    }

    /** A layer file as the editor writes it: transparent but for one black 10 x 10 square at x. */
    private fun layer(pageId: String, id: String, index: Int, x: Int): LayerData {
        val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
        for (px in x until x + 10) for (py in 0 until 10) bitmap.setPixel(px, py, Color.BLACK)
        val dir = File(app.getDir("p1", Context.MODE_PRIVATE), pageId).apply { mkdirs() }
        File(dir, "$id.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return LayerData(id = id, name = id, pageId = pageId, indexLayer = index)
    }

    @Test
    fun playsEveryPageOverTheBackgroundAtTheProjectFps() {
        val db = DrawAnimationDatabase.getInstance(app)
        db.projectDao().insert(ProjectData(id = "p1", width = 40, height = 30, fps = 4, name = "Walk", backgroundColor = Color.YELLOW).toProjectEntity())
        val layers = listOf(layer("a", "a0", 0, 0), layer("b", "b0", 0, 10), layer("c", "c0", 0, 20))
        listOf("a", "b", "c").forEachIndexed { i, id -> db.pageDao().insert(PageData(id = id, projectId = "p1", indexPage = i).toPageEntity()) }
        layers.forEach { db.layerDao().insert(it.toLayerEntity()) }
        ProjectUtils.canvasBounds = RectF(0f, 0f, 40f, 30f)

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val host = Host()
        activity.supportFragmentManager.beginTransaction().replace(R.id.frameID, host).commitNow()
        val editor = Fragment()
        host.childFragmentManager.beginTransaction().replace(CONTAINER, editor).commitNow()
        val preview = PreviewAnimationFragment().apply {
            arguments = Bundle().apply {
                putString("PROJECT_ID", "p1")
                putInt("NUM_FPS", 4)
                putBoolean("IS_PREMIUM", true)
            }
        }
        host.childFragmentManager.beginTransaction().replace(CONTAINER, preview).addToBackStack(null).commit()

        val end = System.currentTimeMillis() + 20000
        while (preview.view?.let { preview.binding.layoutLoading.visibility } != View.GONE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val animation = preview.binding.ivFrameAnimation.drawable as AnimationDrawable
        assertEquals(3, animation.numberOfFrames)
        // Each frame is one page, in page order: black where its layer has its square.
        val squares = listOf(0, 10, 20)
        for (i in 0 until 3) {
            assertEquals(250, animation.getDuration(i))
            val frame = (animation.getFrame(i) as BitmapDrawable).bitmap
            assertEquals(40 to 30, frame.width to frame.height)
            for (x in squares) {
                assertEquals("page $i at x $x", x == squares[i], frame.getPixel(x + 5, 5) == Color.BLACK)
            }
        }
        assertTrue(animation.isRunning)
        assertEquals(Color.YELLOW, (preview.binding.imgBackground.background as ColorDrawable).color)

        // Play/stop.
        preview.binding.ivPlayStop.performClick()
        assertFalse(animation.isRunning)
        preview.binding.ivPlayStop.performClick()
        assertTrue(animation.isRunning)

        // Back returns to the editor.
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(host.childFragmentManager.findFragmentById(CONTAINER) === editor)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.frameID) === host)
    }
}
