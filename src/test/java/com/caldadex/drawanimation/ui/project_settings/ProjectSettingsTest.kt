/*
 * Checks the project settings sheet end to end under Robolectric against the Room database: two
 * projects are seeded, MainActivity is started, and the sheet is shown for p1 with p2's name
 * passed as taken. The steps run in order, and each relies on the database state the one before
 * left. A blank or taken name must save nothing. An FPS picked in the child picker plus a free
 * name must save both and close the sheet. A second sheet closed without saving must keep the
 * name, and a freshly built Home must list the saved values.
 */
package com.caldadex.drawanimation.ui.project_settings

import com.caldadex.drawanimation.AppTest
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.dialog2.FpsSettingsFragment
import com.caldadex.drawanimation.ProAnimApp
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.model.ProjectData
import com.caldadex.drawanimation.model.toProjectEntity
import com.caldadex.drawanimation.room.DrawAnimationDatabase
import com.caldadex.drawanimation.ui.home.HomeFragment
import com.caldadex.drawanimation.ui.main.MainActivity
import dialog.MessageDialogFragment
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
class ProjectSettingsTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication() as ProAnimApp

    @Test
    fun renamesTheProjectAndChangesItsFpsButRefusesANameInUse() {
        val db = DrawAnimationDatabase.getInstance(app)
        // p1 carries every field the sheet shows, so the loaded sheet must read "10 FPS" and "800
        // x 600".
        db.projectDao().insert(ProjectData(id = "p1", width = 800, height = 600, fps = 10, name = "Walk", sizeName = "800 x 600").toProjectEntity())
        // Only id and name are given for p2; the database checks below expect it stored with FPS 0
        // and never changed.
        db.projectDao().insert(ProjectData(id = "p2", name = "Run").toProjectEntity())
        app.isFirstLaunch = false
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        // Opened as the project menu opens it: the project and the names of the others.
        val closed = mutableListOf<Unit>()
        val sheet = ProjectSettingsFragment().apply {
            arguments = Bundle().apply {
                putString("PROJECT_ID", "p1")
                // The names counted as taken: here only p2's, so " Run " must be refused below
                // while "Jump" is accepted.
                putString("LIST_PROJECT_NAME", "Run")
            }
            // Records each value the sheet hands on when it closes; a non-empty list is the sign
            // that a successful save closed the sheet.
            dismissListener = { closed += it }
        }
        sheet.show(activity.supportFragmentManager, "ProjectSettingsFragment")
        // The condition holds once the sheet is attached and p1's stored name has reached the name
        // field.
        settle { sheet.isAdded && sheet.binding.nameInput.text.toString() == "Walk" }
        assertEquals("10 FPS", sheet.binding.fpsText.text.toString())
        assertEquals("800 x 600", sheet.binding.sizeNameText.text.toString())
        assertTrue(sheet.binding.saveButton.isEnabled)

        // A blank name is ignored; a name in use is refused with a message.
        sheet.binding.nameInput.setText("  ")
        // A name of spaces only disables Save, so the click that follows must write nothing; the
        // database check further down confirms it.
        assertFalse(sheet.binding.saveButton.isEnabled)
        sheet.binding.saveButton.performClick()
        // The padding is trimmed before the name is compared, so " Run " still matches p2's name
        // and is refused.
        sheet.binding.nameInput.setText(" Run ")
        sheet.binding.saveButton.performClick()
        settle()
        // The sheet shows its refusal as a MessageDialogFragment under tag "b" in its own child
        // manager; the cast fails if none is there.
        val message = sheet.childFragmentManager.findFragmentByTag("b") as MessageDialogFragment
        assertEquals(app.getString(R.string.project_name_used), message.requireView().findViewById<TextView>(R.id.dialogTitle).text.toString())
        message.dismiss()
        // Neither the blank nor the taken name changed anything: p1 is still Walk at 10 FPS and p2
        // Run at 0.
        assertEquals(listOf("Walk" to 10, "Run" to 0), db.projectDao().getAllProjects().map { it.name to it.fps })

        // FPS from the picker, then a free name: both are saved and the sheet closes.
        sheet.binding.fpsButton.performClick()
        settle()
        val fps = sheet.childFragmentManager.findFragmentByTag("c") as FpsSettingsFragment
        // Fires the number picker's change listener through its shadow, from 10 to 24, as
        // scrolling it would; toPaste then confirms, and the sheet shows 24 before anything is
        // saved.
        shadowOf(fps.binding.nm).onValueChangeListener.onValueChange(fps.binding.nm, 10, 24)
        fps.binding.toPaste.performClick()
        settle()
        assertEquals("24 FPS", sheet.binding.fpsText.text.toString())
        // The trailing space is trimmed, so the project is stored as Jump.
        sheet.binding.nameInput.setText("Jump ")
        sheet.binding.saveButton.performClick()
        settle { closed.isNotEmpty() }
        assertEquals(listOf("Jump" to 24, "Run" to 0), db.projectDao().getAllProjects().map { it.name to it.fps })
        assertFalse(sheet.isAdded)

        // Close leaves the project as it is.
        val again = ProjectSettingsFragment().apply { arguments = Bundle().apply { putString("PROJECT_ID", "p1") } }
        again.show(activity.supportFragmentManager, "ProjectSettingsFragment")
        settle { again.isAdded && again.binding.nameInput.text.toString() == "Jump" }
        // Here deleteButton only closes the sheet: p1 still exists and keeps the name Jump.
        again.binding.deleteButton.performClick()
        settle()
        assertFalse(again.isAdded)
        assertEquals("Jump", db.projectDao().getProjectById("p1")!!.name)

        // Home lists the project under its new name and FPS.
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            .supportFragmentManager.findFragmentById(R.id.frameID) as HomeFragment
        settle { home.binding.loading.visibility == View.GONE }
        // Measuring and laying out the list by hand makes it create row views; without that,
        // findViewHolderForAdapterPosition finds nothing and the !! below throws.
        home.binding.itemList.apply { measure(0, 0); layout(0, 0, 1000, 4000) }
        // The row is found by p1's index in home.projects rather than by a fixed position, since
        // both projects are listed.
        val row = home.binding.itemList.findViewHolderForAdapterPosition(home.projects.indexOfFirst { it.id == "p1" })!!.itemView
        // fpsText holds "FPS: 24", so joined with the name it reads "Jump FPS: 24".
        assertEquals("Jump FPS: 24", row.findViewById<TextView>(R.id.nameText).text.toString() + " " + row.findViewById<TextView>(R.id.fpsText).text)
    }
}
