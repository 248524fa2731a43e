/*
 * Holds the showTool and idle helpers used by the other tool tests, plus tests of the text input,
 * text size and text background dialogs. showTool starts a fresh MainActivity, sets the arguments
 * and shows the dialog, draining the main looper before and after. Each test clicks or moves
 * views, calls idle so posted work runs, and checks what the dialog's callbacks received and
 * whether it is still added.
 */
package com.caldadex.drawanimation.tools

import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.DialogFragment
import app.ui.textsize.TextSizeDialog
import background.BackgroundSettingsFragment
import com.caldadex.drawanimation.ui.main.MainActivity
import dialog.TextInputDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Shows a tool dialog from the running app's activity, as the editor does from its fragment. */
fun <D : DialogFragment> showTool(dialog: D, args: Bundle = Bundle()): D {
    // Each call sets up a new activity, so dialogs shown by separate calls don't share a fragment
    // manager.
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    idle()
    // Arguments must be set before show, since a fragment's arguments can't be changed once it is
    // added.
    dialog.arguments = args
    dialog.show(activity.supportFragmentManager, "tool")
    idle()
    return dialog
}

/**
 * Runs every task queued on the paused main looper, so posts from clicks and dismissals take
 * effect before the next assertion.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

@RunWith(RobolectricTestRunner::class)
class TextToolDialogsTest {
    @Test
    fun addTextConfirmHandsTheTypedTextBackAndCancelDoesNot() {
        val got = mutableListOf<Any?>()
        val dialog = showTool(TextInputDialog().apply { listener = { got += it } }, Bundle().apply { putString("TEXT_VALUE", "Hi") })
        val root = dialog.requireView()
        val input = root.findViewById<android.widget.EditText>(com.caldadex.drawanimation.R.id.editTextInput)
        assertEquals("Hi", input.text.toString())
        input.setText("Hello")
        root.findViewById<android.view.View>(com.caldadex.drawanimation.R.id.confirmButton).performClick()
        idle()
        // Only the confirmed text reaches the listener, and the dialog closes.
        assertEquals(listOf<Any?>("Hello"), got)
        assertFalse(dialog.isAdded)

        val other = showTool(TextInputDialog().apply { listener = { got += it } })
        other.requireView().findViewById<android.view.View>(com.caldadex.drawanimation.R.id.cancelButton).performClick()
        idle()
        // Cancel closes the second dialog without adding anything.
        assertEquals(1, got.size)
        assertFalse(other.isAdded)
    }

    @Test
    fun textSizeSeekbarReportsTheSizeAndCloseRunsTheDismissCallback() {
        var size: Any? = null
        var dismissed = false
        val dialog = showTool(TextSizeDialog().apply {
            onTextSizeChanged = { size = it }
            onDismissCallback = { dismissed = true }
        }, Bundle().apply { putInt("TEXT_SIZE", 30) })
        assertEquals(30, dialog.binding.seekbar.progress)
        // The starting size from the arguments is not reported; only the move to 64 is.
        assertNull(size)
        dialog.binding.seekbar.progress = 64
        assertEquals(64, size)
        dialog.binding.btnClose.performClick()
        idle()
        assertTrue(dismissed)
    }

    @Test
    fun textBackgroundSeekbarReportsTheRadiusAndCloseCloses() {
        val radii = mutableListOf<Int>()
        var kept = 0
        val dialog = showTool(BackgroundSettingsFragment().apply {
            onRadiusChange = { radii += it }
            onChangeFinished = { kept++ }
        }, Bundle().apply { putInt("BACKGROUND_RADIUS", 12); putInt("BACKGROUND_COLOR", 0x80FF0000.toInt()) })
        assertEquals(12, dialog.binding.seekbar.progress)
        dialog.binding.seekbar.progress = 40
        assertEquals(listOf(40), radii)
        dragEnd(dialog.binding.seekbar)
        // The end of the drag is reported once, apart from the radius changes.
        assertEquals(1, kept)
        dialog.binding.frameRight.performClick()
        idle()
        assertFalse(dialog.isAdded)
    }
}
