/*
 * Tests the sticker sheet, whose tab row and pager show three categories of sticker grids. open
 * shows the sheet and waits for the categories; cell turns the pager and digs through its nested
 * recyclers to one sticker. A free sticker is handed back and the sheet closes. A locked category
 * tries an ad that fails; the success handler is then invoked directly. That hands the sticker
 * back at once and stores a day-long unlock that later reopenings read, while expired rows are
 * purged.
 */
package com.caldadex.drawanimation.tools

import com.caldadex.drawanimation.AppTest
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.room.expiry.SaveExpiryEntity
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.model.StickerData
import com.caldadex.drawanimation.room.DrawAnimationDatabase
import com.caldadex.drawanimation.ui.popup.sticker.PopupSticker
import com.caldadex.drawanimation.ui.popup.sticker.StickerAdResultHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StickerSheetTest : AppTest() {
    private val dao get() = DrawAnimationDatabase.getDatabase(RuntimeEnvironment.getApplication()).expiryDao()

    private fun open(picked: MutableList<StickerData>): PopupSticker {
        val sheet = showTool(PopupSticker().apply { onStickerSelected = { picked += it } })
        // Waits for all three categories; the tests take page 0 as free and pages 1 and 2 as
        // locked.
        waitFor { sheet.categories.size == 3 }
        return sheet
    }

    /** The sticker cell at [index] on the category page [page]. */
    private fun PopupSticker.cell(page: Int, index: Int): View {
        // Without smooth scrolling the page becomes current at once, so it can be laid out now.
        binding.pager.setCurrentItem(page, false)
        // The pager's first child is its inner recycler of pages; each page is a ConstraintLayout
        // whose first child is the sticker grid.
        val pages = binding.pager.getChildAt(0) as RecyclerView
        val grid = pages.rowAt(page) as androidx.constraintlayout.widget.ConstraintLayout
        return (grid.getChildAt(0) as RecyclerView).rowAt(index)
    }

    @Test
    fun tabsTurnThePagesAndAFreeStickerIsHandedBack() {
        val picked = mutableListOf<StickerData>()
        val sheet = open(picked)
        // Clicking the third tab turns the pager to page 2 and marks that tab selected.
        sheet.binding.recyclerView.rowAt(2).performClick()
        assertEquals(2, sheet.binding.pager.currentItem)
        assertTrue(sheet.binding.recyclerView.rowAt(2).findViewById<View>(R.id.container).isSelected)
        sheet.cell(0, 1).performClick()
        idle()
        assertEquals("stickers/s1/2.png", picked.single().image)
        assertFalse(sheet.isAdded)
    }

    @Test
    fun lockedCategoryOpensAfterTheRewardForADay() {
        val picked = mutableListOf<StickerData>()
        var sheet = open(picked)
        val locked = sheet.cell(1, 0)
        assertEquals(View.VISIBLE, locked.findViewById<View>(R.id.premium).visibility)
        locked.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Load Ads Fail! Please Try Again!", ShadowToast.getTextOfLatestToast())
        assertTrue(picked.isEmpty())
        // A failed ad leaves the sheet open and picks nothing.
        assertTrue(sheet.isAdded)

        // The rewarded ad's success callback.
        StickerAdResultHandler(sheet, sheet.categories[1].stickers[0])(true)
        // Success hands back the first sticker of category 1, S2_1, right away.
        assertEquals("S2_1", picked.single().id)
        // The unlock is stored on IO while the sheet's dismissal still waits on the main looper.
        val end = System.currentTimeMillis() + 2_000
        // Polls without idling the main looper, unlike waitFor; after 2 s it gives up and single()
        // fails.
        while (dao.getByType("STICKER").isEmpty() && System.currentTimeMillis() < end) Thread.sleep(10)
        assertEquals("S2", dao.getByType("STICKER").single().id)

        // S3's unlock expired 1 ms ago; reopening must purge it so page 2 stays locked, while S2
        // keeps page 1 open.
        dao.insert(SaveExpiryEntity(id = "S3", type = "STICKER", expiryTime = System.currentTimeMillis() - 1))
        sheet = open(picked)
        assertEquals(View.GONE, sheet.cell(1, 0).findViewById<View>(R.id.premium).visibility)
        assertEquals(View.VISIBLE, sheet.cell(2, 0).findViewById<View>(R.id.premium).visibility)
        assertEquals(listOf("S2"), dao.getByType("STICKER").map { it.id })
    }
}
