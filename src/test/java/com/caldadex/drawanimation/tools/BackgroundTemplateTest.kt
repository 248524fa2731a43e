/*
 * Drives the background template picker under Robolectric. Each test opens it through showTool
 * with a 200x100 canvas and waits until the template list has loaded, then clicks rows of its
 * recycler view. A free row opens a crop sheet whose apply button hands one bitmap to the callback
 * and closes the dialog. A locked row first tries a rewarded ad, which fails to load in this
 * environment. The test then calls the unlock callback itself and checks the expiry rows that
 * reach the database.
 */
package com.caldadex.drawanimation.tools

import com.caldadex.drawanimation.AppTest
import android.graphics.Bitmap
import android.graphics.RectF
import android.view.View
import app.room.expiry.SaveExpiryEntity
import app.util.ProjectUtils
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.room.DrawAnimationDatabase
import com.caldadex.drawanimation.ui.crop_background.CropBackgroundBottomSheet
import com.caldadex.drawanimation.ui.popup.background_template.BackgroundTemplateDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BackgroundTemplateTest : AppTest() {
    /**
     * A getter, so every use calls getDatabase again; the expiry rows it reads show which unlocks
     * were stored or purged.
     */
    private val dao get() = DrawAnimationDatabase.getDatabase(RuntimeEnvironment.getApplication()).expiryDao()

    private fun open(picked: MutableList<Bitmap>): BackgroundTemplateDialog {
        // Set before the dialog is shown, so the crop works against a 200x100 frame; the first
        // test expects exactly that size back.
        ProjectUtils.canvasBounds = RectF(0f, 0f, 200f, 100f)
        val dialog = showTool(BackgroundTemplateDialog().apply { callback = { picked += it } })
        // Templates arrive after the dialog shows; waiting for a free one means the list is filled
        // before any row is clicked.
        waitFor { dialog.templates.any { it.isFree } }
        return dialog
    }

    private fun BackgroundTemplateDialog.lock(position: Int) =
        binding.rvBackground.rowAt(position).findViewById<View>(R.id.lockIcon).visibility

    private fun BackgroundTemplateDialog.cropSheet() =
        childFragmentManager.findFragmentByTag("CropBackgroundBottomSheet") as CropBackgroundBottomSheet?

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the crop is drawn on a canvas
    fun freeTemplateIsCroppedToTheCanvasAndHandedBack() {
        val picked = mutableListOf<Bitmap>()
        val dialog = open(picked)
        // Row 0 is free, so the click goes straight to the crop sheet with no ad.
        dialog.binding.rvBackground.rowAt(0).performClick()
        idle()
        val crop = dialog.cropSheet()!!
        crop.binding.applyButton.performClick()
        idle()
        val bitmap = picked.single()
        assertEquals(200 to 100, bitmap.width to bitmap.height)
        // The template's six stripes alternate; the frame shows all of its width.
        assertEquals(0xFFFFE0B2.toInt(), bitmap.getPixel(2, 50))
        assertEquals(0xFFFF9800.toInt(), bitmap.getPixel(197, 50))
        assertFalse(dialog.isAdded)
    }

    @Test
    fun lockedTemplateOpensAfterTheRewardForADay() {
        val picked = mutableListOf<Bitmap>()
        var dialog = open(picked)
        assertEquals(View.VISIBLE, dialog.lock(2))
        dialog.binding.rvBackground.rowAt(2).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Load Ads Fail! Please Try Again!", ShadowToast.getTextOfLatestToast())
        assertNull(dialog.cropSheet())

        // Calls the unlock callback with success for row 2; the crop sheet opens for that
        // template's asset, and the unlock is stored after a delay, hence the wait below.
        dialog.onBackgroundUnlocked(true, dialog.templates[2])
        idle()
        assertEquals("background/3.png", dialog.cropSheet()!!.requireArguments().getString("param2"))
        waitFor { dao.getByType("BACKGROUND").isNotEmpty() }
        assertEquals("BG3", dao.getByType("BACKGROUND").single().id)

        // BG4's unlock expired 1 ms ago; on reopening it must be purged and row 3 stay locked,
        // while BG3 keeps row 2 open.
        dao.insert(SaveExpiryEntity(id = "BG4", type = "BACKGROUND", expiryTime = System.currentTimeMillis() - 1))
        dialog = open(picked)
        assertEquals(View.GONE, dialog.lock(2))
        assertEquals(View.VISIBLE, dialog.lock(3))
        assertEquals(listOf("BG3"), dao.getByType("BACKGROUND").map { it.id })
    }
}
