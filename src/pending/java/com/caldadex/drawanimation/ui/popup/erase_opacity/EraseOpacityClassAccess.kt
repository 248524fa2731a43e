package com.caldadex.drawanimation.ui.popup.erase_opacity

import functions.NoArgFunction
import common.Unit

internal class EraseOpacityClassAccess(
    private val dialog: EraseOpacityDialog
) : NoArgFunction {
    /**
     * Invoking has no effect beyond returning Unit to the caller.
     */
    override fun invoke(): Any {
        // Nothing to do for this action.
        return Unit
    }
}
