package com.caldadex.drawanimation.ui.detail

import com.caldadex.drawanimation.AppTest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.RectF
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.view.View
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
import com.caldadex.drawanimation.ui.detail_main.DetailMainFragment
import com.caldadex.drawanimation.ui.home.HomeFragment
import com.caldadex.drawanimation.ui.main.MainActivity
import com.caldadex.drawanimation.ui.more_project.MoreProjectFragment
import com.caldadex.drawanimation.ui.project_settings.ProjectSettingsFragment
import com.caldadex.drawanimation.ui.save.SaveFragment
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
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProjectMenuTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication() as ProAnimApp

    private fun openMenu(editor: DetailFragment): MoreProjectFragment {
        editor.binding.btnNextFrame.performClick()
        settle()
        return editor.childFragmentManager.findFragmentByTag("c") as MoreProjectFragment
    }

    /** A 200 x 200 project whose one layer is red, opened from Home in the editor. */
    private fun openEditor(): Pair<MainActivity, DetailFragment> {
        val db = DrawAnimationDatabase.getInstance(app)
        db.projectDao().insert(ProjectData(id = "p1", width = 200, height = 200, fps = 12, name = "Walk").toProjectEntity())
        db.pageDao().insert(PageData(id = "g1", projectId = "p1", isSelected = true).toPageEntity())
        val layer = LayerData(id = "l1", name = "Layer 1", pageId = "g1")
        db.layerDao().insert(layer.toLayerEntity())
        DrawUtils.saveLayerBitmap(app, layer, "p1", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) })
        ProjectUtils.canvasBounds = RectF(0f, 0f, 200f, 200f)
        app.isFirstLaunch = false
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        (activity.supportFragmentManager.findFragmentById(R.id.frameID) as HomeFragment)
            .addFragmentToActivity(DetailMainFragment().apply { arguments = Bundle().apply { putString("PROJECT_ID", "p1") } })
        settle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as DetailMainFragment
        val editor = host.childFragmentManager.findFragmentById(R.id.frag_container) as DetailFragment
        settle { editor.binding.layoutDraw.indexPage >= 0 }
        return activity to editor
    }

    @Test
    fun projectMenuSavesRenamesAndTurnsTheGrid() {
        val (_, editor) = openEditor()
        val db = DrawAnimationDatabase.getInstance(app)

        // Save opens the save sheet for this project.
        val saveMenu = openMenu(editor)
        saveMenu.requireView().findViewById<View>(R.id.moreProjectSave).performClick()
        settle()
        val save = saveMenu.childFragmentManager.findFragmentByTag("SaveFragment") as SaveFragment
        assertEquals("p1", save.requireArguments().getString("PROJECT_ID"))
        saveMenu.dismiss()
        settle()

        // Settings renames the project; closing it hands the new name back to the editor.
        val menu = openMenu(editor)
        menu.requireView().findViewById<View>(R.id.moreProjectSettings).performClick()
        settle()
        val settings = menu.childFragmentManager.findFragmentByTag("ProjectSettingsFragment") as ProjectSettingsFragment
        settle { settings.binding.nameInput.text.toString() == "Walk" }
        settings.binding.nameInput.setText("Run")
        settings.binding.saveButton.performClick()
        settle { editor.projectData.name == "Run" }
        assertEquals("Run", db.projectDao().getProjectById("p1")!!.name)
        menu.dismiss()
        settle()

        // Grid turns the grid on, and it is kept.
        openMenu(editor).requireView().findViewById<View>(R.id.moreProjectGrid).performClick()
        settle()
        assertEquals(View.VISIBLE, editor.binding.drawView.layerGridView.visibility)
        assertTrue(editor.projectSettings.gridSettingsData.isEnableGrid)
    }

    @Test
    fun imageToolExportsTheCurrentPageToTheGallery() {
        val (_, editor) = openEditor()
        editor.binding.addImageButton.performClick()
        settle()
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), app.getString(R.string.app_name))
        val saved = BitmapFactory.decodeFile(dir.listFiles()!!.single().path)
        assertEquals(200 to 200, saved.width to saved.height)
        assertEquals(Color.RED, saved.getPixel(100, 100))
    }
}
