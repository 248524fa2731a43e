package com.caldadex.drawanimation.ui.popup.erase_opacity

import app.function.ZeroArgFunction

internal class EraseOpacityClassAccess(
    private val dialog: EraseOpacityDialog
) : ZeroArgFunction {
    /**
     * Invoking has no effect beyond returning Unit to the caller.
     */
    override fun invoke(): Any {
        // Nothing to do for this action.
        return Unit
    }
}
