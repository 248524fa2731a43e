/*
 * Handles the color picker's apply result by notifying the dialog's dismissal listener and saving
 * the dialog's current color.
 */
package com.caldadex.drawanimation.ui.popup.text_background

import com.caldadex.drawanimation.utils.DrawUtils

/** Action for handling color picker apply */
internal class TextBackgroundColorApplyAction(private val dialog: TextBackgroundDialog) : (Boolean) -> Unit {
    override fun invoke(isDismissed: Boolean) {
        if (!isDismissed) {
            dialog.onDismissed?.invoke()
            // With no context the color is not saved, although the listener has already run.
            val ctx = dialog.context ?: return
            DrawUtils.saveBackgroundColor(ctx, dialog.color)
        }
    }
}
