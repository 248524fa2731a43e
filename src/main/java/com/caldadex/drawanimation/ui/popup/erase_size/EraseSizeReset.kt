/*
 * Runs the dialog's onReset callback when one is set, otherwise does nothing; returns Unit.
 */
package com.caldadex.drawanimation.ui.popup.erase_size

import app.function.ZeroArgFunction

internal class EraseSizeReset(
    private val dialog: EraseSizeDialog
) : ZeroArgFunction {
    override fun invoke(): Any {
        dialog.onReset?.invoke()
        return Unit
    }
}
