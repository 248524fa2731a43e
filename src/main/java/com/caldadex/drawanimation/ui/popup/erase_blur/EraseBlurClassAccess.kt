package com.caldadex.drawanimation.ui.popup.erase_blur

import app.function.ZeroArgFunction

internal class EraseBlurClassAccess(
    private val dialog: EraseBlurDialog
) : ZeroArgFunction {
    /**
     * Invoking has no effect beyond returning Unit to the caller.
     */
    override fun invoke(): Any {
        // Nothing to do for this action.
        return Unit
    }
}
