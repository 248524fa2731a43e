package com.caldadex.drawanimation.ui.import_video

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import app.util.ProjectUtils
import com.arthenica.ffmpegkit.SessionState
import com.caldadex.drawanimation.model.PageData
import com.caldadex.drawanimation.model.ProjectData
import com.caldadex.drawanimation.model.toPageEntity
import com.caldadex.drawanimation.model.toProjectEntity
import com.caldadex.drawanimation.room.DrawAnimationDatabase
import com.caldadex.drawanimation.ui.main.MainActivity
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
class ImportVideoTest {
    private val app = RuntimeEnvironment.getApplication()
    private val db get() = DrawAnimationDatabase.getInstance(app)

    @Before
    @After
    fun closeDatabase() {
        DrawAnimationDatabase.instance?.close()
        DrawAnimationDatabase.instance = null
    }

    /** A video made on this machine with Debian's ffmpeg; the host's metadata reader learns its length. */
    private fun makeVideo(source: String, durationMs: Long): File {
        val file = File(Files.createTempDirectory("video").toFile(), "clip in.mp4")
        val process = ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", source, "-pix_fmt", "yuv420p", file.path)
            .redirectErrorStream(true).start()
        assertEquals(process.inputStream.bufferedReader().readText(), 0, process.waitFor())
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(file.path), MediaMetadataRetriever.METADATA_KEY_DURATION, "$durationMs")
        return file
    }

    private fun settle(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        while (!until() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            Thread.sleep(20)
        }
        assertTrue("timed out", until())
    }

    /** The editor's state: a project with one page, its canvas, and the sheet opened on a picked video. */
    private fun openImport(video: File, fps: Int, received: MutableList<Any?>): ImportVideoFragment {
        db.projectDao().insert(ProjectData(id = "p1", width = 160, height = 120, fps = fps, name = "Walk").toProjectEntity())
        db.pageDao().insert(PageData(id = "page0", projectId = "p1").toPageEntity())
        ProjectUtils.canvasBounds = RectF(0f, 0f, 160f, 120f)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = ImportVideoFragment().apply {
            arguments = Bundle().apply {
                putString("VIDEO_PATH", Uri.fromFile(video).toString())
                putString("PROJECT_ID", "p1")
                putInt("NUM_FPS", fps)
            }
            detailNavigator = { received += it }
        }
        sheet.show(activity.supportFragmentManager, "ImportVideoFragment")
        shadowOf(Looper.getMainLooper()).idle()
        return sheet
    }

    @Test
    fun importsTheTrimmedPartAsPagesOfOneLayerEach() {
        val received = mutableListOf<Any?>()
        val sheet = openImport(makeVideo("testsrc=duration=2:size=320x240:rate=10", 2000), 5, received)
        val binding = sheet.binding
        settle { binding.timeLine.totalTime > 0 }
        // Scrub to 0.5 s and mark the start, to 1.5 s and mark the end, then import.
        binding.timeLine.scrollTo(500)
        binding.trimStart.performClick()
        binding.timeLine.scrollTo(1500)
        binding.trimEnd.performClick()
        binding.row.performClick()
        settle { received.isNotEmpty() }

        // One second at 5 FPS: five pages of one layer, each holding one frame at the canvas size.
        @Suppress("UNCHECKED_CAST")
        val pages = received.single() as List<PageData>
        assertEquals(5, pages.size)
        val frames = pages.map { page ->
            val layer = page.listLayer.single()
            assertEquals(page.id, db.pageDao().getPagesByProjectId("p1").single { it.id == page.id }.id)
            assertEquals(listOf(layer.id), db.layerDao().getLayersByPageId(page.id).map { it.id })
            val file = File(File(app.getDir("p1", Context.MODE_PRIVATE), page.id), "${layer.id}.png")
            BitmapFactory.decodeFile(file.path).also { assertEquals(160 to 120, it.width to it.height) }
        }
        // The test pattern moves, so the frames differ.
        assertFalse(frames[0].sameAs(frames[4]))
        assertFalse(sheet.isAdded)
    }

    @Test
    fun cancellingARunningImportLeavesNoPagesBehind() {
        val received = mutableListOf<Any?>()
        // Long enough that ffmpeg is still writing frames when Cancel is tapped.
        val sheet = openImport(makeVideo("testsrc=duration=30:size=640x480:rate=30", 30000), 30, received)
        ProjectUtils.canvasBounds = RectF(0f, 0f, 640f, 480f)
        val binding = sheet.binding
        settle { binding.timeLine.totalTime > 0 }
        binding.timeLine.scrollTo(29000)
        binding.trimEnd.performClick()
        binding.row.performClick()
        val viewModel = sheet.importViewModel
        settle { viewModel.ffmpegSession?.state == SessionState.RUNNING }
        binding.cancelText.performClick()
        settle { viewModel.importVideoSuccess.value != null }

        assertEquals(emptyList<PageData>(), viewModel.importVideoSuccess.value)
        assertEquals(listOf("page0"), db.pageDao().getPagesByProjectId("p1").map { it.id })
        assertEquals(emptyList<String>(), app.getDir("p1", Context.MODE_PRIVATE).list()!!.toList())
        settle { !File(app.cacheDir, "frames").exists() }
        assertTrue(received.isEmpty())
        assertFalse(sheet.isAdded)
    }
}
