package com.caldadex.drawanimation.ui.popup.erase_blur

import functions.NoArgFunction
import common.Unit

internal class EraseBlurReset(
    private val dialog: EraseBlurDialog
) : NoArgFunction {
    override fun invoke(): Any {
        // When onReset is null this is skipped, and Unit is still returned.
        dialog.onReset?.invoke()
        return Unit
    }
}
