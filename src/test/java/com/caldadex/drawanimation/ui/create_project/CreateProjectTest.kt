/*
 * Tests the create-project screen from Home to the editor. openCreateScreen starts MainActivity,
 * adds DetailMainFragment with the taken project names in its arguments, and returns the create
 * screen it hosts. The first test picks a free canvas size and an FPS value, creates the project,
 * and checks the stored project, page, layer and layer image. It then leaves the editor through
 * the confirm dialog. The second test checks that a name already in the list shows a message and
 * stores nothing, while a different one is created.
 */
package com.caldadex.drawanimation.ui.create_project

import com.caldadex.drawanimation.AppTest
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.dialog2.FpsSettingsFragment
import com.caldadex.drawanimation.ProAnimApp
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.room.DrawAnimationDatabase
import com.caldadex.drawanimation.ui.canvas_size.CanvasSizeFragment
import com.caldadex.drawanimation.ui.detail.DetailFragment
import com.caldadex.drawanimation.ui.detail_main.DetailMainFragment
import com.caldadex.drawanimation.ui.home.HomeFragment
import com.caldadex.drawanimation.ui.main.MainActivity
import dialog.MessageDialogFragment
import dialogs.ConfirmDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CreateProjectTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication() as ProAnimApp

    /** From the app's start to Home, which opens the create-project screen as its add button does. */
    private fun openCreateScreen(names: List<String>): Pair<MainActivity, CreateProjectFragment> {
        // Cleared before the activity starts; Home is then expected in frameID.
        app.isFirstLaunch = false
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        val home = activity.supportFragmentManager.findFragmentById(R.id.frameID) as HomeFragment
        home.addFragmentToActivity(DetailMainFragment().apply {
            // Taken names travel as one string joined with @,.,@; the create screen compares new
            // names against them.
            arguments = Bundle().apply { putString("LIST_PROJECT_NAME", names.joinToString("@,.,@")) }
        })
        settle()
        return activity to (host(activity).childFragmentManager.findFragmentById(R.id.frag_container) as CreateProjectFragment)
    }

    private fun host(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as DetailMainFragment

    @Test
    fun createdProjectIsWrittenAndOpensInTheEditor() {
        val (activity, screen) = openCreateScreen(listOf("Cat"))
        screen.binding.projectNameInput.setText("Walk cycle")

        // Canvas size: the picker lists size.json; a free preset is taken.
        screen.binding.sizeLayout.performClick()
        settle()
        val sizes = screen.childFragmentManager.findFragmentByTag("CanvasSizeFragment") as CanvasSizeFragment
        settle { sizes.sizeItems.isNotEmpty() }
        // S2 is found by id; its row is clicked and confirmed below.
        val square = sizes.sizeItems.indexOfFirst { it.id == "S2" }
        sizes.binding.canvasSizeRecycler.apply { measure(0, 0); layout(0, 0, 1000, 2000) }
        sizes.binding.canvasSizeRecycler.findViewHolderForAdapterPosition(square)!!.itemView.performClick()
        sizes.binding.sizeConfirm.performClick()
        settle()
        assertEquals("Square (1080 x 1080px)", screen.binding.sizeNameText.text.toString())

        // FPS: the picker reports the value it is turned to.
        screen.binding.fpsLayout.performClick()
        settle()
        val fps = screen.childFragmentManager.findFragmentByTag("c") as FpsSettingsFragment
        // Fires the number picker's change listener from 10 to 24, as if the wheel were turned;
        // toPaste then confirms.
        shadowOf(fps.binding.nm).onValueChangeListener.onValueChange(fps.binding.nm, 10, 24)
        fps.binding.toPaste.performClick()
        settle()
        assertEquals("24 FPS", screen.binding.fpsText.text.toString())

        screen.binding.createButton.performClick()
        // Creation is done once the host's container holds a DetailFragment, the editor.
        settle { host(activity).childFragmentManager.findFragmentById(R.id.frag_container) is DetailFragment }

        val db = DrawAnimationDatabase.getInstance(app)
        val project = db.projectDao().getAllProjects().single()
        // Name, the 1080x1080 size from S2, 24 FPS and the size id are all stored with the
        // project.
        assertEquals(listOf("Walk cycle", 1080, 1080, 24, "S2"), listOf(project.name, project.width, project.height, project.fps, project.sizeId))
        val editor = host(activity).childFragmentManager.findFragmentById(R.id.frag_container)!!
        // The editor receives the new project's id in its arguments.
        assertEquals(project.id, editor.requireArguments().getString("PROJECT_ID"))
        val page = db.pageDao().getPagesByProjectId(project.id).single()
        val layer = db.layerDao().getLayersByPageId(page.id).single()
        // The layer's image sits in an app directory named by the project id, under the page id,
        // named by the layer id.
        val png = File(File(app.getDir(project.id, Context.MODE_PRIVATE), page.id), "${layer.id}.png")
        val bitmap = BitmapFactory.decodeFile(png.path)
        assertEquals(1080 to 1080, bitmap.width to bitmap.height)
        // A pixel value of 0 at the centre means the new layer is fully transparent.
        assertEquals(0, bitmap.getPixel(540, 540))

        // Leaving the editor asks first; confirmed, Home hears the project id and the host closes.
        val heard = mutableListOf<String>()
        // Records each id handed to the host's progressController.
        host(activity).progressController = { heard += it }
        host(activity).showProjectConfirmation(project.id, true)
        settle()
        val confirm = host(activity).childFragmentManager.findFragmentByTag("b") as ConfirmDialog
        confirm.requireView().findViewById<View>(R.id.dialogConfirm).performClick()
        settle()
        assertEquals(listOf(project.id), heard)
        // After confirming, nothing is left in fragment_container.
        assertNull(activity.supportFragmentManager.findFragmentById(R.id.fragment_container))
    }

    @Test
    fun takenNameShowsTheMessageAndCreatesNothing() {
        val (activity, screen) = openCreateScreen(listOf("Cat", "Dog"))
        // Padded with spaces, the name still matches Dog, so it is compared after trimming.
        screen.binding.projectNameInput.setText(" Dog ")
        screen.binding.createButton.performClick()
        settle()
        val message = screen.childFragmentManager.findFragmentByTag("b") as MessageDialogFragment
        assertEquals(app.getString(R.string.already_exists), message.requireView().findViewById<TextView>(R.id.dialogTitle).text.toString())
        // The message shows and no project is stored.
        assertTrue(DrawAnimationDatabase.getInstance(app).projectDao().getAllProjects().isEmpty())

        // A new name goes through; only the exact name is taken.
        screen.binding.projectNameInput.setText("Dog 2")
        screen.binding.createButton.performClick()
        settle { host(activity).childFragmentManager.findFragmentById(R.id.frag_container) is DetailFragment }
        // Only the new project is stored; the refused Dog left nothing behind.
        assertEquals(listOf("Dog 2"), DrawAnimationDatabase.getInstance(app).projectDao().getAllProjects().map { it.name })
    }
}
