/*
 * Closes the erase-opacity dialog when invoked, running no callback, and returns Unit.
 */
package com.caldadex.drawanimation.ui.popup.erase_opacity

import app.function.ZeroArgFunction

internal class EraseOpacityDismiss(
    private val dialog: EraseOpacityDialog
) : ZeroArgFunction {
    override fun invoke(): Any {
        dialog.dismiss()
        return Unit
    }
}
