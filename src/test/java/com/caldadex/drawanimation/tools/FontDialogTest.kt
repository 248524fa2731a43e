/*
 * Holds the shared polling and row-lookup helpers and the font picker tests. waitFor repeatedly
 * drains the main looper until a condition holds, and rowAt lays out a recycler so a row's view
 * can be clicked. Each test opens TextFontDialog with roboto_bold as the current font and waits
 * for its list adapter. A free font is handed back on click. A locked font tries an ad that fails,
 * and is then unlocked by calling the success path directly; the stored expiry row is then
 * checked, along with the purge of an already expired one.
 */
package com.caldadex.drawanimation.tools

import com.caldadex.drawanimation.AppTest
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import app.room.expiry.SaveExpiryEntity
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.model.FontData
import com.caldadex.drawanimation.room.DrawAnimationDatabase
import com.caldadex.drawanimation.ui.popup.text_font.TextFontDialog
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

/** Lets IO work finish and its posts reach the main thread. */
fun waitFor(done: () -> Boolean) {
    // Up to 200 rounds of draining the main looper and sleeping 10 ms, about 2 s in all. It
    // returns as soon as done() holds; otherwise it falls through without failing, leaving the
    // caller's assertions to report the timeout.
    repeat(200) {
        idle()
        if (done()) return
        Thread.sleep(10)
    }
    // One last drain, so posts that arrived during the final sleep still run.
    idle()
}

fun RecyclerView.rowAt(position: Int): android.view.View {
    // A fixed 1000x4000 layout makes the recycler bind its rows; a position outside that area has
    // no holder and the !! throws.
    measure(0, 0); layout(0, 0, 1000, 4000)
    return findViewHolderForAdapterPosition(position)!!.itemView
}

@RunWith(RobolectricTestRunner::class)
class FontDialogTest : AppTest() {
    private val dao get() = DrawAnimationDatabase.getDatabase(RuntimeEnvironment.getApplication()).expiryDao()

    private fun open(picked: MutableList<Pair<FontData, Int>>): TextFontDialog {
        // The current font is passed by resource id; the first test expects row 1 to be marked for
        // it.
        val dialog = showTool(TextFontDialog().apply { fontSelectedListener = { f, i -> picked += f to i } },
            Bundle().apply { putInt("TEXT_FONT", R.font.roboto_bold) })
        // The adapter is set only once the fonts are loaded, so rows exist after this wait.
        waitFor { dialog.binding.list.adapter != null }
        return dialog
    }

    @Test
    fun marksTheCurrentFontAndHandsBackAFreeOne() {
        val picked = mutableListOf<Pair<FontData, Int>>()
        val dialog = open(picked)
        assertTrue(dialog.binding.list.rowAt(1).findViewById<android.view.View>(R.id.selectedIcon).isSelected)
        assertFalse(dialog.binding.list.rowAt(0).findViewById<android.view.View>(R.id.selectedIcon).isSelected)
        dialog.binding.list.rowAt(0).performClick()
        // Clicking row 0 hands back font_1 together with its position 0.
        assertEquals("font_1" to 0, picked.single().first.id to picked.single().second)
        assertEquals(R.font.roboto_regular, picked.single().first.resource)
    }

    @Test
    fun lockedFontOpensOnlyAfterTheRewardAndStaysOpenForADay() {
        val picked = mutableListOf<Pair<FontData, Int>>()
        var dialog = open(picked)
        dialog.binding.list.rowAt(2).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        // The ad can't load here: no reward, nothing picked, nothing stored.
        assertEquals("Load Ads Fail! Please Try Again!", ShadowToast.getTextOfLatestToast())
        assertTrue(picked.isEmpty())
        assertTrue(dao.getByType("FONT").isEmpty())

        assertEquals(android.view.View.VISIBLE, dialog.binding.list.rowAt(2).findViewById<android.view.View>(R.id.lockIcon).visibility)
        val before = System.currentTimeMillis()
        // Calls the unlock success path with position 2 and font_3; the font is handed back at
        // once, while its expiry row appears later, hence the wait.
        dialog.onFontUnlockSuccess(true, 2, FontData("font_3", "Alfa Slab One", R.font.alfa_slab_one))
        assertEquals("font_3", picked.single().first.id)
        waitFor { dao.getByType("FONT").isNotEmpty() }
        val row = dao.getByType("FONT").single()
        assertEquals("font_3", row.id)
        // The expiry must lie 24 h after the unlock, with up to 60 s of slack for the run: before
        // + 86,400,000 ms passes, before + 86,460,001 ms fails.
        assertTrue(row.expiryTime - before in 24 * 3600 * 1000L..24 * 3600 * 1000L + 60_000)

        // Reopened: font_3 is free; an expired unlock of font_4 is purged and font_4 stays locked.
        dao.insert(SaveExpiryEntity(id = "font_4", type = "FONT", expiryTime = System.currentTimeMillis() - 1))
        dialog = open(picked)
        assertEquals(android.view.View.GONE, dialog.binding.list.rowAt(2).findViewById<android.view.View>(R.id.lockIcon).visibility)
        assertEquals(android.view.View.VISIBLE, dialog.binding.list.rowAt(3).findViewById<android.view.View>(R.id.lockIcon).visibility)
        assertEquals(listOf("font_3"), dao.getByType("FONT").map { it.id })
    }
}
