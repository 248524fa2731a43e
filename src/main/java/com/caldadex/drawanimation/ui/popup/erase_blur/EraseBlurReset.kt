/*
 * Runs the dialog's onReset callback when one is set, otherwise does nothing; returns Unit.
 */
package com.caldadex.drawanimation.ui.popup.erase_blur

import app.function.ZeroArgFunction

internal class EraseBlurReset(
    private val dialog: EraseBlurDialog
) : ZeroArgFunction {
    override fun invoke(): Any {
        dialog.onReset?.invoke()
        return Unit
    }
}
