/*
 * Drives the drawing editor under Robolectric with native graphics, from MainActivity through Home
 * into the editor. Each result is checked both in the live layer bitmap and in the layer PNG
 * written to storage. Each test seeds the database and a blank 200 x 200 layer file with
 * createProject, opens the editor with openEditor, then feeds touches and clicks through stroke,
 * slide and sheet. Since the layer is as big as the canvas, canvas points and bitmap pixels share
 * coordinates, and stroke maps them through the frame matrix into view coordinates. Saves land in
 * the file later, so tests wait on the file with settle before reading it, and several finish the
 * activity and reopen to check what was stored.
 */
package com.caldadex.drawanimation.ui.detail

import com.caldadex.drawanimation.AppTest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.RectF
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import app.util.ProjectUtils
import app.color.ColorPickerDialog
import com.caldadex.drawanimation.ProAnimApp
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.model.LayerData
import com.caldadex.drawanimation.model.PageData
import com.caldadex.drawanimation.model.ProjectData
import com.caldadex.drawanimation.model.toLayerEntity
import com.caldadex.drawanimation.model.toPageEntity
import com.caldadex.drawanimation.model.toProjectEntity
import com.caldadex.drawanimation.room.DrawAnimationDatabase
import com.caldadex.drawanimation.ui.custom_view.details.LayerView
import com.caldadex.drawanimation.ui.detail_main.DetailMainFragment
import com.caldadex.drawanimation.ui.home.HomeFragment
import com.caldadex.drawanimation.ui.main.MainActivity
import com.caldadex.drawanimation.ui.popup.brush_size.BrushSizeDialog
import com.caldadex.drawanimation.ui.popup.brush_type.BrushTypeFragment
import com.caldadex.drawanimation.ui.popup.erase_blur.EraseBlurDialog
import com.caldadex.drawanimation.ui.popup.erase_opacity.EraseOpacityDialog
import com.caldadex.drawanimation.ui.popup.erase_size.EraseSizeDialog
import com.caldadex.drawanimation.ui.popup.gaussian_blur.GaussianBlurFragment
import com.caldadex.drawanimation.utils.DrawUtils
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

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditorDrawingTest : AppTest() {
    /**
     * The application under test: it holds the isFirstLaunch flag and is the context for the
     * database and the layer files.
     */
    private val app = RuntimeEnvironment.getApplication() as ProAnimApp

    /** A 200 x 200 project with one page and one blank layer, written as create-project does. */
    private fun createProject(): ProjectData {
        // The ids p1, g1 and l1 are fixed, because layerFile and the page lookups in the tests
        // name them directly.
        val project = ProjectData(id = "p1", width = 200, height = 200, fps = 12, name = "Walk")
        val page = PageData(id = "g1", projectId = project.id, isSelected = true)
        val layer = LayerData(id = "l1", name = "Layer 1", pageId = page.id)
        val db = DrawAnimationDatabase.getInstance(app)
        db.projectDao().insert(project.toProjectEntity())
        db.pageDao().insert(page.toPageEntity())
        db.layerDao().insert(layer.toLayerEntity())
        // A fresh ARGB_8888 bitmap, so every pixel starts at 0; tests compare against 0 for canvas
        // that nothing has touched.
        DrawUtils.saveLayerBitmap(app, layer, project.id, Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888))
        return project
    }

    /** From the app's start to Home, which opens the project in the editor host. */
    private fun openEditor(projectId: String): Pair<MainActivity, DetailFragment> {
        // Set before the activity is built, since the cast below expects a HomeFragment in frameID
        // once it has settled.
        app.isFirstLaunch = false
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        val home = activity.supportFragmentManager.findFragmentById(R.id.frameID) as HomeFragment
        // Set to the project's 200 x 200 size before the editor is added.
        ProjectUtils.canvasBounds = RectF(0f, 0f, 200f, 200f)
        home.addFragmentToActivity(DetailMainFragment().apply {
            arguments = Bundle().apply { putString("PROJECT_ID", projectId) }
        })
        settle()
        // The host sits in the activity's fragment_container and the editor in the host's own
        // frag_container, so two fragment managers are searched in turn.
        val host = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as DetailMainFragment
        val editor = host.childFragmentManager.findFragmentById(R.id.frag_container) as DetailFragment
        // indexPage stays negative until the project's pages are loaded; layerView and stroke
        // index with it, so they must not run before this wait.
        settle { editor.binding.layoutDraw.indexPage >= 0 }
        return activity to editor
    }

    /**
     * The layer being drawn on: the selected layer of the page that is shown.
     */
    private fun layerView(editor: DetailFragment): LayerView {
        val draw = editor.binding.layoutDraw
        val page = draw.listPageView[draw.indexPage]
        return page.layerViews[page.indexLayer]
    }

    /** A finger moved through the canvas points, in view coordinates of the drawing view. */
    private fun stroke(editor: DetailFragment, vararg canvasPoints: Pair<Float, Float>) {
        val draw = editor.binding.layoutDraw
        // Mapping each canvas point through matrixFrame gives its view position, so a canvas point
        // lands on the same layer pixel at any zoom; with a scale of 2 and no offset, canvas (100,
        // 100) is sent at view (200, 200).
        val matrix = draw.frameDrawView.matrixFrame
        val time = SystemClock.uptimeMillis()
        canvasPoints.forEachIndexed { i, (x, y) ->
            val point = floatArrayOf(x, y).also { matrix.mapPoints(it) }
            // The first point is DOWN, the last is UP and any between are MOVE; five points give
            // DOWN, three MOVEs, UP, while a single point would be sent only as DOWN.
            val action = when (i) {
                0 -> MotionEvent.ACTION_DOWN
                canvasPoints.size - 1 -> MotionEvent.ACTION_UP
                else -> MotionEvent.ACTION_MOVE
            }
            // All events share one down time and are spaced 10 ms apart, so the view gets them as
            // one gesture.
            val event = MotionEvent.obtain(time, time + i * 10L, action, point[0], point[1], 0)
            draw.dispatchTouchEvent(event)
            event.recycle()
        }
        settle()
    }

    /**
     * The PNG that DrawUtils keeps for layer l1 on page g1 of the project.
     */
    private fun layerFile(projectId: String) = DrawUtils.layerFile(app, projectId, "g1", "l1")

    /** Waits until the layer PNG differs from before, then decodes it. */
    private fun savedAfter(projectId: String, before: ByteArray): Bitmap {
        // Both conditions must hold: the bytes differ from before, and the file decodes, so a file
        // that cannot be decoded yet is never returned.
        settle { !layerFile(projectId).readBytes().contentEquals(before) && BitmapFactory.decodeFile(layerFile(projectId).path) != null }
        return BitmapFactory.decodeFile(layerFile(projectId).path)
    }

    /**
     * Five points at height y with x from 20 to 180, so pixel (100, y) lies on the stroke.
     */
    private fun horizontalStroke(editor: DetailFragment, y: Float) =
        stroke(editor, 20f to y, 60f to y, 100f to y, 140f to y, 180f to y)

    /**
     * Settles first so a sheet just shown is attached, then finds it among the editor's child
     * fragments by tag; the cast is unchecked, so a wrong type only fails where the result is
     * used.
     */
    private fun <T : Fragment> sheet(editor: DetailFragment, tag: String): T {
        settle()
        @Suppress("UNCHECKED_CAST")
        return editor.childFragmentManager.findFragmentByTag(tag) as T
    }

    /** Moves a sheet's slider to value, as a drag that starts and ends on it. */
    private fun slide(seekBar: SeekBar, value: Int) {
        // The shadow exposes the listener the sheet set; start, then the new progress, then stop
        // mimics a held drag, so code that acts on stop tracking sees the final value.
        val listener = shadowOf(seekBar).onSeekBarChangeListener
        listener.onStartTrackingTouch(seekBar)
        seekBar.progress = value
        listener.onStopTrackingTouch(seekBar)
        settle()
    }

    @Test
    fun strokeIsSavedAndReloads() {
        val project = createProject()
        val (activity, editor) = openEditor(project.id)
        // Read before drawing so savedAfter can tell the new save from the blank file.
        val before = layerFile(project.id).readBytes()
        horizontalStroke(editor, 100f)
        // The live bitmap has the ink at once; the file follows later.
        assertEquals(Color.BLACK, layerView(editor).layerBitmap!!.getPixel(100, 100))
        val saved = savedAfter(project.id, before)
        assertEquals(Color.BLACK, saved.getPixel(100, 100))
        // (100, 20) is far from the stroke at y 100, so it stays transparent in the file.
        assertEquals(0, saved.getPixel(100, 20))
        // Drawing adds no layers: the page still holds only l1.
        assertEquals(listOf("l1"), DrawAnimationDatabase.getInstance(app).layerDao().getLayersByPageId("g1").map { it.id })

        // Reopened, the layer shows what was drawn.
        activity.finish()
        // A new activity and editor, so the pixels checked below come from what was stored.
        val (_, reopened) = openEditor(project.id)
        assertEquals(Color.BLACK, layerView(reopened).layerBitmap!!.getPixel(100, 100))
        assertEquals(0, layerView(reopened).layerBitmap!!.getPixel(100, 20))
    }

    @Test
    fun undoAndRedoButtonsStepThroughTheLayerHistory() {
        val project = createProject()
        val (_, editor) = openEditor(project.id)
        val binding = editor.binding
        // With nothing drawn yet there is no history to undo.
        assertFalse(binding.buttonUnDo.isEnabled)
        horizontalStroke(editor, 60f)
        horizontalStroke(editor, 140f)
        // Each change is saved on its own IO job: wait for the last one before undoing.
        settle { BitmapFactory.decodeFile(layerFile(project.id).path)?.getPixel(100, 140) == Color.BLACK }
        // After two strokes undo is on, and redo stays off until something is undone.
        assertTrue(binding.buttonUnDo.isEnabled)
        assertFalse(binding.buttonReDo.isEnabled)

        // One undo removes only the newer stroke at y 140; the one at y 60 stays.
        binding.buttonUnDo.performClick()
        settle()
        val layer = layerView(editor).layerBitmap!!
        assertEquals(Color.BLACK, layer.getPixel(100, 60))
        assertEquals(0, layer.getPixel(100, 140))
        assertTrue(binding.buttonReDo.isEnabled)
        // The undone state is what the layer file now holds.
        settle { BitmapFactory.decodeFile(layerFile(project.id).path)?.getPixel(100, 140) == 0 }

        // Redo brings back the y 140 stroke; being the newest state again, it turns redo off.
        binding.buttonReDo.performClick()
        settle()
        assertEquals(Color.BLACK, layerView(editor).layerBitmap!!.getPixel(100, 140))
        assertFalse(binding.buttonReDo.isEnabled)

        // Undo all the way to the opened state, then nothing more to undo.
        binding.buttonUnDo.performClick()
        // The first of these two undos removes the y 140 stroke, the second the y 60 one, which
        // reaches the blank layer the editor opened with.
        binding.buttonUnDo.performClick()
        settle()
        assertEquals(0, layerView(editor).layerBitmap!!.getPixel(100, 60))
        // Nothing older than the opened state is kept, so undo is off.
        assertFalse(binding.buttonUnDo.isEnabled)
    }

    @Test
    fun eraserRemovesPartOfAStroke() {
        val project = createProject()
        val (_, editor) = openEditor(project.id)
        horizontalStroke(editor, 100f)
        // Picking the eraser selects its button and shows its options row before the next stroke.
        editor.binding.eraseToolButton.performClick()
        settle()
        assertTrue(editor.binding.eraseToolButton.isSelected)
        assertEquals(View.VISIBLE, editor.binding.eraseToolsLayout.visibility)
        // A vertical pass at x 100 from y 40 to 160 crosses the black stroke only around (100,
        // 100).
        stroke(editor, 100f to 40f, 100f to 80f, 100f to 120f, 100f to 160f)
        val layer = layerView(editor).layerBitmap!!
        assertEquals(0, layer.getPixel(100, 100))
        // (30, 100) is on the black stroke away from the eraser's path, so it stays black.
        assertEquals(Color.BLACK, layer.getPixel(30, 100))
        // The erased pixel is also what the saved file ends up holding.
        settle { BitmapFactory.decodeFile(layerFile(project.id).path)?.getPixel(100, 100) == 0 }
    }

    @Test
    fun brushEraserAndGridSettingsAreKept() {
        val project = createProject()
        val (activity, editor) = openEditor(project.id)
        val binding = editor.binding

        // Brush size: the sheet shows the size preview while the slider is held, then saves.
        binding.brushSizeText.performClick()
        // The brush size sheet is found under the tag EraseBlurDialog.
        val brushSize = sheet<BrushSizeDialog>(editor, "EraseBlurDialog")
        val listener = shadowOf(brushSize.binding.seekBar).onSeekBarChangeListener
        // Only start tracking so far: the size preview shows while the slider is held.
        listener.onStartTrackingTouch(brushSize.binding.seekBar)
        assertEquals(View.VISIBLE, binding.layoutDraw.previewBrushSizeView.visibility)
        brushSize.binding.seekBar.progress = 25
        // Releasing hides the preview and applies the value; a slider value of 25 gives a paint
        // stroke width of 50.
        listener.onStopTrackingTouch(brushSize.binding.seekBar)
        settle()
        assertEquals(View.GONE, binding.layoutDraw.previewBrushSizeView.visibility)
        assertEquals("25", binding.brushSizeText.text.toString())
        assertEquals(50f, binding.layoutDraw.mPaintBrush.strokeWidth)
        brushSize.dismiss()

        // Brush type.
        binding.brushTypeButton.performClick()
        val types = sheet<BrushTypeFragment>(editor, "b")
        // Measuring and laying the list out at 600 x 600 makes it bind rows; without that,
        // findViewHolderForAdapterPosition returns null.
        types.binding.listBrushType.apply { measure(0, 0); layout(0, 0, 600, 600) }
        // Row 1 stands for the brush type whose id is "2".
        types.binding.listBrushType.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        settle()
        assertEquals("2", editor.projectSettings.brushData.brushType.id)
        // The size is set to 25 again after the type change, which is what the reopened check
        // expects.
        binding.brushSizeText.performClick()
        slide(sheet<BrushSizeDialog>(editor, "EraseBlurDialog").binding.seekBar, 25)

        // Eraser size, opacity and edge blur.
        binding.eraseToolButton.performClick()
        // The eraser's sheets are found under the same tag as the brush size sheet.
        binding.eraseSizeText.performClick()
        slide(sheet<EraseSizeDialog>(editor, "EraseBlurDialog").binding.seekBar, 80)
        assertEquals("80", binding.eraseSizeText.text.toString())
        sheet<EraseSizeDialog>(editor, "EraseBlurDialog").dismiss()
        binding.eraseOpacityButton.performClick()
        slide(sheet<EraseOpacityDialog>(editor, "EraseBlurDialog").binding.seekBar, 40)
        // An opacity of 40 on the slider gives a paint alpha of 102, which is 40 percent of 255.
        assertEquals(102, binding.layoutDraw.mPaintErase.alpha)
        sheet<EraseOpacityDialog>(editor, "EraseBlurDialog").dismiss()
        binding.eraseBlurButton.performClick()
        // The blur value 125 is stored as given, as the reopened settings check shows.
        slide(sheet<EraseBlurDialog>(editor, "EraseBlurDialog").binding.seekBar, 125)

        // Grid on.
        binding.gridButton.performClick()
        settle()
        assertEquals(View.VISIBLE, binding.layoutDraw.layerGridView.visibility)

        // Finishing and reopening shows which values were stored with the project rather than held
        // by the old editor.
        activity.finish()
        val (_, reopened) = openEditor(project.id)
        // Each value is checked in the reopened settings and, for size and grid, in the reopened
        // views.
        val settings = reopened.projectSettings
        assertEquals(listOf(25, "2"), listOf(settings.brushData.size, settings.brushData.brushType.id))
        assertEquals(listOf(80, 40, 125), listOf(settings.eraseData.size, settings.eraseData.opacity, settings.eraseData.blur))
        assertTrue(settings.gridSettingsData.isEnableGrid)
        assertEquals("25", reopened.binding.brushSizeText.text.toString())
        assertEquals(View.VISIBLE, reopened.binding.layoutDraw.layerGridView.visibility)
        // The pencil type stamps its texture along the stroke.
        assertTrue(layerView(reopened).brushTexture != null)
    }

    @Test
    fun pinchZoomsAndPansEveryCanvasLayerAndFitResets() {
        val project = createProject()
        val (_, editor) = openEditor(project.id)
        val draw = editor.binding.layoutDraw
        // A copy, since matrixFrame itself changes with the pinch; the fit check compares against
        // it.
        val initial = Matrix(draw.frameDrawView.matrixFrame)
        val time = SystemClock.uptimeMillis()
        // Builds a finger event with pointer ids 0, 1 and so on, one coordinate per point, all
        // sharing the gesture's down time.
        fun event(action: Int, vararg points: Pair<Float, Float>): MotionEvent {
            val properties = Array(points.size) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
            val coords = Array(points.size) { MotionEvent.PointerCoords().apply { x = points[it].first; y = points[it].second; pressure = 1f; size = 1f } }
            return MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, points.size, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
        }
        // A second finger going down: pointer index 1 is packed into the action above
        // ACTION_POINTER_INDEX_SHIFT.
        val pointer1 = MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT)
        draw.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 140f to 100f))
        draw.dispatchTouchEvent(event(pointer1, 140f to 100f, 180f to 100f))
        // Fingers spread to twice the distance while the first one moves 10 px down.
        draw.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 130f to 110f, 210f to 110f))
        Thread.sleep(150)
        // Pointer 1 lifts first, then the first finger, ending the gesture the way a two-finger
        // release does.
        draw.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 130f to 110f, 210f to 110f))
        draw.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 130f to 110f))
        settle()
        // The finger distance goes from 40 (140 to 180) to 80 (130 to 210), so the x scale must
        // double.
        val zoomed = FloatArray(9).also { draw.frameDrawView.matrixFrame.getValues(it) }
        val start = FloatArray(9).also { initial.getValues(it) }
        assertEquals(start[Matrix.MSCALE_X] * 2, zoomed[Matrix.MSCALE_X], 0.01f)
        // Every canvas-space view follows the frame.
        assertEquals(draw.frameDrawView.matrixFrame, layerView(editor).mMatrix)
        assertEquals(draw.frameDrawView.matrixFrame, draw.layerGridView.mMatrix)
        assertEquals(draw.frameDrawView.matrixFrame, draw.layoutBackground.transformMatrix)
        assertEquals(draw.frameDrawView.matrixFrame, draw.previewBrushSizeView.canvasMatrix)
        // The pinch drew nothing.
        assertEquals(0, layerView(editor).layerBitmap!!.getPixel(100, 100))
        // A stroke lands where the zoomed canvas shows it.
        stroke(editor, 80f to 100f, 90f to 100f, 100f to 100f, 110f to 100f, 120f to 100f)
        // The canvas points were mapped through the zoomed matrix, so canvas (100, 100) gets the
        // ink although its view position moved.
        assertEquals(Color.BLACK, layerView(editor).layerBitmap!!.getPixel(100, 100))

        // Clicking btnSaveProject brings the frame back to the matrix the editor opened with, and
        // the layer view follows.
        editor.binding.btnSaveProject.performClick()
        settle()
        assertEquals(initial, draw.frameDrawView.matrixFrame)
        assertEquals(initial, layerView(editor).mMatrix)
    }

    @Test
    fun blurSoftensTheLayerAndCloseKeepsItSharp() {
        val project = createProject()
        val (_, editor) = openEditor(project.id)
        horizontalStroke(editor, 100f)
        // History length after the stroke: the preview must add nothing and apply must add exactly
        // one.
        val history = layerView(editor).layerData.listUndoRedo.size
        editor.binding.blurButton.performClick()
        var blur = sheet<GaussianBlurFragment>(editor, "GaussianBlurFragment")
        // Progress 3 alone, with no apply, already changes the live layer.
        blur.binding.seekBar.progress = 3
        settle()
        // A preview only: nothing new in the history yet.
        assertEquals(history, layerView(editor).layerData.listUndoRedo.size)
        // (100, 114) is beside the stroke; only spread from the blur makes it non-zero.
        assertNotEquals(0, layerView(editor).layerBitmap!!.getPixel(100, 114))
        // Close drops the preview and the pixel is transparent again.
        blur.binding.closeButton.performClick()
        settle()
        assertEquals(0, layerView(editor).layerBitmap!!.getPixel(100, 114))

        // Read before applying so savedAfter waits for the blurred save.
        val before = layerFile(project.id).readBytes()
        editor.binding.blurButton.performClick()
        blur = sheet(editor, "GaussianBlurFragment")
        blur.binding.seekBar.progress = 3
        // Apply commits the blur as a single history entry.
        blur.binding.applyButton.performClick()
        settle()
        assertEquals(history + 1, layerView(editor).layerData.listUndoRedo.size)
        val saved = savedAfter(project.id, before)
        assertNotEquals(0, saved.getPixel(100, 114))
        // The stroke's centre lost some opacity to its sides.
        assertTrue(Color.alpha(saved.getPixel(100, 100)) < 255)
    }

    @Test
    fun eyedropperPicksTheCanvasColourForTheBrush() {
        val project = createProject()
        val (activity, editor) = openEditor(project.id)
        horizontalStroke(editor, 100f)
        val draw = editor.binding.layoutDraw
        // The palette button shows the colour loupe over the drawing view.
        editor.binding.layoutPalette.performClick()
        settle()
        val palette = draw.paletteColorView
        assertEquals(View.VISIBLE, palette.visibility)
        // The loupe is dragged from its centre onto the white canvas above the stroke.
        val centre = palette.currentPoint.x to palette.currentPoint.y
        // Canvas (100, 40), above the stroke, mapped to view coordinates for the drag's end.
        val target = floatArrayOf(100f, 40f).also { draw.frameDrawView.matrixFrame.mapPoints(it) }
        val time = SystemClock.uptimeMillis()
        // DOWN at the loupe's centre, then MOVE and UP on the target, so the loupe is picked up
        // and dropped there.
        for ((i, action) in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).withIndex()) {
            val (x, y) = if (i == 0) centre else target[0] to target[1]
            draw.dispatchTouchEvent(MotionEvent.obtain(time, time + i, action, x, y, 0))
        }
        settle()
        // Dropping the loupe hides it and gives the brush the colour under it.
        assertEquals(View.GONE, palette.visibility)
        assertEquals(Color.WHITE, editor.projectSettings.brushData.color)
        // The picked colour is also written to the activity's preferences under OLD_COLOR.
        assertEquals(Color.WHITE, activity.getPreferences(Context.MODE_PRIVATE).getInt("OLD_COLOR", 0))
        // The stroke drawn next is in the picked colour, over the black one.
        stroke(editor, 100f to 60f, 100f to 100f, 100f to 140f)
        // The new vertical stroke crosses the black one at (100, 100) and covers it; (40, 100)
        // lies only on the black stroke.
        assertEquals(Color.WHITE, layerView(editor).layerBitmap!!.getPixel(100, 100))
        assertEquals(Color.BLACK, layerView(editor).layerBitmap!!.getPixel(40, 100))
    }

    @Test
    fun colourPickerGivesTheBrushItsColour() {
        val project = createProject()
        val (activity, editor) = openEditor(project.id)
        horizontalStroke(editor, 60f)
        editor.binding.brushColorButton.performClick()
        val picker = sheet<ColorPickerDialog>(editor, "ColorPickerDialog")
        // The back button shows the palette part of the picker, where svView lies.
        picker.binding.btnBackPopup.performClick()
        settle()
        assertEquals(View.VISIBLE, picker.binding.colorCvPalette.visibility)
        // The top-right corner of the square: full saturation and value of the hue (red).
        val square = picker.binding.svView
        // A single DOWN at x = width - 1 and y = 0 is enough for the square to set the colour.
        square.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, square.width - 1f, 0f, 0))
        settle()
        assertEquals(Color.RED, editor.projectSettings.brushData.color)
        assertEquals(Color.RED, editor.binding.layoutDraw.mPaintBrush.color)
        // The hex field follows the pick as six digits without alpha.
        assertEquals("FF0000", picker.binding.edtHex.text.toString())
        picker.dismiss()
        settle()

        // The red stroke at y 140 leaves the earlier black one at y 60 as it was.
        horizontalStroke(editor, 140f)
        assertEquals(Color.RED, layerView(editor).layerBitmap!!.getPixel(100, 140))
        assertEquals(Color.BLACK, layerView(editor).layerBitmap!!.getPixel(100, 60))
        // Closing the picker kept the colour: saved for the brush and first among the recent ones.
        assertEquals(Color.RED.toString(), activity.getPreferences(Context.MODE_PRIVATE).getString("LIST_COLOR_RECENT", ""))
        // Reopening shows that the brush colour was stored with the project.
        activity.finish()
        val (_, reopened) = openEditor(project.id)
        assertEquals(Color.RED, reopened.projectSettings.brushData.color)
    }

    @Test
    fun hexTypedIntoThePickerIsTheBrushColour() {
        val project = createProject()
        val (_, editor) = openEditor(project.id)
        editor.binding.brushColorButton.performClick()
        val picker = sheet<ColorPickerDialog>(editor, "ColorPickerDialog")
        // Pasted text that isn't hex is refused; the field keeps what it held.
        picker.binding.edtHex.setText("ab")
        picker.binding.edtHex.text.insert(2, "xyz#")
        assertEquals("ab", picker.binding.edtHex.text.toString())
        // Six hex digits without a hash; once the picker is closed the brush draws pure green.
        picker.binding.edtHex.setText("00ff00")
        picker.dismiss()
        settle()
        horizontalStroke(editor, 100f)
        assertEquals(Color.GREEN, layerView(editor).layerBitmap!!.getPixel(100, 100))
    }
}
