/*
 * Checks Home's project list, its delete menu and its top buttons on a Robolectric-hosted
 * MainActivity started past onboarding. startAtHome returns once Home is in frameID and its
 * loading indicator has hidden. createFromHome goes through the "+" button, the create screen in
 * the DetailMainFragment host and the host's confirmation, and returns once Home lists the new
 * project. rowTexts lays the RecyclerView out by hand so that each row's name and FPS text can be
 * read. Projects made earlier in a test are still listed after a second startAtHome, which reads
 * them from the database.
 */
package com.caldadex.drawanimation.ui.home

import com.caldadex.drawanimation.AppTest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.caldadex.drawanimation.ProAnimApp
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.room.DrawAnimationDatabase
import com.caldadex.drawanimation.ui.create_project.CreateProjectFragment
import com.caldadex.drawanimation.ui.detail.DetailFragment
import com.caldadex.drawanimation.ui.detail_main.DetailMainFragment
import com.caldadex.drawanimation.ui.main.MainActivity
import com.caldadex.drawanimation.ui.settings.SettingsFragment
import com.caldadex.drawanimation.ui.subscription.SubscriptionFragment
import com.caldadex.drawanimation.utils.DrawUtils
import dialog.MessageDialogFragment
import dialogs.ConfirmDialog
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
class HomeTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication() as ProAnimApp

    private fun startAtHome(): Pair<MainActivity, HomeFragment> {
        app.isFirstLaunch = false
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle { activity.supportFragmentManager.findFragmentById(R.id.frameID) is HomeFragment }
        val home = activity.supportFragmentManager.findFragmentById(R.id.frameID) as HomeFragment
        // Waiting for the loading view to be GONE means callers see Home's finished list and the
        // matching empty-view state.
        settle { home.binding.loading.visibility == View.GONE }
        return activity to home
    }

    private fun host(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as DetailMainFragment

    private fun rowTexts(home: HomeFragment): List<String> {
        // The list is measured and laid out at 1000 x 4000 so that each adapter position has a
        // bound view holder; a row outside that area would have none, and the double-bang would
        // fail.
        home.binding.itemList.apply { measure(0, 0); layout(0, 0, 1000, 4000) }
        return (0 until home.projects.size).map { i ->
            val row = home.binding.itemList.findViewHolderForAdapterPosition(i)!!.itemView
            // Each entry is the name and the FPS text joined by a space, for example "Walk FPS:
            // 10".
            row.findViewById<TextView>(R.id.nameText).text.toString() + " " + row.findViewById<TextView>(R.id.fpsText).text
        }
    }

    /** Home's "+" opens the create screen with the names taken; the project is made and then left. */
    private fun createFromHome(activity: MainActivity, home: HomeFragment, name: String): CreateProjectFragment {
        home.binding.addButton.performClick()
        settle()
        val screen = host(activity).childFragmentManager.findFragmentById(R.id.frag_container) as CreateProjectFragment
        screen.binding.projectNameInput.setText(name)
        screen.binding.createButton.performClick()
        settle { host(activity).childFragmentManager.findFragmentById(R.id.frag_container) is DetailFragment }
        // The editor's PROJECT_ID argument is where the test learns the new project's id.
        val id = host(activity).childFragmentManager.findFragmentById(R.id.frag_container)!!.requireArguments().getString("PROJECT_ID")!!
        // Calls showProjectConfirmation with true, clicks confirm on the ConfirmDialog it adds
        // under "b" in the host, and then waits until Home lists the id.
        host(activity).showProjectConfirmation(id, true)
        settle()
        (host(activity).childFragmentManager.findFragmentByTag("b") as ConfirmDialog).requireView()
            .findViewById<View>(R.id.dialogConfirm).performClick()
        settle { home.projects.any { it.id == id } }
        return screen
    }

    @Test
    fun projectsCreatedFromHomeAreListedAndNamesStayUnique() {
        val (activity, home) = startAtHome()
        // Before any project exists the empty view is visible; the later check expects it to be
        // GONE once two projects are listed.
        assertEquals(View.VISIBLE, home.binding.emptyView.visibility)
        createFromHome(activity, home, "Walk")
        // A project made on the create screen shows 10 FPS in its row.
        assertEquals(listOf("Walk FPS: 10"), rowTexts(home))

        // The names already taken travel with "+": the same name gets the message, not a project.
        home.binding.addButton.performClick()
        settle()
        val screen = host(activity).childFragmentManager.findFragmentById(R.id.frag_container) as CreateProjectFragment
        screen.binding.projectNameInput.setText("Walk")
        screen.binding.createButton.performClick()
        settle()
        assertTrue(screen.childFragmentManager.findFragmentByTag("b") is MessageDialogFragment)
        // Popping the activity's back stack leaves the create screen without making a project, so
        // the next "+" starts from Home again.
        activity.supportFragmentManager.popBackStack()
        settle()

        createFromHome(activity, home, "Jump")
        // Compared as a list, so order matters: Jump, made last, is listed above Walk.
        assertEquals(listOf("Jump FPS: 10", "Walk FPS: 10"), rowTexts(home))
        assertEquals(View.GONE, home.binding.emptyView.visibility)

        // A new start lists both from the database, and a row opens its project in the editor.
        val (again, homeAgain) = startAtHome()
        // Compared as a set, so this start checks only which projects are listed, not their order.
        assertEquals(setOf("Jump FPS: 10", "Walk FPS: 10"), rowTexts(homeAgain).toSet())
        val walk = homeAgain.projects.indexOfFirst { it.name == "Walk" }
        // A click on the laid-out row must open the editor with that row's project id as its
        // PROJECT_ID argument.
        homeAgain.binding.itemList.findViewHolderForAdapterPosition(walk)!!.itemView.performClick()
        settle { host(again).childFragmentManager.findFragmentById(R.id.frag_container) is DetailFragment }
        assertEquals(homeAgain.projects[walk].id,
            host(again).childFragmentManager.findFragmentById(R.id.frag_container)!!.requireArguments().getString("PROJECT_ID"))
    }

    @Test
    fun deletingAProjectRemovesItsRowsAndFiles() {
        val (activity, home) = startAtHome()
        createFromHome(activity, home, "Walk")
        val project = home.projects.single()
        val db = DrawAnimationDatabase.getInstance(app)
        val page = db.pageDao().getPagesByProjectId(project.id).single()
        val layer = db.layerDao().getLayersByPageId(page.id).single()
        val png = DrawUtils.layerFile(app, project.id, page.id, layer.id)
        assertTrue(png.exists())

        rowTexts(home)
        // The row's preview view opens a PopupWindow, which Robolectric records as the
        // application's latest popup; its delete entry leads to a ConfirmDialog tagged "b" in
        // Home's child manager.
        home.binding.itemList.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.preview).performClick()
        val menu = shadowOf(app).latestPopupWindow as PopupWindow
        menu.contentView.findViewById<View>(R.id.moreDelete).performClick()
        settle()
        (home.childFragmentManager.findFragmentByTag("b") as ConfirmDialog).requireView()
            .findViewById<View>(R.id.dialogConfirm).performClick()
        settle { home.projects.isEmpty() }

        assertTrue(db.projectDao().getAllProjects().isEmpty())
        assertTrue(db.pageDao().getPagesByProjectId(project.id).isEmpty())
        assertTrue(db.layerDao().getLayersByPageId(page.id).isEmpty())
        // Deleting from Home must clear the project, page and layer rows and the layer PNG, and
        // must bring back the empty view.
        assertFalse(png.exists())
        assertEquals(View.VISIBLE, home.binding.emptyView.visibility)
    }

    @Test
    fun homeButtonsOpenSettingsPaywallAndStore() {
        val (activity, home) = startAtHome()
        // The import button opens SettingsFragment on the activity's fragment manager, which is
        // why it is looked up there rather than in Home.
        home.binding.importButton.performClick()
        settle()
        val settings = activity.supportFragmentManager.findFragmentByTag("SettingsFragment") as SettingsFragment
        // The settings sheet's subscribe row hands on to Home, which opens the paywall.
        settings.binding.llSubs.performClick()
        settle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("SubscriptionFragment") is SubscriptionFragment)
        (activity.supportFragmentManager.findFragmentByTag("SubscriptionFragment") as SubscriptionFragment).dismiss()
        settle()

        // The iap button opens the same SubscriptionFragment directly; the previous one was
        // dismissed, so this lookup can only find the new one.
        home.binding.iapButton.performClick()
        settle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("SubscriptionFragment") is SubscriptionFragment)

        home.binding.css.root.performClick()
        // The shadow records the started intent instead of launching anything; it must be an
        // ACTION_VIEW whose data is the store page for an app id.
        val rate = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, rate.action)
        assertTrue(rate.data.toString().startsWith("https://play.google.com/store/apps/details?id="))
    }
}
