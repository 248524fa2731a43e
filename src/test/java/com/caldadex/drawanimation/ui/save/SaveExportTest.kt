/*
 * Exports a three-page project through the app's save sheet and checks the files written, one test
 * per file type. openSave seeds project p1's database rows and layer PNGs and sets
 * ProjectUtils.canvasBounds. It then opens the project menu, taps Save and waits for
 * SaveFirstFragment to list three pages. A test may pick a file type with pickType or pages with
 * the page list, and export then starts the export and waits for SaveFinishFragment. Images are
 * decoded with Robolectric's native graphics so their pixels are real, GIF and MP4 files are
 * measured with an ffprobe program that must be on PATH, and every test ends by checking the share
 * intent.
 */
package com.caldadex.drawanimation.ui.save

import com.caldadex.drawanimation.AppTest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.adapter.FileTypeFragment
import app.page.PageListFragment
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
import com.caldadex.drawanimation.ui.more_project.MoreProjectFragment
import com.caldadex.drawanimation.ui.save.save_finish.SaveFinishFragment
import com.caldadex.drawanimation.ui.save.save_first.SaveFirstFragment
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
import java.io.File
import java.io.FileOutputStream

/** Export from the save sheet of a three-page project, one test per file type. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SaveExportTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The canvas size in pixels; every exported image or video frame is expected to be exactly 64
     * by 48.
     */
    private val width = 64
    private val height = 48
    /**
     * Page i is filled with pageColors[i], so the centre pixel of an exported image tells which
     * page it came from.
     */
    private val pageColors = listOf(Color.RED, Color.GREEN, Color.BLUE)
    /**
     * Both are set by openSave, which each test must call first; assertShares reads the intents
     * this activity started.
     */
    private lateinit var activity: MainActivity
    private lateinit var save: SaveFragment

    /**
     * Up to 1500 rounds of idling the main looper, checking value and sleeping 20 ms (about 30
     * seconds plus idle time) return the first non-null result. The sleeps give work on other
     * threads time to finish, and running out throws an AssertionError naming what was awaited.
     */
    private fun <T> waitFor(what: String, value: () -> T?): T {
        repeat(1500) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * From the app's start: a project of three drawn pages (rows and layer PNGs as the editor
     * writes them, canvas set as when the editor is open), then the save sheet from its project menu.
     */
    private fun openSave(): SaveFirstFragment {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val db = DrawAnimationDatabase.getInstance(app)
        db.projectDao().insert(ProjectData(id = "p1", width = width, height = height, fps = 10, name = "Walk").toProjectEntity())
        pageColors.forEachIndexed { i, color ->
            db.pageDao().insert(PageData(id = "page$i", projectId = "p1", indexPage = i).toPageEntity())
            db.layerDao().insert(LayerData(id = "layer$i", name = "Layer 1", pageId = "page$i").toLayerEntity())
            // Layer files live in the project's private directory, in a folder named after the
            // page, with a file named after the layer; for example, page1/layer1.png is the green
            // page.
            val file = File(File(app.getDir("p1", Context.MODE_PRIVATE), "page$i"), "layer$i.png")
            file.parentFile!!.mkdirs()
            val drawing = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
            FileOutputStream(file).use { drawing.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // Covers the whole 64 by 48 canvas; the size checks below expect exports of exactly this
        // size.
        ProjectUtils.canvasBounds = RectF(0f, 0f, width.toFloat(), height.toFloat())
        // The editor's project menu opens the save sheet.
        val menu = MoreProjectFragment().apply { arguments = Bundle().apply { putString("PROJECT_ID", "p1") } }
        menu.show(activity.supportFragmentManager, "c")
        shadowOf(Looper.getMainLooper()).idle()
        menu.requireView().findViewById<View>(R.id.moreProjectSave).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The save sheet is a child of the menu under tag "SaveFragment"; the cast fails if the
        // tap did not open it.
        save = menu.childFragmentManager.findFragmentByTag("SaveFragment") as SaveFragment
        // The page list may fill in later, so the first screen is returned only once it holds all
        // three pages.
        return waitFor("the pages") {
            (save.childFragmentManager.findFragmentById(R.id.containerLayout) as? SaveFirstFragment)?.takeIf { it.pages.size == 3 }
        }
    }

    private fun row(recycler: RecyclerView, position: Int): View {
        // An exact 480 by 800 measure and layout make the list create its visible rows; without
        // them there is no view holder and the !! throws.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 480, 800)
        return recycler.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun pickType(first: SaveFirstFragment, name: String) {
        first.binding.lvExportGif.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The lvExportGif row opens a FileTypeFragment among the first screen's children; single()
        // fails unless exactly one is shown.
        val picker = first.childFragmentManager.fragments.filterIsInstance<FileTypeFragment>().single()
        // Rows are assumed to be in the order PNG, JPG, GIF, MP4, so "GIF" taps position 2; an
        // unknown name gives index -1 and no row.
        row(picker.binding.recyclerView, listOf("PNG", "JPG", "GIF", "MP4").indexOf(name)).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(name, first.binding.tvPng.text)
    }

    private fun export(first: SaveFirstFragment): SaveFinishFragment {
        // Tapping lvBack starts the export, so it must be enabled at this point.
        assertTrue(first.binding.lvBack.isEnabled)
        first.binding.lvBack.performClick()
        return waitFor("the finish screen") {
            // Requiring the view ensures the finish screen's binding can be read.
            save.childFragmentManager.fragments.filterIsInstance<SaveFinishFragment>().singleOrNull()?.takeIf { it.view != null }
        }
    }

    /** Share sends every saved file. */
    private fun assertShares(finish: SaveFinishFragment, paths: List<String>) {
        finish.binding.btnShare.performClick()
        // Robolectric records each activity started; the share button must start a chooser that
        // wraps the actual send intent.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        // The shared URIs must name the saved files in the same order as the finish screen holds
        // them.
        assertEquals(paths, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java)!!.map { it.path })
    }

    private fun decode(path: String): Bitmap {
        assertTrue(path, File(path).exists())
        return BitmapFactory.decodeFile(path)
    }

    /** ffprobe's frame count, size and frame rate of the first video stream. */
    private fun probe(path: String): String {
        assertTrue(path, File(path).exists())
        // -count_frames decodes the whole stream so nb_read_frames is the real frame count, and
        // default=nw=1 prints bare key=value lines.
        val process = ProcessBuilder("ffprobe", "-v", "error", "-count_frames", "-select_streams", "v:0",
            "-show_entries", "stream=nb_read_frames,width,height,r_frame_rate", "-of", "default=nw=1", path)
            .redirectErrorStream(true).start()
        // Lines are sorted and joined by spaces so their order does not matter, giving for example
        // "height=48 nb_read_frames=3 r_frame_rate=10/1 width=64". Errors are merged in, so a
        // failure shows in the assertion message.
        return process.inputStream.bufferedReader().readText().trim().lines().sorted().joinToString(" ")
    }

    @Test
    fun pngOfPagesOneAndThree() {
        val first = openSave()
        assertEquals("PNG", first.binding.tvPng.text)
        // The lvExportVideo row opens the page list here.
        first.binding.lvExportVideo.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = first.childFragmentManager.fragments.filterIsInstance<PageListFragment>().single()
        // Tapping the second page's checkbox leaves pages 1 and 3, so all pages start checked.
        row(picker.binding.recyclerView, 1).findViewById<View>(R.id.checkBox).performClick()
        picker.binding.confirmButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Pages: 1, 3", first.binding.tvPage.text)

        val finish = export(first)
        val paths = finish.imagePaths.map { it.path!! }
        assertEquals(2, paths.size)
        // Pages 1 and 3 were filled red and blue; PNG is lossless, so their centre pixels must
        // match exactly.
        paths.zip(listOf(Color.RED, Color.BLUE)).forEach { (path, color) ->
            assertTrue(path, path.startsWith(File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), "Draw Animation").path) && path.endsWith(".png"))
            val image = decode(path)
            assertEquals(width to height, image.width to image.height)
            assertEquals(color, image.getPixel(width / 2, height / 2))
        }
        assertEquals(View.VISIBLE, finish.binding.ctlAfterSavingParentForImage.visibility)
        assertEquals(2, finish.binding.rcImageSave.adapter!!.itemCount)
        assertShares(finish, paths)
    }

    @Test
    fun jpgOfAllPages() {
        val first = openSave()
        pickType(first, "JPG")
        val finish = export(first)
        val paths = finish.imagePaths.map { it.path!! }
        assertEquals(3, paths.size)
        paths.zip(pageColors).forEach { (path, color) ->
            assertTrue(path, path.endsWith(".jpg"))
            val image = decode(path)
            assertEquals(width to height, image.width to image.height)
            val pixel = image.getPixel(width / 2, height / 2)
            // JPEG is lossy, so red and blue need only be within 15 of the page colour; for
            // example, a red page passes with red 250 and blue 3, and green is not checked.
            assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.red(color)) < 16 && Math.abs(Color.blue(pixel) - Color.blue(color)) < 16)
        }
        assertEquals("Image JPG", finish.binding.tvPreviewType.text)
        assertShares(finish, paths)
    }

    @Test
    fun gifOfThreeFramesAtTheProjectFps() {
        val first = openSave()
        pickType(first, "GIF")
        val finish = export(first)
        // Three pages give three frames, at the 10 FPS set on the project in openSave.
        assertEquals("height=$height nb_read_frames=3 r_frame_rate=10/1 width=$width", probe(finish.gifPath))
        assertEquals(View.VISIBLE, finish.binding.ctlAfterSavingParentForGif.visibility)
        assertEquals("FPS: 10", finish.binding.tvVideoFps.text)
        // A tap before or after Glide has set the drawable starts or stops the GIF.
        finish.binding.imageViewGif.performClick()
        assertShares(finish, listOf(finish.gifPath))
    }

    @Test
    fun mp4OfThreeFramesAtTheProjectFps() {
        val first = openSave()
        pickType(first, "MP4")
        val finish = export(first)
        assertTrue(finish.videoPath, finish.videoPath.endsWith(".mp4"))
        // The MP4 must hold the same three frames at 10 FPS as the GIF.
        assertEquals("height=$height nb_read_frames=3 r_frame_rate=10/1 width=$width", probe(finish.videoPath))
        assertEquals(View.VISIBLE, finish.binding.ctlAfterSavingParentForVideo.visibility)
        assertEquals("Video MP4", finish.binding.tvPreviewType.text)
        assertShares(finish, listOf(finish.videoPath))
    }
}
