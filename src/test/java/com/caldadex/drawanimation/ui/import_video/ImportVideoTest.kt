/*
 * Runs the editor's video import on real video files. makeVideo renders a test pattern with the
 * ffmpeg command and registers the clip's length with Robolectric's metadata shadow. openImport
 * seeds a one-page project, opens it in the editor, answers the video picker with the file and
 * returns the ImportVideoFragment sheet. The tests then trim on the sheet's timeline and import,
 * or cancel partway, and check the editor's page list, the page and layer rows and the files under
 * the project's private directory. Because the import works off the main thread, settleImport
 * mixes main-looper idling with real sleeps up to 30 seconds.
 */
package com.caldadex.drawanimation.ui.import_video

import com.caldadex.drawanimation.AppTest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import app.util.ProjectUtils
import com.arthenica.ffmpegkit.SessionState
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
import java.io.File
import java.nio.file.Files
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
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class ImportVideoTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication() as ProAnimApp
    /**
     * A getter, so each use asks getInstance for the database instead of holding one value.
     */
    private val db get() = DrawAnimationDatabase.getInstance(app)

    /** A video made on this machine with Debian's ffmpeg; the host's metadata reader learns its length. */
    private fun makeVideo(source: String, durationMs: Long): File {
        val file = File(Files.createTempDirectory("video").toFile(), "clip in.mp4")
        // The lavfi input makes ffmpeg generate frames from a filter description such as testsrc
        // instead of reading a file; yuv420p fixes the output pixel format.
        val process = ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", source, "-pix_fmt", "yuv420p", file.path)
            .redirectErrorStream(true).start()
        // The process output becomes the assertion message, so a failed ffmpeg run shows its
        // errors; the exit code must be 0.
        assertEquals(process.inputStream.bufferedReader().readText(), 0, process.waitFor())
        // The duration is stored as a string of milliseconds under the file's path, for example
        // "2000" for the 2 second clip.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(file.path), MediaMetadataRetriever.METADATA_KEY_DURATION, "$durationMs")
        return file
    }

    private fun settleImport(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        while (!until() && System.currentTimeMillis() < end) {
            // Each pass runs the main-looper tasks due within 20 ms and then sleeps 20 ms of real
            // time so background work can move on; after 30 s the final check fails with "timed
            // out".
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            Thread.sleep(20)
        }
        assertTrue("timed out", until())
    }

    /**
     * From the app's start, Home opens a project of one page in the editor, whose Video button
     * picks the video.
     */
    private fun openImport(video: File, width: Int, height: Int, fps: Int): Pair<DetailFragment, ImportVideoFragment> {
        // The project has exactly one page, page0, whose one layer is blank and sized to the
        // project, so the canvas size is the size the imported frames are checked against.
        val layer = LayerData(id = "layer0", name = "Layer 1", pageId = "page0")
        db.projectDao().insert(ProjectData(id = "p1", width = width, height = height, fps = fps, name = "Walk").toProjectEntity())
        db.pageDao().insert(PageData(id = "page0", projectId = "p1").toPageEntity())
        db.layerDao().insert(layer.toLayerEntity())
        DrawUtils.saveLayerBitmap(app, layer, "p1", Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888))
        app.isFirstLaunch = false
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settleImport { activity.supportFragmentManager.findFragmentById(R.id.frameID) is HomeFragment }
        val home = activity.supportFragmentManager.findFragmentById(R.id.frameID) as HomeFragment
        // Set after Home shows and before the host is added, so the editor opens with the
        // project's own canvas size.
        ProjectUtils.canvasBounds = RectF(0f, 0f, width.toFloat(), height.toFloat())
        home.addFragmentToActivity(DetailMainFragment().apply { arguments = Bundle().apply { putString("PROJECT_ID", "p1") } })
        lateinit var editor: DetailFragment
        // The editor is captured inside the condition as soon as it exists, and the wait also
        // requires one loaded page, so the import starts from a project of exactly one page.
        settleImport {
            val host = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as? DetailMainFragment
            (host?.childFragmentManager?.findFragmentById(R.id.frag_container) as? DetailFragment)?.also { editor = it } != null &&
                editor.isAdded && editor.projectData.listPage.size == 1
        }
        // The Video button asks the host for a video; the host answers with the file.
        editor.binding.videoButton.performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals("video/*", pick.intent.type)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(video)))
        settleImport { editor.childFragmentManager.findFragmentByTag("ImportVideoFragment")?.isAdded == true }
        return editor to editor.childFragmentManager.findFragmentByTag("ImportVideoFragment") as ImportVideoFragment
    }

    @Test
    fun importsTheTrimmedPartAsPagesOfOneLayerEach() {
        val (editor, sheet) = openImport(makeVideo("testsrc=duration=2:size=320x240:rate=10", 2000), 160, 120, 5)
        val binding = sheet.binding
        // A positive totalTime means the sheet has read the video's length, so trimming waits for
        // it.
        settleImport { binding.timeLine.totalTime > 0 }
        // Scrub to 0.5 s and mark the start, to 1.5 s and mark the end, then import.
        binding.timeLine.scrollTo(500)
        binding.trimStart.performClick()
        binding.timeLine.scrollTo(1500)
        binding.trimEnd.performClick()
        binding.row.performClick()
        settleImport { editor.projectData.listPage.size > 1 }

        // One second at 5 FPS: five pages after the editor's one, of one layer each, each holding
        // one frame at the canvas size.
        val pages = editor.projectData.listPage.drop(1)
        // The source's 10 FPS rate does not set the count; the project's FPS does.
        assertEquals(5, pages.size)
        // The page rows can lag behind the editor's list, so the test waits until their indices
        // read 0 to 5 before checking their ids in editor order.
        settleImport { db.pageDao().getPagesByProjectId("p1").map { it.indexPage } == (0..5).toList() }
        assertEquals(listOf("page0") + pages.map { it.id }, db.pageDao().getPagesByProjectId("p1").map { it.id })
        val frames = pages.map { page ->
            val layer = page.listLayer.single()
            assertEquals(listOf(layer.id), db.layerDao().getLayersByPageId(page.id).map { it.id })
            // Each frame is read from the app's private p1 directory, in the page's folder, as the
            // layer id with .png, and must decode at 160 x 120.
            val file = File(File(app.getDir("p1", Context.MODE_PRIVATE), page.id), "${layer.id}.png")
            BitmapFactory.decodeFile(file.path).also { assertEquals(160 to 120, it.width to it.height) }
        }
        // The test pattern moves, so the frames differ.
        assertFalse(frames[0].sameAs(frames[4]))
        // The sheet is no longer added once the import has finished.
        assertFalse(sheet.isAdded)
    }

    @Test
    fun cancellingARunningImportLeavesNoPagesBehind() {
        // Long enough that ffmpeg is still writing frames when Cancel is tapped.
        val (editor, sheet) = openImport(makeVideo("testsrc=duration=30:size=640x480:rate=30", 30000), 640, 480, 30)
        val binding = sheet.binding
        settleImport { binding.timeLine.totalTime > 0 }
        // Only the end is marked, at 29000 ms; the start is left where the sheet put it.
        binding.timeLine.scrollTo(29000)
        binding.trimEnd.performClick()
        binding.row.performClick()
        val viewModel = sheet.importViewModel
        // Cancel is tapped only after the view model's ffmpeg session reports RUNNING, so it stops
        // a run in progress and not one that has not started.
        settleImport { viewModel.ffmpegSession?.state == SessionState.RUNNING }
        binding.cancelText.performClick()
        settleImport { viewModel.importVideoSuccess.value != null }

        // A cancelled import still publishes a value, and it must be an empty list of pages.
        assertEquals(emptyList<PageData>(), viewModel.importVideoSuccess.value)
        assertEquals(listOf("page0"), db.pageDao().getPagesByProjectId("p1").map { it.id })
        // Only page0's folder is left in the project directory, so frames written for new pages
        // must be gone, and the shared frames cache folder is waited on until it is removed.
        assertEquals(listOf("page0"), app.getDir("p1", Context.MODE_PRIVATE).list()!!.toList())
        settleImport { !File(app.cacheDir, "frames").exists() }
        assertEquals(listOf("page0"), editor.projectData.listPage.map { it.id })
        assertFalse(sheet.isAdded)
    }
}
