/*
 * Runs the dialog's onReset callback when one is set, otherwise does nothing; returns Unit.
 */
package com.caldadex.drawanimation.ui.popup.erase_opacity

import app.function.ZeroArgFunction

internal class EraseOpacityReset(
    private val dialog: EraseOpacityDialog
) : ZeroArgFunction {
    override fun invoke(): Any {
        dialog.onReset?.invoke()
        return Unit
    }
}
