/*
 * Runs each editor tool under Robolectric with native graphics, from Home into the editor of a
 * seeded 200 x 200 project. It checks the pixels each tool leaves on the layer, both live and
 * after the project is reopened. open seeds the database and a blank layer file, then keeps the
 * new activity and editor in fields that every helper reads, so it must run first in each test.
 * touch, line, drag and rotate turn canvas points into touch events mapped through the frame
 * matrix, pick drives the colour picker, and slide and sheet operate the tool sheets. reopen waits
 * on the saved layer PNG before open(create = false) finishes the activity and opens the project
 * again.
 */
package com.caldadex.drawanimation.ui.detail

import com.caldadex.drawanimation.AppTest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import app.color.ColorPickerDialog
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
import com.caldadex.drawanimation.tools.rowAt
import com.caldadex.drawanimation.ui.detail_main.DetailMainFragment
import com.caldadex.drawanimation.ui.home.HomeFragment
import com.caldadex.drawanimation.ui.main.MainActivity
import com.caldadex.drawanimation.utils.DrawUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Each editor tool from the app's start to what the reopened project shows on its layer. The screen
 * is tall enough for the object frame's rotate handle to sit on the canvas view.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h800dp")
class EditorToolsTest : AppTest() {
    /**
     * Context for the database, the layer files and the popup windows the lasso test reads.
     */
    private val app = RuntimeEnvironment.getApplication() as ProAnimApp
    /**
     * Both fields are replaced on each open, so after reopen they point at the current activity
     * and editor.
     */
    private lateinit var activity: MainActivity
    private lateinit var editor: DetailFragment

    /** A 200 x 200 project with one page and one blank layer, opened from Home in the editor. */
    private fun open(create: Boolean = true) {
        // Only the first open seeds data; a reopen finishes the current activity instead and keeps
        // what was stored.
        if (create) {
            val project = ProjectData(id = "p1", width = 200, height = 200, fps = 12, name = "Walk")
            val page = PageData(id = "g1", projectId = project.id, isSelected = true)
            val layer = LayerData(id = "l1", name = "Layer 1", pageId = page.id)
            val db = DrawAnimationDatabase.getInstance(app)
            db.projectDao().insert(project.toProjectEntity())
            db.pageDao().insert(page.toPageEntity())
            db.layerDao().insert(layer.toLayerEntity())
            DrawUtils.saveLayerBitmap(app, layer, project.id, Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888))
        } else activity.finish()
        app.isFirstLaunch = false
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        val home = activity.supportFragmentManager.findFragmentById(R.id.frameID) as HomeFragment
        // Set to the project's 200 x 200 size before each opening.
        ProjectUtils.canvasBounds = RectF(0f, 0f, 200f, 200f)
        home.addFragmentToActivity(DetailMainFragment().apply { arguments = Bundle().apply { putString("PROJECT_ID", "p1") } })
        settle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as DetailMainFragment
        editor = host.childFragmentManager.findFragmentById(R.id.frag_container) as DetailFragment
        // indexPage stays negative until pages load, and layer() indexes with it.
        settle { editor.binding.layoutDraw.indexPage >= 0 }
    }

    /** Leaves the editor once the layer file shows [saved], then opens the project again. */
    private fun reopen(saved: (Bitmap) -> Boolean) {
        // The predicate sees the decoded layer file; a file that does not decode yet gives null
        // and the wait goes on.
        settle { BitmapFactory.decodeFile(DrawUtils.layerFile(app, "p1", "g1", "l1").path)?.let(saved) == true }
        open(create = false)
    }

    /**
     * The selected layer's bitmap on the shown page; the !! fails the test if that layer has none.
     */
    private fun layer(): Bitmap {
        val page = editor.binding.layoutDraw.listPageView[editor.binding.layoutDraw.indexPage]
        return page.layerViews[page.indexLayer].layerBitmap!!
    }

    /** A finger down on the first canvas point, moved through the others and lifted on the last. */
    private fun touch(vararg points: Pair<Float, Float>) {
        val draw = editor.binding.layoutDraw
        val time = SystemClock.uptimeMillis()
        (points.toList() + points.last()).forEachIndexed { i, (x, y) ->
            val p = floatArrayOf(x, y).also { draw.frameDrawView.matrixFrame.mapPoints(it) }
            // The last point is repeated once, so every given point is visited by DOWN or MOVE and
            // the UP lands on the last one; a single point gives DOWN then UP there, a tap.
            val action = when (i) {
                0 -> MotionEvent.ACTION_DOWN
                points.size -> MotionEvent.ACTION_UP
                else -> MotionEvent.ACTION_MOVE
            }
            // Each point is mapped from canvas to view coordinates through matrixFrame, and events
            // are 10 ms apart.
            draw.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10L, action, p[0], p[1], 0))
        }
        settle()
    }

    /**
     * Gives steps + 1 evenly spaced points with both ends included; 40 to 160 with 8 steps gives x
     * 40, 55, 70 and so on up to 160.
     */
    private fun line(from: Pair<Float, Float>, to: Pair<Float, Float>, steps: Int = 8) =
        (0..steps).map { from.first + (to.first - from.first) * it / steps to from.second + (to.second - from.second) * it / steps }

    /** Moves a sheet's slider to value, as a drag that ends on it. */
    private fun slide(seekBar: android.widget.SeekBar, value: Int) {
        // Only stop tracking is sent, after the progress is set, so the sheet applies the final
        // value once.
        seekBar.progress = value
        shadowOf(seekBar).onSeekBarChangeListener.onStopTrackingTouch(seekBar)
        settle()
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : Fragment> sheet(tag: String, host: Fragment = editor): T {
        settle()
        return host.childFragmentManager.findFragmentByTag(tag) as T
    }

    /**
     * Picks a top corner of the picker's square (right: the hue red, left: white) at full opacity
     * (the alpha bar's right end), then closes the picker.
     */
    private fun pick(picker: ColorPickerDialog, right: Boolean = true) {
        // The back button shows the palette with the square and the alpha bar.
        picker.binding.btnBackPopup.performClick()
        settle()
        val square = picker.binding.svView
        // x = width - 1 is the square's right edge and 0 its left; y 0 is its top.
        square.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, if (right) square.width - 1f else 0f, 0f, 0))
        val alpha = picker.binding.alphaSlider
        // A DOWN at the alpha bar's full width sets full opacity.
        alpha.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, alpha.width.toFloat(), 1f, 0))
        // Dismissing keeps the last pick for the tool that opened the picker.
        picker.dismiss()
        settle()
    }

    /** Canvas points whose layer pixels are drawn (alpha over half). */
    private fun drawn(bitmap: Bitmap, test: (Int) -> Boolean = { Color.alpha(it) > 128 }) =
        (0 until 200).flatMap { y -> (0 until 200).filter { x -> test(bitmap.getPixel(x, y)) }.map { it to y } }

    /** Drags the object frame from a canvas point to another. */
    private fun drag(from: Pair<Float, Float>, to: Pair<Float, Float>) {
        // Nine points on the straight path, with the finger going down on the frame at the start.
        touch(*line(from, to).toTypedArray())
    }

    /** Turns the object frame clockwise by its handle, 120 px above the middle of its top edge. */
    private fun rotate(centre: Pair<Float, Float>, top: Float, degrees: Double) {
        // d is the handle's distance from the centre in canvas units: the gap from centre to top
        // edge plus 120 view pixels divided by the frame scale; a centre at y 130, a top at 80 and
        // a scale of 2 give d = 50 + 60 = 110.
        val d = centre.second - top + 120 / editor.binding.layoutDraw.frameDrawView.matrixFrame.let { m ->
            FloatArray(9).also { m.getValues(it) }[android.graphics.Matrix.MSCALE_X] }
        // Ten points on a circle of radius d, from straight above the centre to the given angle;
        // as y grows downward, x = cx + d sin a and y = cy - d cos a turn clockwise, so 90 degrees
        // ends at (cx + d, cy).
        touch(*(0..9).map { i ->
            val a = Math.toRadians(i * degrees / 9)
            (centre.first + d * Math.sin(a)).toFloat() to (centre.second - d * Math.cos(a)).toFloat()
        }.toTypedArray())
    }

    @Test
    fun colourFillFillsAnEnclosedArea() {
        open()
        // A closed outline with the brush.
        touch(*(line(40f to 40f, 160f to 40f) + line(160f to 40f, 160f to 160f) + line(160f to 160f, 40f to 160f)
            + line(40f to 160f, 40f to 40f)).toTypedArray())
        // The fill colour and threshold are set before the tap that fills.
        editor.binding.fillToolButton.performClick()
        editor.binding.fillColorButton.performClick()
        pick(sheet("ColorPickerDialog"))
        editor.binding.fillThresholdText.performClick()
        val threshold = sheet<app.colorfill.ColorFillThresholdDialog>("b")
        // A threshold of 40 shows on the button and is stored in the fill settings.
        slide(threshold.binding.seekBar, 40)
        threshold.dismiss()
        assertEquals("40", editor.binding.fillThresholdText.text.toString())

        // A tap inside the outline fills the enclosed area red and nothing outside it.
        touch(100f to 100f)
        assertEquals(Color.RED, layer().getPixel(100, 100))
        assertEquals(Color.RED, layer().getPixel(60, 140))
        // (20, 20) lies outside the outline and stays transparent; (40, 100) is on the black
        // outline itself.
        assertEquals(0, layer().getPixel(20, 20))
        assertEquals(Color.BLACK, layer().getPixel(40, 100))

        reopen { it.getPixel(100, 100) == Color.RED }
        assertEquals(Color.RED, layer().getPixel(100, 100))
        assertEquals(0, layer().getPixel(20, 180))
        // The fill's threshold and colour come back with the project.
        val fill = editor.projectSettings.fillColorData
        assertEquals(40 to Color.RED, fill.threshold to fill.color)
    }

    @Test
    fun shapesAreDrawnWithTheirStrokeSizes() {
        open()
        editor.binding.shapeButton.performClick()
        // Opens the shape list and clicks a row by position; the list sheet is found under tag e.
        fun pickShape(position: Int) {
            editor.binding.shapeTools.shapeSelectButton.performClick()
            sheet<app.shape.list.ShapeListFragment>("e").binding.rvShape.rowAt(position).performClick()
            settle()
        }
        // Sets the stroke size through the size sheet found under tag c.
        fun strokeSize(size: Int) {
            editor.binding.shapeTools.shapeCancelButton.performClick()
            val sheet = sheet<app.shape.size.ShapeSizeFragment>("c")
            slide(sheet.binding.seekBar, size)
            sheet.dismiss()
            settle()
        }
        // A rectangle 6 wide, committed by a tap beside it.
        pickShape(2)
        // The rectangle from (40, 40) to (100, 100) is drawn, then sized to 6 while it is still
        // pending; the tap at (150, 20) beside it commits it.
        touch(*line(40f to 40f, 100f to 100f).toTypedArray())
        strokeSize(6)
        touch(150f to 20f)
        // An oval 20 wide, committed when another tool is picked.
        pickShape(3)
        // The oval spans 110 to 180 on both axes, centred at (145, 145), and gets stroke size 20
        // before the brush tool commits it.
        touch(*line(110f to 110f, 180f to 180f).toTypedArray())
        strokeSize(20)
        assertEquals("20", editor.binding.shapeTools.shapeStrokeText.text.toString())
        editor.binding.brushToolButton.performClick()
        settle()

        fun check(bitmap: Bitmap) {
            // (40, 70) is on the rectangle's left side, (46, 70) is past a 6-wide stroke and (70,
            // 70) is inside, so only the outline is drawn.
            assertNotEquals(0, bitmap.getPixel(40, 70))
            assertEquals(0, bitmap.getPixel(46, 70))
            assertEquals(0, bitmap.getPixel(70, 70))
            // (118, 145) lies within the 20-wide stroke near the oval's left edge at 110, while
            // its centre (145, 145) stays empty.
            assertNotEquals(0, bitmap.getPixel(118, 145))
            assertEquals(0, bitmap.getPixel(145, 145))
        }
        check(layer())
        reopen { it.getPixel(118, 145) != 0 }
        check(layer())
        // Picking row 3 is stored as shape id SHAPE_4 with stroke 20.
        val shape = editor.projectSettings.shapeData
        assertEquals("SHAPE_4" to 20, shape.shapeId to shape.shapeStroke)
    }

    @Test
    fun textIsAddedStyledAndDrawnOnTheLayer() {
        open()
        val tools = editor.binding.textTools
        // The tool button used here shows the text tools row.
        editor.binding.imageToolButton.performClick()
        assertEquals(View.VISIBLE, tools.textToolsLayout.visibility)
        tools.textBackgroundColorButton.performClick()
        // The input dialog's view is searched by id; HI is confirmed and appears in the selection
        // frame.
        val input = sheet<dialog.TextInputDialog>("a").requireView()
        input.findViewById<EditText>(R.id.editTextInput).setText("HI")
        input.findViewById<View>(R.id.confirmButton).performClick()
        settle()
        assertEquals(View.VISIBLE, editor.binding.layoutDraw.frameSelectView.visibility)

        tools.textFontButton.performClick()
        val fonts = sheet<com.caldadex.drawanimation.ui.popup.text_font.TextFontDialog>("TextFontDialog")
        // The font list is filled later, so the test waits for its adapter before clicking row 1.
        settle { fonts.binding.list.adapter != null }
        fonts.binding.list.rowAt(1).performClick()
        fonts.dismiss()
        tools.textColorButton.performClick()
        val size = sheet<app.ui.textsize.TextSizeDialog>("a")
        // Size 30 is set on the size sheet, which is then closed with its own button.
        size.binding.seekbar.progress = 30
        size.binding.btnClose.performClick()
        tools.textSizeButton.performClick()
        pick(sheet("ColorPickerDialog"))
        // One alignment click gives the ALIGN_NORMAL alignment checked below.
        tools.textAlignButton.performClick()
        tools.textBackgroundRadiusButton.performClick()
        val background = sheet<background.BackgroundSettingsFragment>("c")
        // frameLeft opens a picker inside the background sheet, so it is looked up with that sheet
        // as host; the left corner picks white.
        background.binding.frameLeft.performClick()
        pick(sheet("ColorPickerDialog", background), right = false)
        // 30 on this slider becomes the background radius.
        slide(background.binding.seekbar, 30)
        background.dismiss()
        // Another tool commits the text to the layer.
        editor.binding.brushToolButton.performClick()
        settle()

        fun check(bitmap: Bitmap) {
            // Red letters are found by a near-pure red test and the white box by exact white; more
            // than 50 and more than 2000 pixels show both were drawn.
            val red = drawn(bitmap) { Color.red(it) > 200 && Color.green(it) < 60 }
            val white = drawn(bitmap) { it == Color.WHITE }
            assert(red.size > 50 && white.size > 2000)
            // Left-aligned in its box: the letters sit left of the box's middle.
            assert(red.map { it.first }.average() < (white.minOf { it.first } + white.maxOf { it.first }) / 2f - 10)
        }
        check(layer())
        reopen { it.getPixel(100, 100) != 0 }
        check(layer())
        // All six text settings come back with the project.
        val text = editor.projectSettings.textData
        assertEquals(listOf(R.font.roboto_bold, 30, Color.RED, android.text.Layout.Alignment.ALIGN_NORMAL, Color.WHITE, 30),
            listOf(text.textFont, text.textSize, text.textColor, text.textAlign, text.backgroundColor, text.backgroundRadius))
    }

    @Test
    fun stickerIsPlacedMovedAndRotated() {
        open()
        editor.binding.textToolButton.performClick()
        val stickers = sheet<com.caldadex.drawanimation.ui.popup.sticker.PopupSticker>("PopupSticker")
        // Stickers load later; three categories show the list is filled.
        settle { stickers.categories.size == 3 }
        // The pager's first child is its RecyclerView, whose row 0 is the first page's grid.
        val pages = stickers.binding.pager.getChildAt(0) as androidx.recyclerview.widget.RecyclerView
        val grid = pages.rowAt(0) as androidx.constraintlayout.widget.ConstraintLayout
        // The square sticker, fitted into the middle half of the canvas (50..150).
        (grid.getChildAt(0) as androidx.recyclerview.widget.RecyclerView).rowAt(1).performClick()
        settle()
        assertEquals(View.VISIBLE, editor.binding.stickerPanel.visibility)
        // The sticker is dragged down 30, to centre (100, 130), then turned 45 degrees clockwise
        // by the handle above its top edge at y 80.
        drag(100f to 100f, 100f to 130f)
        rotate(100f to 130f, 80f, 45.0)
        // This button ends the placement, and the sticker is then drawn on the layer.
        editor.binding.imageDeleteButton.performClick()
        settle()

        fun check(bitmap: Bitmap) {
            // A diamond around (100, 130): its top corner is drawn, the square's old corner is not.
            assertNotEquals(0, bitmap.getPixel(100, 130))
            assertNotEquals(0, bitmap.getPixel(100, 84))
            assertEquals(0, bitmap.getPixel(133, 97))
            assertEquals(0, bitmap.getPixel(100, 70))
        }
        check(layer())
        reopen { it.getPixel(100, 84) != 0 }
        check(layer())
    }

    @Test
    fun photoIsImportedMovedAndRotated() {
        open()
        // A picked file that isn't an image places nothing.
        val note = File(app.cacheDir, "note.txt").apply { writeText("no image") }
        editor.binding.photoButton.performClick()
        // A text file is fed back as the picker's result, and no image actions appear.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(note)))
        settle()
        assertNotEquals(View.VISIBLE, editor.binding.layoutImageActions.visibility)
        // The picked photo: 100 x 100, red on the left, blue on the right.
        val file = File(app.cacheDir, "photo.png")
        // A 100 x 100 PNG that is red on x 0 to 50 and blue on the rest.
        Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.BLUE)
            android.graphics.Canvas(this).drawRect(0f, 0f, 50f, 100f, android.graphics.Paint().apply { color = Color.RED })
        }.compress(Bitmap.CompressFormat.PNG, 100, file.outputStream())
        editor.binding.photoButton.performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        // The request the photo button started is answered with the PNG's file URI.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        settle()
        assertEquals(View.VISIBLE, editor.binding.layoutImageActions.visibility)
        // Fitted into the middle half of the canvas (50..150), mirrored, moved right and turned a
        // quarter.
        editor.binding.imageFlipButton.performClick()
        // After the flip blue is on the left; the drag moves the photo's centre to (130, 100).
        drag(100f to 100f, 130f to 100f)
        // A quarter turn clockwise around (130, 100) puts the blue half on top: its centre goes
        // from (105, 100) to (130, 75), and the red half's goes to (130, 125).
        rotate(130f to 100f, 50f, 90.0)
        editor.binding.imageDeleteButton.performClick()
        settle()
        editor.binding.brushToolButton.performClick()
        // With the image done and the brush picked, the tool row is back and the image actions are
        // gone.
        assertEquals(View.VISIBLE to View.GONE, editor.binding.layoutToolActions.visibility to editor.binding.layoutImageActions.visibility)

        fun check(bitmap: Bitmap) {
            val red = drawn(bitmap) { Color.red(it) > 200 && Color.blue(it) < 60 }
            val blue = drawn(bitmap) { Color.blue(it) > 200 && Color.red(it) < 60 }
            // The blue half is on top now, the red one below, both around x = 130.
            assertEquals(130.0, blue.map { it.first }.average(), 2.0)
            assertEquals(75.0, blue.map { it.second }.average(), 2.0)
            assertEquals(130.0, red.map { it.first }.average(), 2.0)
            assertEquals(125.0, red.map { it.second }.average(), 2.0)
        }
        check(layer())
        // (130, 140) falls inside the red half after the turn.
        reopen { it.getPixel(130, 140) == Color.RED }
        check(layer())
    }

    @Test
    fun backgroundTakesAColourAndACroppedTemplate() {
        open()
        editor.binding.backgroundButton.performClick()
        val chooser = sheet<app.colorpicker.ColorPickerDialog>("BackgroundDialog")
        // The first row opens a picker inside the chooser; red becomes the project's background
        // colour and the fill paint's colour.
        chooser.binding.rowButtonFirst.performClick()
        pick(sheet("ColorPickerDialog", chooser))
        assertEquals(Color.RED, editor.projectData.backgroundColor)
        assertEquals(Color.RED, editor.binding.layoutDraw.layoutBackground.fillPaint.color)

        chooser.binding.rowButtonSecond.performClick()
        val templates = sheet<com.caldadex.drawanimation.ui.popup.background_template.BackgroundTemplateDialog>("BackgroundTemplateDialog", chooser)
        // Templates load later; the test waits for a free one before clicking row 0.
        settle { templates.templates.any { it.isFree } }
        templates.binding.rvBackground.rowAt(0).performClick()
        // The crop sheet is opened by the template sheet, and applying it sets a 200-wide
        // background bitmap.
        sheet<com.caldadex.drawanimation.ui.crop_background.CropBackgroundBottomSheet>("CropBackgroundBottomSheet", templates)
            .binding.applyButton.performClick()
        settle()
        assertEquals(200, editor.binding.layoutDraw.layoutBackground.bitmap!!.width)
        chooser.binding.frameButtonSecond.performClick()

        // The cropped image is written as p1.jpg in the app directory named after the project; the
        // reopen waits until that file exists.
        val file = File(app.getDir("p1", 0), "p1.jpg")
        settle { file.exists() }
        open(create = false)
        val image = editor.projectData.backgroundImage!!
        // The template's stripes, cropped to the canvas.
        assertEquals(200 to 200, image.width to image.height)
        // Pixels near the left and right edges differ, so the image is not a single colour.
        assertNotEquals(image.getPixel(2, 100), image.getPixel(197, 100))
        assertEquals(image.getPixel(100, 100), editor.binding.layoutDraw.layoutBackground.bitmap!!.getPixel(100, 100))
        // The colour is also stored in the project's database row.
        assertEquals(Color.RED, DrawAnimationDatabase.getInstance(app).projectDao().getProjectById("p1")!!.backgroundColor)
    }

    @Test
    fun lassoAndAutoSelectionMovePartsOfTheLayer() {
        open()
        // Two black strokes across the canvas, at y 60 and y 140.
        touch(*line(20f to 60f, 180f to 60f).toTypedArray())
        touch(*line(20f to 140f, 180f to 140f).toTypedArray())
        editor.binding.btnToolShowNav.performClick()
        settle()
        // The nav button shows a popup window, and its view_00d5 entry starts the lasso.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.view_00d5).performClick()
        settle()
        // The lasso: a rectangle 40..160 x 30..170 around the middle of both strokes.
        touch(*(line(40f to 30f, 160f to 30f) + line(160f to 30f, 160f to 170f) + line(160f to 170f, 40f to 170f)
            + line(40f to 170f, 40f to 30f)).toTypedArray())
        // The lasso lifts the middles of both strokes out of the layer; (30, 60) lies outside it
        // and stays.
        assertEquals(0, layer().getPixel(100, 60))
        assertEquals(Color.BLACK, layer().getPixel(30, 60))
        // The cut-out moves down 30 and is put back on the layer when the selection is done.
        drag(100f to 100f, 100f to 130f)
        // Ends the selection and draws the moved cut-out back, with its stroke parts now at y 90
        // and y 170.
        editor.binding.imageDeleteButton.performClick()
        settle()

        // (100, 60) stays empty, (100, 90) and (100, 170) hold the moved parts, and the uncut end
        // at (30, 60) is unchanged.
        assertEquals(0, layer().getPixel(100, 60))
        assertEquals(Color.BLACK, layer().getPixel(100, 90))
        assertEquals(Color.BLACK, layer().getPixel(100, 170))
        assertEquals(Color.BLACK, layer().getPixel(30, 60))

        // Select subject: all of the layer is lifted, moved down 10 and put back.
        editor.binding.btnToolShowNav.performClick()
        settle()
        // view_00d4 lifts the layer's whole content, so even (30, 60) is cleared.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.view_00d4).performClick()
        settle()
        assertEquals(0, layer().getPixel(30, 60))
        // Moving down 10 shifts everything: 90 to 100, 170 to 180, and the uncut ends from 60 to
        // 70 and from 140 to 150.
        drag(100f to 115f, 100f to 125f)
        editor.binding.imageDeleteButton.performClick()
        settle()

        fun check(bitmap: Bitmap) {
            assertEquals(0, bitmap.getPixel(100, 60))
            assertEquals(Color.BLACK, bitmap.getPixel(100, 100))
            // (100, 178) is on the lower cut part, now centred at y 180.
            assertEquals(Color.BLACK, bitmap.getPixel(100, 178))
            assertEquals(Color.BLACK, bitmap.getPixel(30, 70))
            assertEquals(Color.BLACK, bitmap.getPixel(170, 150))
            // (30, 52) lies above the shifted left end at y 70 and stays empty.
            assertEquals(0, bitmap.getPixel(30, 52))
        }
        check(layer())
        reopen { it.getPixel(100, 178) == Color.BLACK }
        check(layer())
    }
}
