/*
 * Closes the erase-size dialog when invoked, running no callback, and returns Unit.
 */
package com.caldadex.drawanimation.ui.popup.erase_size

import app.function.ZeroArgFunction

internal class EraseSizeDismiss(
    private val dialog: EraseSizeDialog
) : ZeroArgFunction {
    override fun invoke(): Any {
        dialog.dismiss()
        return Unit
    }
}
