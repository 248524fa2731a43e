/*
 * Runs the dialog's onConfirm callback if set and leaves the dialog open.
 */
package com.caldadex.drawanimation.ui.popup.erase_size

import app.function.ZeroArgFunction

internal class EraseSizeApply(
    private val dialog: EraseSizeDialog
) : ZeroArgFunction {
    override fun invoke(): Any {
        dialog.onConfirm?.invoke()
        return Unit
    }
}
