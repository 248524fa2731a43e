/*
 * Drives the app's main activity end to end under Robolectric: projects are seeded straight into
 * the Room database and layer bitmap files, opened from Home, then edited through real clicks,
 * popup entries, dialogs and the layer drag callback. Every step is followed by settleFrames,
 * which advances the main looper in 20 ms slices until a condition holds, so assertions only read
 * state once the screen and the stored rows have caught up. Each test checks the same change in
 * three places: the editor's in-memory project, the canvas views, and the database rows or files.
 * The first two tests end by reopening the project from a new activity to show that order, names
 * and visibility were saved.
 */
package com.caldadex.drawanimation.ui.detail

import com.caldadex.drawanimation.AppTest
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.PopupWindow
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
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
import com.caldadex.drawanimation.ui.grid_pages.JalviRenFragment
import com.caldadex.drawanimation.ui.home.HomeFragment
import com.caldadex.drawanimation.ui.list_layer.LayerDragCallback
import com.caldadex.drawanimation.ui.list_layer.ListLayerFragment
import com.caldadex.drawanimation.ui.main.MainActivity
import com.caldadex.drawanimation.utils.DrawUtils
import dialog.MessageDialogFragment
import dialogs.ConfirmDialog
import layerlist.LayerViewHolder
import layerlist.RenameLayerDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/**
 * Native graphics mode gives bitmaps real pixels, which the getPixel checks on rendered layers
 * depend on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PagesAndLayersTest : AppTest() {
    /**
     * Cast to ProAnimApp so the tests can set isFirstLaunch; it also serves as the context for the
     * database and file helpers.
     */
    private val app = RuntimeEnvironment.getApplication() as ProAnimApp
    /**
     * A getter, so getInstance is called again on every read instead of being held in a field.
     */
    private val db get() = DrawAnimationDatabase.getInstance(app)

    /** Like settle, with the clock moving on (page snaps and list animations run on it). */
    private fun settleFrames(done: () -> Boolean = { true }) {
        // A ten-second wall-clock deadline; check throws "timed out", so a condition that never
        // holds fails the test instead of hanging it.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            // idleFor moves the paused main looper's clock on 20 ms and runs what falls due, so
            // delayed posts and animations make progress; the default condition returns after a
            // single step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            // Gives any work off the main thread real time to finish before the next check.
            Thread.sleep(10)
        }
    }

    /** A 100 x 100 project with one page of `layers` layers, the first filled with `color`. */
    private fun createProject(id: String, layers: Int = 1, color: Int = Color.TRANSPARENT): ProjectData {
        // 100 x 100 so that (50, 50), used by touchCanvas and the pixel checks, is the frame's
        // centre.
        val project = ProjectData(id = id, width = 100, height = 100, fps = 12, name = id)
        // Ids follow "<project>-g" for the page and "<project>-l<i>" for layers; the paste check
        // reads "jump-g" and "jump-l0" by these names, and the last test tells a fresh layer from
        // a seeded one by the "walk" prefix.
        val page = PageData(id = "$id-g", projectId = id)
        db.projectDao().insert(project.toProjectEntity())
        db.pageDao().insert(page.toPageEntity())
        for (i in 0 until layers) {
            // indexLayer matches the loop position, so layers are stored in order 0..layers-1 and
            // named "Layer 1" upwards.
            val layer = LayerData(id = "$id-l$i", name = "Layer ${i + 1}", pageId = page.id, indexLayer = i)
            db.layerDao().insert(layer.toLayerEntity())
            val bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
            // Only the first layer gets the colour; the others keep the all-transparent pixels
            // createBitmap starts with. With the default colour the first stays transparent too.
            if (i == 0) bitmap.eraseColor(color)
            DrawUtils.saveLayerBitmap(app, layer, id, bitmap)
        }
        return project
    }

    private fun startAtHome(): MainActivity {
        // Set before the activity is built, so the launch below reaches HomeFragment in frameID,
        // which the wait checks for.
        app.isFirstLaunch = false
        // setup() runs the activity through create, start and resume.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settleFrames { activity.supportFragmentManager.findFragmentById(R.id.frameID) is HomeFragment }
        return activity
    }

    /**
     * Throws ClassCastException when no DetailMainFragment is in fragment_container, so it is only
     * called once a project is open.
     */
    private fun host(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as DetailMainFragment

    /** Home lists the projects from the database; tapping one opens it in the editor. */
    private fun openFromHome(activity: MainActivity, projectId: String): DetailFragment {
        val home = activity.supportFragmentManager.findFragmentById(R.id.frameID) as HomeFragment
        // Home fills its list from the database, so the test waits until the seeded project is in
        // it before looking for its row.
        settleFrames { home.projects.any { it.id == projectId } }
        // The list is measured and laid out by hand, large enough for the row to be bound;
        // otherwise findViewHolderForAdapterPosition returns null and the !! throws.
        home.binding.itemList.apply { measure(0, 0); layout(0, 0, 1000, 4000) }
        home.binding.itemList.findViewHolderForAdapterPosition(home.projects.indexOfFirst { it.id == projectId })!!
            .itemView.performClick()
        // The editor is a child of the DetailMainFragment host, not of the activity.
        settleFrames { host(activity).childFragmentManager.findFragmentById(R.id.frag_container) is DetailFragment }
        val editor = host(activity).childFragmentManager.findFragmentById(R.id.frag_container) as DetailFragment
        // The editor is ready only once the canvas has a current page and the page adapter exists;
        // later steps use both.
        settleFrames { editor.binding.layoutDraw.indexPage >= 0 && editor.pageAdapter != null }
        return editor
    }

    private fun row(recycler: RecyclerView, position: Int): View {
        // Forces a 2000 x 2000 layout so the row at position is bound; !! throws if it is not.
        recycler.apply { measure(0, 0); layout(0, 0, 2000, 2000) }
        return recycler.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun confirm(dialogs: androidx.fragment.app.FragmentManager) {
        // Tag "b" is shared with the limit MessageDialogFragment, so the wait checks the type and
        // not only the tag.
        settleFrames { dialogs.findFragmentByTag("b") is ConfirmDialog }
        (dialogs.findFragmentByTag("b") as ConfirmDialog).requireView().findViewById<View>(R.id.dialogConfirm).performClick()
    }

    /** Long press on a page of the strip (laid out by the screen), then one entry of its popup. */
    private fun pageMenu(editor: DetailFragment, position: Int, entry: Int) {
        // The page strip is laid out by the screen itself, so the test scrolls and waits for the
        // row instead of forcing a layout as row() does.
        editor.binding.recyclerPageLine.scrollToPosition(position)
        settleFrames { editor.binding.recyclerPageLine.findViewHolderForAdapterPosition(position) != null }
        editor.binding.recyclerPageLine.findViewHolderForAdapterPosition(position)!!.itemView.performLongClick()
        (shadowOf(app).latestPopupWindow as PopupWindow).contentView.findViewById<View>(entry).performClick()
    }

    private fun ids(editor: DetailFragment) = editor.projectData.listPage.map { it.id }

    private fun storedPages(projectId: String) = db.pageDao().getPagesByProjectId(projectId).map { it.id }

    @Test
    fun pagesAddedCopiedInsertedDeletedAndChosenInTheGridStayAsLeft() {
        createProject("walk")
        val activity = startAtHome()
        val editor = openFromHome(activity, "walk")

        // Starting from one page, click n leaves n + 2 pages with index n + 1 current, so each new
        // page is appended and selected.
        repeat(3) { n ->
            editor.binding.btnAddPage.performClick()
            settleFrames { editor.projectData.listPage.size == n + 2 }
            // The new page is current, on the canvas too.
            assertEquals(n + 1, editor.binding.layoutDraw.indexPage)
        }
        // After the three adds the project holds exactly these four pages.
        val (first, second, third, fourth) = ids(editor)

        // Copy of the second page right after it: same layers, new rows and files.
        pageMenu(editor, 1, R.id.copyAfter)
        // The copy of position 1 lands at index 2, between second and third.
        settleFrames { editor.projectData.listPage.size == 5 }
        val copy = editor.projectData.listPage[2]
        assertEquals(listOf(first, second, copy.id, third, fourth), ids(editor))
        assertEquals(editor.projectData.listPage[1].listLayer.map { it.name }, copy.listLayer.map { it.name })
        assertTrue(DrawUtils.layerFile(app, "walk", copy.id, copy.listLayer[0].id).exists())

        // A blank page before page 2.
        pageMenu(editor, 1, R.id.insertBefore)
        settleFrames { editor.projectData.listPage.size == 6 }
        val blank = editor.projectData.listPage[1]
        assertEquals(listOf(first, blank.id, second, copy.id, third, fourth), ids(editor))
        assertEquals(1, blank.listLayer.size)

        // Deleting asks first; the page's rows and files go.
        pageMenu(editor, 3, R.id.deletePage)
        confirm(editor.childFragmentManager)
        settleFrames { editor.projectData.listPage.size == 5 }
        assertEquals(listOf(first, blank.id, second, third, fourth), ids(editor))
        // The copy's layer file is checked by the ids read before deletion, because the page is no
        // longer in the list.
        assertFalse(DrawUtils.layerFile(app, "walk", copy.id, copy.listLayer[0].id).exists())
        assertEquals(5, editor.binding.layoutDraw.listPageView.size)

        // The page grid lists the pages; choosing one makes it the editor's page.
        editor.binding.btnMoreActions.performClick()
        // btnMoreActions opens JalviRenFragment; the test waits for its adapter before reading
        // pageDataList.
        settleFrames { (editor.childFragmentManager.findFragmentByTag("JalviRenFragment") as? JalviRenFragment)?.pageListAdapter != null }
        val grid = editor.childFragmentManager.findFragmentByTag("JalviRenFragment") as JalviRenFragment
        assertEquals(ids(editor), grid.pageDataList.map { it.id })
        // A copy made in the grid reaches the editor too.
        row(grid.binding.recyclerView, 0).performLongClick()
        (shadowOf(app).latestPopupWindow as PopupWindow).contentView.findViewById<View>(R.id.copyAfter).performClick()
        // A copy of grid row 0 (first) goes to index 1, so the editor has six pages and the same
        // order as the grid.
        settleFrames { editor.projectData.listPage.size == 6 }
        assertEquals(grid.pageDataList.map { it.id }, ids(editor))
        assertEquals(listOf(first, grid.pageDataList[1].id, blank.id, second, third, fourth), ids(editor))
        // Row 3 is second in the new order: first, grid copy, blank, second, third, fourth.
        row(grid.binding.recyclerView, 3).performClick()
        // Choosing a row closes the grid, so its tag no longer finds a fragment.
        settleFrames { editor.childFragmentManager.findFragmentByTag("JalviRenFragment") == null }
        assertEquals(3, editor.projectData.indexPage)
        assertEquals(3, editor.binding.layoutDraw.indexPage)
        // The chosen page on the canvas, the one before it faintly under it (onion skin).
        val views = editor.binding.layoutDraw.listPageView
        assertEquals(second, views[3].pageData.id)
        assertEquals(1f, views[3].alpha)
        assertEquals(0.1f, views[2].alpha)
        // The faint previous page stays attached to the canvas rather than being removed.
        assertEquals(editor.binding.layoutDraw, views[2].parent)

        // Reopened: the pages in their order, and the chosen one on the canvas.
        val order = ids(editor)
        // A new activity reads everything back from storage, so the order must match both the last
        // editor state and the stored rows.
        val again = openFromHome(startAtHome(), "walk")
        assertEquals(order, ids(again))
        assertEquals(order, storedPages("walk"))
        // The canvas index is restored asynchronously, hence the wait. Page 1 is the grid copy of
        // first, which has one layer.
        settleFrames { again.binding.layoutDraw.indexPage == 3 }
        assertEquals(1, again.projectData.listPage[1].listLayer.size)
    }

    /** A finger down and up in the middle of the canvas. */
    private fun touchCanvas(editor: DetailFragment) {
        val draw = editor.binding.layoutDraw
        // (50, 50) in frame coordinates is mapped through matrixFrame to view coordinates, so the
        // touch hits the frame centre whatever its zoom or offset.
        val point = floatArrayOf(50f, 50f).also { draw.frameDrawView.matrixFrame.mapPoints(it) }
        val time = SystemClock.uptimeMillis()
        for ((i, action) in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).withIndex()) {
            // Up comes 10 ms after down with no meta state; each event is recycled after dispatch.
            val event = MotionEvent.obtain(time, time + i * 10L, action, point[0], point[1], 0)
            draw.dispatchTouchEvent(event)
            event.recycle()
        }
        settleFrames()
    }

    private fun openLayers(editor: DetailFragment): ListLayerFragment {
        // The click on btnPreviousFrame is what shows the layer sheet, tagged "ListLayerFragment".
        editor.binding.btnPreviousFrame.performClick()
        settleFrames { editor.childFragmentManager.findFragmentByTag("ListLayerFragment") is ListLayerFragment }
        return editor.childFragmentManager.findFragmentByTag("ListLayerFragment") as ListLayerFragment
    }

    private fun layerRow(sheet: ListLayerFragment, position: Int): LayerViewHolder {
        // row() lays out the sheet's list first; the cast throws if the holder is not a
        // LayerViewHolder.
        row(sheet.binding.recyclerView, position)
        return sheet.binding.recyclerView.findViewHolderForAdapterPosition(position) as LayerViewHolder
    }

    private fun names(sheet: ListLayerFragment) = sheet.layers.map { it.name }

    /**
     * Pairs each stored layer name with isShow == 1, in the order the DAO returns.
     */
    private fun storedLayers(pageId: String) = db.layerDao().getLayersByPageId(pageId).map { it.name to (it.isShow == 1) }

    /**
     * Drags a row of the sheet to another row through the sheet's drag callback (the steps its
     * ItemTouchHelper reports: drag start, move, release).
     */
    private fun drag(sheet: ListLayerFragment, from: Int, to: Int) {
        // A fresh callback around the sheet, separate from the ItemTouchHelper attached to the
        // list; the three calls replay a drag.
        val callback = LayerDragCallback(sheet)
        callback.onSelectedChanged(layerRow(sheet, from), ItemTouchHelper.ACTION_STATE_DRAG)
        callback.onMove(sheet.binding.recyclerView, layerRow(sheet, from), layerRow(sheet, to))
        // The null selection with idle state is the release; the stored order is checked only
        // after it.
        callback.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE)
        settleFrames()
    }

    @Test
    fun layersAddedRenamedHiddenMovedDuplicatedDeletedAndCopiedToAnotherProject() {
        // Only walk's first layer is red; jump's layer stays transparent, so a red centre in jump
        // proves the paste.
        createProject("walk", color = Color.RED)
        createProject("jump")
        val activity = startAtHome()
        val editor = openFromHome(activity, "walk")
        val page = editor.projectData.listPage[0]
        var sheet = openLayers(editor)
        assertEquals(listOf("Layer 1"), names(sheet))

        // Two layers added, each above the selected one.
        sheet.binding.addButton.performClick()
        settleFrames { sheet.layers.size == 2 }
        sheet.binding.addButton.performClick()
        settleFrames { sheet.layers.size == 3 }
        val added = sheet.layers[0]
        // The canvas gains one layer view per add.
        assertEquals(3, editor.binding.layoutDraw.listPageView[0].layerViews.size)

        // Rename the top one.
        layerRow(sheet, 0).binding.renameButton.performClick()
        // The rename dialog is tagged "k" in the sheet's child manager.
        settleFrames { sheet.childFragmentManager.findFragmentByTag("k") is RenameLayerDialog }
        val rename = sheet.childFragmentManager.findFragmentByTag("k") as RenameLayerDialog
        rename.binding.editTextInput.setText("Sky")
        rename.binding.confirmButton.performClick()
        // The stored name is awaited before checking the sheet.
        settleFrames { storedLayers(page.id).any { it.first == "Sky" } }
        assertEquals("Sky", sheet.layers[0].name)

        // Hide it: saved, and its view on the canvas is gone.
        layerRow(sheet, 0).binding.visibilityButton.performClick()
        settleFrames { storedLayers(page.id).contains("Sky" to false) }
        assertEquals(View.GONE, editor.binding.layoutDraw.listPageView[0].layerViews[0].visibility)

        // Drawing on the hidden layer asks to show it; confirmed, it is shown and saved. Hidden again.
        touchCanvas(editor)
        confirm(editor.childFragmentManager)
        settleFrames { storedLayers(page.id).contains("Sky" to true) }
        assertEquals(View.VISIBLE, editor.binding.layoutDraw.listPageView[0].layerViews[0].visibility)
        layerRow(sheet, 0).binding.visibilityButton.performClick()
        settleFrames { storedLayers(page.id).contains("Sky" to false) }

        // Move it under the others.
        drag(sheet, 0, 2)
        assertEquals("Sky", sheet.layers[2].name)
        settleFrames { storedLayers(page.id).last().first == "Sky" }
        // Stored indexLayer values are renumbered 0, 1, 2 after the move, with no gaps or
        // duplicates.
        assertEquals(listOf(0, 1, 2), db.layerDao().getLayersByPageId(page.id).map { it.indexLayer })

        // Duplicate "Layer 1" (now in the middle); the copy goes above it.
        val order = names(sheet)
        // The copy takes index 1 and the original moves to 2; its name is the original's with "
        // (1)" added.
        layerRow(sheet, 1).binding.duplicateButton.performClick()
        settleFrames { sheet.layers.size == 4 }
        assertEquals("${order[1]} (1)", sheet.layers[1].name)

        // Delete the added empty layer, after the question.
        val emptyIndex = sheet.layers.indexOfFirst { it.id != added.id && it.name.startsWith("Layer") && it.name != "Layer 1" && !it.name.contains("(") }
        val empty = sheet.layers[emptyIndex]
        layerRow(sheet, emptyIndex).binding.deleteButton.performClick()
        confirm(sheet.childFragmentManager)
        settleFrames { sheet.layers.none { it.id == empty.id } }
        val left = sheet.layers.map { it.name to it.isShow }
        // The sheet's names and visibility after deletion are awaited in storage, and the canvas
        // must hold the same number of layer views.
        settleFrames { storedLayers(page.id) == left }
        assertEquals(left.size, editor.binding.layoutDraw.listPageView[0].layerViews.size)
        sheet.binding.closeButton.performClick()
        settleFrames()

        // Copy the red layer, leave for Home, and paste it into the other project.
        val red = editor.projectData.listPage[0].listLayer.indexOfFirst { it.name == "Layer 1" }
        // indexLayer is set directly on the canvas so the following click works on the red layer.
        editor.binding.layoutDraw.listPageView[0].indexLayer = red
        editor.binding.toolbarToolBtnDraw.performClick()
        editor.binding.buttonBack.performClick()
        // Leaving the editor asks first, in the host's child manager; the wait ends when the host
        // is gone from fragment_container.
        confirm(host(activity).childFragmentManager)
        settleFrames { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) == null }
        val other = openFromHome(activity, "jump")
        other.binding.btnMenu.performClick()
        val jumpFile = DrawUtils.layerFile(app, "jump", "jump-g", "jump-l0")
        // btnMenu in jump's editor is the paste; renderLayer may return null, and the safe call
        // keeps the wait going until the centre pixel is red.
        settleFrames { DrawUtils.renderLayer(app, LayerData(id = "jump-l0", pageId = "jump-g"), "jump")?.getPixel(50, 50) == Color.RED }
        assertTrue(jumpFile.exists())

        // Reopened: the layers in their order, names and visibility.
        val reopened = openFromHome(startAtHome(), "walk")
        // The reopened editor and its sheet must match the names and visibility left after
        // deletion.
        assertEquals(left, reopened.projectData.listPage[0].listLayer.map { it.name to it.isShow })
        sheet = openLayers(reopened)
        assertEquals(left.map { it.first }, names(sheet))
    }

    @Test
    fun limitsAndTheLastPageOrLayerRemovedLeaveABlankOne() {
        // Ten layers, the count at which duplicating is refused.
        createProject("walk", layers = 10)
        val activity = startAtHome()
        val editor = openFromHome(activity, "walk")
        val sheet = openLayers(editor)

        // Ten layers: duplicating shows the limit message and adds nothing.
        layerRow(sheet, 0).binding.duplicateButton.performClick()
        settleFrames { (sheet.childFragmentManager.findFragmentByTag("b") as? MessageDialogFragment)?.isAdded == true }
        assertEquals(10, sheet.layers.size)
        (sheet.childFragmentManager.findFragmentByTag("b") as MessageDialogFragment).dismiss()

        // Removing every layer leaves one new blank layer.
        val pageId = editor.projectData.listPage[0].id
        repeat(10) { n ->
            layerRow(sheet, 0).binding.deleteButton.performClick()
            confirm(sheet.childFragmentManager)
            // After delete n there are 9 - n layers; the last delete instead leaves a single layer
            // whose id does not start with "walk", so it is new rather than a survivor.
            settleFrames { sheet.layers.size == 9 - n || (n == 9 && sheet.layers.size == 1 && sheet.layers[0].id.startsWith("walk").not()) }
        }
        // Storage must settle to exactly one row for the page.
        settleFrames { db.layerDao().getLayersByPageId(pageId).size == 1 }
        val blank = sheet.layers.single()
        // The replacement layer is selected and transparent at the centre, and the canvas holds a
        // single layer view.
        assertTrue(blank.isSelected)
        assertEquals(Color.TRANSPARENT, DrawUtils.renderLayer(app, blank, "walk")!!.getPixel(50, 50))
        assertEquals(1, editor.binding.layoutDraw.listPageView[0].layerViews.size)
        sheet.binding.closeButton.performClick()
        settleFrames()

        // Removing the only page leaves one new blank page.
        pageMenu(editor, 0, R.id.deletePage)
        confirm(editor.childFragmentManager)
        // Waits until one page is left and it is not the deleted one.
        settleFrames { editor.projectData.listPage.singleOrNull()?.id?.let { it != pageId } == true }
        val page = editor.projectData.listPage.single()
        assertEquals(listOf(page.id), storedPages("walk"))
        assertEquals(1, db.layerDao().getLayersByPageId(page.id).size)
        // The old page's layer rows are all gone while the new page has one.
        assertTrue(db.layerDao().getLayersByPageId(pageId).isEmpty())
        assertEquals(0, editor.binding.layoutDraw.indexPage)
        assertEquals(page.id, editor.binding.layoutDraw.listPageView.single().pageData.id)
        assertNotEquals(pageId, page.id)
    }
}
