/*
 * Closes the erase-blur dialog when invoked, running no callback, and returns Unit.
 */
package com.caldadex.drawanimation.ui.popup.erase_blur

import app.function.ZeroArgFunction

internal class EraseBlurDismiss(
    private val dialog: EraseBlurDialog
) : ZeroArgFunction {
    override fun invoke(): Any {
        dialog.dismiss()
        return Unit
    }
}
