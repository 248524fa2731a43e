/*
 * Drives the editor's project menu end to end on a Robolectric-hosted MainActivity with native
 * graphics, so layer bitmaps hold real pixels. Each test seeds the Room database and the layer
 * image files, then starts the activity past onboarding. It reaches the editor the way a user
 * does: Home's row listener opens the project in the DetailMainFragment host, and the host's child
 * container holds the DetailFragment. From there openMenu taps the editor's menu button and
 * returns the MoreProjectFragment, whose rows are clicked. Results are checked in the fragments
 * those rows open, in the database, in the layer files and in Home's list, with settle called
 * after each UI step.
 */
package com.caldadex.drawanimation.ui.detail

import com.caldadex.drawanimation.AppTest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.RectF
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
import com.caldadex.drawanimation.ui.create_project.CreateProjectFragment
import com.caldadex.drawanimation.ui.detail_main.DetailMainFragment
import dialog.MessageDialogFragment
import dialogs.ConfirmDialog
import com.caldadex.drawanimation.ui.home.HomeFragment
import com.caldadex.drawanimation.ui.main.MainActivity
import com.caldadex.drawanimation.ui.more_project.MoreProjectFragment
import com.caldadex.drawanimation.ui.project_settings.ProjectSettingsFragment
import com.caldadex.drawanimation.ui.save.SaveFragment
import com.caldadex.drawanimation.utils.DrawUtils
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
    /**
     * The cast ties the tests to the app's own ProAnimApp, which they use as the Context for the
     * database and files and for its isFirstLaunch flag.
     */
    private val app = RuntimeEnvironment.getApplication() as ProAnimApp

    /**
     * The menu is added to the editor's child fragment manager under the tag "c", so settle has to
     * run before the lookup; the cast fails the test if nothing, or something else, holds that
     * tag.
     */
    private fun openMenu(editor: DetailFragment): MoreProjectFragment {
        editor.binding.btnNextFrame.performClick()
        settle()
        return editor.childFragmentManager.findFragmentByTag("c") as MoreProjectFragment
    }

    /** A 200 x 200 project whose one layer is red, opened from Home in the editor. */
    private fun openEditor(): Pair<MainActivity, DetailFragment> {
        // Seeds project p1 with one selected page g1 and one layer l1. That layer's 200 x 200
        // bitmap is filled red and written where DrawUtils keeps p1's layer files, which is the
        // colour the gallery export test reads back.
        val db = DrawAnimationDatabase.getInstance(app)
        db.projectDao().insert(ProjectData(id = "p1", width = 200, height = 200, fps = 12, name = "Walk").toProjectEntity())
        db.pageDao().insert(PageData(id = "g1", projectId = "p1", isSelected = true).toPageEntity())
        val layer = LayerData(id = "l1", name = "Layer 1", pageId = "g1")
        db.layerDao().insert(layer.toLayerEntity())
        DrawUtils.saveLayerBitmap(app, layer, "p1", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) })
        // canvasBounds is static state in ProjectUtils that other tests set to other sizes, such
        // as 40 x 30, so it is reset to this project's 200 x 200 before the activity starts.
        ProjectUtils.canvasBounds = RectF(0f, 0f, 200f, 200f)
        // With isFirstLaunch cleared, the start goes from the splash straight to Home, as
        // AppStartTest checks.
        app.isFirstLaunch = false
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        return activity to open(activity, "p1")
    }

    /**
     * The cast fails if Home has not yet added the editor host to fragment_container.
     */
    private fun host(activity: MainActivity) = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as DetailMainFragment

    /**
     * Home opens the project in the editor host, as a tap on its row does (the list is not laid
     * out: its thumbnails would be decoded on Glide's threads).
     */
    private fun open(activity: MainActivity, projectId: String): DetailFragment {
        val home = activity.supportFragmentManager.findFragmentById(R.id.frameID) as HomeFragment
        // Waits until Home's loaded list contains the project, because first below throws if the
        // row is not there yet.
        settle { home.projects.any { it.id == projectId } }
        // The double-bang calls fail the test if Home never set its adapter or the adapter's item
        // listener.
        home.adapter!!.itemListener!!.invoke(home.projects.first { it.id == projectId })
        settle()
        val editor = host(activity).childFragmentManager.findFragmentById(R.id.frag_container) as DetailFragment
        // An indexPage of 0 or more is the point from which these tests treat the editor as having
        // loaded its pages.
        settle { editor.binding.layoutDraw.indexPage >= 0 }
        return editor
    }

    @Test
    fun projectMenuSavesRenamesAndTurnsTheGrid() {
        val (_, editor) = openEditor()
        val db = DrawAnimationDatabase.getInstance(app)

        // Save opens the save sheet for this project.
        val saveMenu = openMenu(editor)
        saveMenu.requireView().findViewById<View>(R.id.moreProjectSave).performClick()
        settle()
        // SaveFragment is added to the menu's own child manager, so it is looked up there, and it
        // must carry p1 as its PROJECT_ID argument.
        val save = saveMenu.childFragmentManager.findFragmentByTag("SaveFragment") as SaveFragment
        assertEquals("p1", save.requireArguments().getString("PROJECT_ID"))
        // Dismissing the menu between steps makes the next openMenu find a new MoreProjectFragment
        // under the same tag rather than the old one.
        saveMenu.dismiss()
        settle()

        // Settings renames the project; closing it hands the new name back to the editor.
        val menu = openMenu(editor)
        menu.requireView().findViewById<View>(R.id.moreProjectSettings).performClick()
        settle()
        val settings = menu.childFragmentManager.findFragmentByTag("ProjectSettingsFragment") as ProjectSettingsFragment
        // The settings screen fills in the current name itself, so the test waits for Walk before
        // typing; otherwise the loaded name could replace the typed one.
        settle { settings.binding.nameInput.text.toString() == "Walk" }
        settings.binding.nameInput.setText("Run")
        settings.binding.saveButton.performClick()
        // The rename is checked in two places: the editor's in-memory projectData and the project
        // row in the database.
        settle { editor.projectData.name == "Run" }
        assertEquals("Run", db.projectDao().getProjectById("p1")!!.name)
        menu.dismiss()
        settle()

        // Grid turns the grid on, and it is kept.
        openMenu(editor).requireView().findViewById<View>(R.id.moreProjectGrid).performClick()
        settle()
        // The grid row shows the grid overlay and also sets isEnableGrid in the project settings,
        // so the choice is stored and not only on screen.
        assertEquals(View.VISIBLE, editor.binding.drawView.layerGridView.visibility)
        assertTrue(editor.projectSettings.gridSettingsData.isEnableGrid)
    }

    @Test
    fun imageToolExportsTheCurrentPageToTheGallery() {
        val (_, editor) = openEditor()
        // The image button writes the current page to the public Pictures folder, inside a
        // subfolder named after the app; single() fails unless exactly one file was written there.
        editor.binding.addImageButton.performClick()
        settle()
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), app.getString(R.string.app_name))
        val saved = BitmapFactory.decodeFile(dir.listFiles()!!.single().path)
        // The saved image keeps the project's 200 x 200 size, and its centre pixel is the red of
        // the page's only layer.
        assertEquals(200 to 200, saved.width to saved.height)
        assertEquals(Color.RED, saved.getPixel(100, 100))
    }

    @Test
    fun projectActionsRenameCopyCreateAndDelete() {
        val db = DrawAnimationDatabase.getInstance(app)
        // Project p0 exists so that Jump is a taken name, both for the refused rename and in the
        // create screen's list of names.
        db.projectDao().insert(ProjectData(id = "p0", name = "Jump").toProjectEntity())
        // A second page g2 at index 1, whose single layer is blue, gives the copy two pages with
        // different images to compare byte for byte.
        db.pageDao().insert(PageData(id = "g2", projectId = "p1", indexPage = 1).toPageEntity())
        val blue = LayerData(id = "l2", name = "Layer 1", pageId = "g2")
        db.layerDao().insert(blue.toLayerEntity())
        DrawUtils.saveLayerBitmap(app, blue, "p1", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) })
        // The host's native graphics fill their JNI class table on the first decode, which aborts
        // when two threads do it at once (the editor loads its two pages in parallel): decode here first.
        BitmapFactory.decodeFile(DrawUtils.layerFile(app, "p1", "g2", "l2").path)
        val (activity, editor) = openEditor()
        val home = activity.supportFragmentManager.findFragmentById(R.id.frameID) as HomeFragment
        // The editor is a parameter because the later steps open the menu on the new project's
        // editor instead of the first one.
        fun tap(editor: DetailFragment, row: Int) {
            openMenu(editor).requireView().findViewById<View>(row).performClick()
            settle()
        }

        // Rename: a name in use is refused, a new one is kept and Home shows it.
        tap(editor, R.id.moreProjectTwo)
        // Opened from the editor's menu, ProjectSettingsFragment sits in the editor's own child
        // manager, whereas in the first test it is added under the menu.
        val settings = editor.childFragmentManager.findFragmentByTag("ProjectSettingsFragment") as ProjectSettingsFragment
        settle { settings.binding.nameInput.text.toString() == "Walk" }
        settings.binding.nameInput.setText("Jump")
        settings.binding.saveButton.performClick()
        settle()
        // A taken name is refused with a MessageDialogFragment tagged "b" inside the settings
        // screen, and the stored name stays Walk.
        assertTrue(settings.childFragmentManager.findFragmentByTag("b") is MessageDialogFragment)
        assertEquals("Walk", db.projectDao().getProjectById("p1")!!.name)
        settings.binding.nameInput.setText("Run")
        settings.binding.saveButton.performClick()
        // Waits for the new name to reach both the editor and Home's list, so a rename made in the
        // editor must also refresh Home.
        settle { editor.projectData.name == "Run" && home.projects.any { it.id == "p1" && it.name == "Run" } }

        // Copy: a new project with the same pages and layer images, which Home lists.
        tap(editor, R.id.moreProjectFour)
        // The copy is named after the current name with the suffix " (1)", so Run becomes Run (1).
        settle { home.projects.any { it.name == "Run (1)" } }
        val copy = db.projectDao().getAllProjects().single { it.name == "Run (1)" }
        // Sorting by indexPage pairs the copied pages with g1 and then g2; each copied page must
        // have exactly one layer whose PNG bytes equal the original's.
        val pages = db.pageDao().getPagesByProjectId(copy.id).sortedBy { it.indexPage }
        assertEquals(2, pages.size)
        for ((page, layer) in pages.zip(listOf("g1" to "l1", "g2" to "l2"))) {
            val copied = db.layerDao().getLayersByPageId(page.id).single()
            assertArrayEquals(DrawUtils.layerFile(app, "p1", layer.first, layer.second).readBytes(), DrawUtils.layerFile(app, copy.id, page.id, copied.id).readBytes())
        }

        // New project: the editor closes and the create screen opens, with the names taken.
        tap(editor, R.id.moreProjectOne)
        // The new-project row replaces the editor in the host's frag_container with the create
        // screen, so this cast fails if the editor is still shown.
        val create = host(activity).childFragmentManager.findFragmentById(R.id.frag_container) as CreateProjectFragment
        // listProjectName carries the taken names joined by a separator; split back into a set, it
        // must hold all three, including the copy just made.
        assertEquals(setOf("Jump", "Run", "Run (1)"), create.listProjectName.split("@,.,@").toSet())
        create.binding.projectNameInput.setText("Hop")
        create.binding.createButton.performClick()
        settle { host(activity).childFragmentManager.findFragmentById(R.id.frag_container) is DetailFragment }
        val hop = host(activity).childFragmentManager.findFragmentById(R.id.frag_container) as DetailFragment
        settle { hop.binding.layoutDraw.indexPage >= 0 }

        // New project from a project made on the create screen: its name is taken too.
        tap(hop, R.id.moreProjectOne)
        val next = host(activity).childFragmentManager.findFragmentById(R.id.frag_container) as CreateProjectFragment
        next.binding.projectNameInput.setText("Hop")
        next.binding.createButton.performClick()
        settle()
        assertTrue(next.childFragmentManager.findFragmentByTag("b") is MessageDialogFragment)
        next.binding.projectNameInput.setText("Skip")
        next.binding.createButton.performClick()
        settle { host(activity).childFragmentManager.findFragmentById(R.id.frag_container) is DetailFragment }
        // Exactly one Hop exists in both the database and Home's list, so the refused attempt
        // created nothing.
        assertEquals(1, db.projectDao().getAllProjects().count { it.name == "Hop" })
        assertEquals(1, home.projects.count { it.name == "Hop" })
        // Calls the host's showProjectConfirmation for Skip with false; HomeTest passes true and
        // then confirms a dialog, whereas here no dialog is confirmed before p1 is reopened.
        host(activity).showProjectConfirmation(db.projectDao().getAllProjects().single { it.name == "Skip" }.id, false)
        settle()

        // Delete, once confirmed, removes the rows and layer files and shows Home.
        val reopened = open(activity, "p1")
        tap(reopened, R.id.moreProjectThree)
        // Delete first adds a ConfirmDialog tagged "b" in the editor's child manager, and nothing
        // is removed until its confirm button is clicked.
        val confirm = reopened.childFragmentManager.findFragmentByTag("b") as ConfirmDialog
        confirm.requireView().findViewById<View>(R.id.dialogConfirm).performClick()
        settle { home.projects.none { it.id == "p1" } }
        // After the delete the host is gone from fragment_container, which leaves Home as the
        // screen shown.
        assertNull(activity.supportFragmentManager.findFragmentById(R.id.fragment_container))
        assertNull(db.projectDao().getProjectById("p1"))
        assertTrue(db.pageDao().getPagesByProjectId("p1").isEmpty())
        assertTrue(db.layerDao().getLayersByPageId("g2").isEmpty())
        // Rows are checked for both pages and files for both layers, so neither the database rows
        // nor the PNGs of p1 may survive.
        assertFalse(DrawUtils.layerFile(app, "p1", "g1", "l1").exists() || DrawUtils.layerFile(app, "p1", "g2", "l2").exists())
    }
}
