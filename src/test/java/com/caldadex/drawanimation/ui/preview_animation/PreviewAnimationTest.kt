/*
 * Checks the animation preview reached from the editor. The project has three pages of 40 x 30
 * layers, each layer transparent but for a black square at its own x, over a yellow background at
 * 4 FPS. Home adds the editor host for the project, and the editor's btnPaintPalette button
 * replaces the editor with PreviewAnimationFragment. The test reads back the AnimationDrawable the
 * preview builds, toggles play, and goes back to the editor. Native graphics mode makes the frame
 * bitmaps hold real pixels.
 */
package com.caldadex.drawanimation.ui.preview_animation

import com.caldadex.drawanimation.AppTest
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Looper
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
import com.caldadex.drawanimation.ui.detail.DetailFragment
import com.caldadex.drawanimation.ui.detail_main.DetailMainFragment
import com.caldadex.drawanimation.ui.home.HomeFragment
import com.caldadex.drawanimation.ui.main.MainActivity
import com.caldadex.drawanimation.utils.DrawUtils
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
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PreviewAnimationTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication() as ProAnimApp

    /** A layer as the editor saves it: transparent but for one black 10 x 10 square at x. */
    private fun layer(pageId: String, id: String, index: Int, x: Int): LayerData {
        val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
        // A square spans x to x + 9 and y 0 to 9; for example, x = 10 fills columns 10 to 19.
        for (px in x until x + 10) for (py in 0 until 10) bitmap.setPixel(px, py, Color.BLACK)
        // The bitmap is saved under p1 right away, so every layer file exists before the editor
        // loads.
        return LayerData(id = id, name = id, pageId = pageId, indexLayer = index).also { DrawUtils.saveLayerBitmap(app, it, "p1", bitmap) }
    }

    private fun shownInHost(activity: MainActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as DetailMainFragment)
            .childFragmentManager.findFragmentById(R.id.frag_container)

    @Test
    fun playsEveryPageWithItsLayersOverTheBackgroundAtTheProjectFps() {
        val db = DrawAnimationDatabase.getInstance(app)
        db.projectDao().insert(ProjectData(id = "p1", width = 40, height = 30, fps = 4, name = "Walk", backgroundColor = Color.YELLOW).toProjectEntity())
        // Page b has two layers; no square of a page overlaps another page's.
        val layers = listOf(layer("a", "a0", 0, 0), layer("b", "b0", 0, 10), layer("b", "b1", 1, 20), layer("c", "c0", 0, 30))
        // Pages a, b and c get indexPage 0, 1 and 2, which is the frame order the test expects.
        listOf("a", "b", "c").forEachIndexed { i, id -> db.pageDao().insert(PageData(id = id, projectId = "p1", indexPage = i).toPageEntity()) }
        layers.forEach { db.layerDao().insert(it.toLayerEntity()) }

        // From the app's start, Home opens the project in the editor, whose preview button opens the preview.
        app.isFirstLaunch = false
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle { activity.supportFragmentManager.findFragmentById(R.id.frameID) is HomeFragment }
        ProjectUtils.canvasBounds = RectF(0f, 0f, 40f, 30f)
        (activity.supportFragmentManager.findFragmentById(R.id.frameID) as HomeFragment)
            .addFragmentToActivity(DetailMainFragment().apply { arguments = Bundle().apply { putString("PROJECT_ID", "p1") } })
        // Waits for all three pages to be in the editor before the preview is opened.
        settle { (shownInHost(activity) as? DetailFragment)?.projectData?.listPage?.size == 3 }
        (shownInHost(activity) as DetailFragment).binding.btnPaintPalette.performClick()
        // The preview counts as ready once its image view holds an AnimationDrawable.
        settle { (shownInHost(activity) as? PreviewAnimationFragment)?.binding?.ivFrameAnimation?.drawable is AnimationDrawable }
        val preview = shownInHost(activity) as PreviewAnimationFragment

        val animation = preview.binding.ivFrameAnimation.drawable as AnimationDrawable
        assertEquals(3, animation.numberOfFrames)
        // Each frame is one page, in page order, with all its layers: black where a layer has its square.
        val squares = listOf(listOf(0), listOf(10, 20), listOf(30))
        for (i in 0 until 3) {
            // 250 ms per frame is 1000 ms divided by the project's 4 FPS.
            assertEquals(250, animation.getDuration(i))
            val frame = (animation.getFrame(i) as BitmapDrawable).bitmap
            assertEquals(40 to 30, frame.width to frame.height)
            for (x in listOf(0, 10, 20, 30)) {
                // Sampling at (x + 5, 5) reads the centre of each possible square: page 1 must be
                // black at 15 and 25 only, which shows that both its layers are drawn into one
                // frame.
                assertEquals("page $i at x $x", x in squares[i], frame.getPixel(x + 5, 5) == Color.BLACK)
            }
        }
        assertTrue(animation.isRunning)
        // The project's backgroundColor is set on the background view behind the animation.
        assertEquals(Color.YELLOW, (preview.binding.imgBackground.background as ColorDrawable).color)

        // Play/stop.
        preview.binding.ivPlayStop.performClick()
        // ivPlayStop toggles the running state of the same drawable, which is checked in both
        // directions.
        assertFalse(animation.isRunning)
        preview.binding.ivPlayStop.performClick()
        assertTrue(animation.isRunning)

        // Back returns to the editor on the project.
        activity.onBackPressedDispatcher.onBackPressed()
        // Back leaves the preview, and the editor shows p1 again with its three pages loaded.
        settle { (shownInHost(activity) as? DetailFragment)?.projectData?.listPage?.size == 3 }
        assertEquals("p1", (shownInHost(activity) as DetailFragment).projectId)
    }
}
