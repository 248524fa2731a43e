package com.caldadex.drawanimation.ui.popup.erase_opacity

import functions.NoArgFunction
import common.Unit

internal class EraseOpacityReset(
    private val dialog: EraseOpacityDialog
) : NoArgFunction {
    override fun invoke(): Any {
        // When onReset is null this is skipped, and Unit is still returned.
        dialog.onReset?.invoke()
        return Unit
    }
}
