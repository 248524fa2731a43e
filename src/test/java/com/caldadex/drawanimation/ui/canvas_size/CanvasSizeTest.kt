/*
 * Tests the canvas size picker reached from Home, through the create-project screen inside
 * DetailMainFragment. openPicker walks that path and waits until both the size list and the
 * custom-size lock state are loaded. A locked preset tries an ad that fails, then is unlocked
 * through ResultCallback, which stores a row expiring a day later. The second test seeds expiry
 * rows to check the purge on opening, the 100..2000 width check for custom sizes, and that a
 * custom size keeps its values only while its unlock lasts. Each confirm writes the chosen size
 * back to the create screen.
 */
package com.caldadex.drawanimation.ui.canvas_size

import com.caldadex.drawanimation.AppTest
import android.os.Bundle
import android.os.Looper
import android.view.View
import app.canvas.ResultCallback
import app.dialog.SubtitleDialogFragment
import app.room.expiry.SaveExpiryEntity
import com.caldadex.drawanimation.ProAnimApp
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.room.DrawAnimationDatabase
import com.caldadex.drawanimation.ui.create_project.CreateProjectFragment
import com.caldadex.drawanimation.ui.detail_main.DetailMainFragment
import com.caldadex.drawanimation.ui.home.HomeFragment
import com.caldadex.drawanimation.ui.main.MainActivity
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CanvasSizeTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication() as ProAnimApp
    /**
     * One day in milliseconds, 86,400,000.
     */
    private val day = 24 * 60 * 60 * 1000L

    /** From the app's start: Home -> create project -> the canvas-size picker, its sizes loaded. */
    private fun openPicker(): Pair<CreateProjectFragment, CanvasSizeFragment> {
        // Cleared before the activity starts; the next steps expect a HomeFragment in frameID.
        app.isFirstLaunch = false
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        (activity.supportFragmentManager.findFragmentById(R.id.frameID) as HomeFragment)
            .addFragmentToActivity(DetailMainFragment().apply { arguments = Bundle() })
        settle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as DetailMainFragment
        val screen = host.childFragmentManager.findFragmentById(R.id.frag_container) as CreateProjectFragment
        screen.binding.sizeLayout.performClick()
        settle()
        val picker = screen.childFragmentManager.findFragmentByTag("CanvasSizeFragment") as CanvasSizeFragment
        // Both the size list and the custom-size lock state must be present before rows are laid
        // out and clicked.
        settle { picker.sizeItems.isNotEmpty() && picker.canvasViewModel.customSizeUnlocked.value != null }
        // A fixed layout binds the size rows so their holders can be clicked.
        picker.binding.canvasSizeRecycler.apply { measure(0, 0); layout(0, 0, 1000, 2000) }
        return screen to picker
    }

    private fun expiry() = DrawAnimationDatabase.getInstance(app).expiryDao().getByType("CANVAS_SIZE")

    @Test
    fun lockedSizeUnlocksForADayOnlyWhenTheRewardArrives() {
        val (screen, picker) = openPicker()
        // S3 is found by id, not by a fixed position in the list.
        val story = picker.sizeItems.indexOfFirst { it.id == "S3" }
        picker.binding.canvasSizeRecycler.findViewHolderForAdapterPosition(story)!!.itemView.performClick()
        settle()
        // Locked: the choice sheet; its ad answer fails to load here, so nothing unlocks.
        val choice = picker.childFragmentManager.findFragmentByTag("b") as SubtitleDialogFragment
        // The positive choice asks for a rewarded ad, which fails to load under Robolectric.
        choice.binding.positiveLayout.performClick()
        settle()
        assertEquals("Load Ads Fail! Please Try Again!", ShadowToast.getTextOfLatestToast())
        assertTrue(expiry().isEmpty())
        assertFalse(picker.sizeItems[story].isFree || picker.sizeItems[story].isSelected)

        // The reward reports success: the size is free, chosen, and stays unlocked for 24 h.
        val before = System.currentTimeMillis()
        // Invokes the reward result for S3 and its index with success, as the ad would on reward.
        ResultCallback(picker, picker.sizeItems[story], story, 1).invoke(true)
        settle { expiry().isNotEmpty() }
        val row = expiry().single()
        assertEquals("S3", row.id)
        // The expiry must fall a day after some moment in this call: at least before + 86,400,000
        // and at most the current time + 86,400,000.
        assertTrue(row.expiryTime in before + day..System.currentTimeMillis() + day)
        assertTrue(picker.sizeItems[story].isFree && picker.sizeItems[story].isSelected)
        picker.binding.sizeConfirm.performClick()
        settle()
        // S3 is a 1080x1920 preset, now written back to the create screen.
        assertEquals(1080 to 1920, screen.canvasSize.width to screen.canvasSize.height)
    }

    @Test
    fun expiredUnlocksArePurgedAndTheCustomSizeTakes100To2000() {
        val now = System.currentTimeMillis()
        val dao = DrawAnimationDatabase.getInstance(app).expiryDao()
        // S4 expired 1 ms ago, while S5 and the custom size SIZE_CT last a day; opening the picker
        // must delete only S4.
        dao.insert(SaveExpiryEntity(id = "S4", type = "CANVAS_SIZE", expiryTime = now - 1))
        dao.insert(SaveExpiryEntity(id = "S5", type = "CANVAS_SIZE", expiryTime = now + day))
        dao.insert(SaveExpiryEntity(id = "SIZE_CT", type = "CANVAS_SIZE", expiryTime = now + day))
        val (screen, picker) = openPicker()
        assertEquals(setOf("S5", "SIZE_CT"), expiry().map { it.id }.toSet())
        assertFalse(picker.sizeItems.first { it.id == "S4" }.isFree)
        assertTrue(picker.sizeItems.first { it.id == "S5" }.isFree)

        with(picker.binding) {
            sizeCustom.performClick()
            assertEquals(View.VISIBLE, sizeIW.visibility)
            // Widths 99 and 2001 fall outside 100..2000, so confirm is disabled and the error
            // shows; both ends, 100 and 2000, are accepted. The text doubles as the assertion
            // message.
            for ((text, ok) in listOf("99" to false, "2000" to true, "2001" to false, "100" to true)) {
                sizeWidthText.setText(text)
                assertEquals(text, ok, sizeConfirm.isEnabled)
                assertEquals(text, if (ok) View.GONE else View.VISIBLE, errorText.visibility)
            }
            sizeHeightText.setText("1500")
            sizeConfirm.performClick()
        }
        settle()
        // The custom size is saved under id SIZE_CT with the typed 100 x 1500.
        assertEquals(listOf("SIZE_CT", 100, 1500), screen.canvasSize.let { listOf(it.id, it.width, it.height) })
        assertEquals(app.getString(R.string.custom_size_name, 100, 1500), screen.binding.sizeNameText.text.toString())

        // Reopened while "SIZE_CT" is unlocked, the custom size keeps its values; once expired, they go back to 800.
        for ((expiryTime, width) in listOf(now + day to 100, now - 1 to 800)) {
            dao.insert(SaveExpiryEntity(id = "SIZE_CT", type = "CANVAS_SIZE", expiryTime = expiryTime))
            reopen(screen).binding.sizeConfirm.performClick()
            settle()
            assertEquals(width, screen.canvasSize.width)
        }
        // After the expired round SIZE_CT is gone too, leaving only S5.
        assertEquals(listOf("S5"), expiry().map { it.id })
    }

    /**
     * Opens the picker again from the same screen and waits, as openPicker does, for its sizes and
     * lock state.
     */
    private fun reopen(screen: CreateProjectFragment): CanvasSizeFragment {
        screen.binding.sizeLayout.performClick()
        settle()
        val picker = screen.childFragmentManager.findFragmentByTag("CanvasSizeFragment") as CanvasSizeFragment
        settle { picker.sizeItems.isNotEmpty() && picker.canvasViewModel.customSizeUnlocked.value != null }
        return picker
    }
}
