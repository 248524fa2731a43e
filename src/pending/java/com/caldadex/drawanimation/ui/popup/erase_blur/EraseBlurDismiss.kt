package com.caldadex.drawanimation.ui.popup.erase_blur

import functions.NoArgFunction
import common.Unit

/**
 * Closes the dialog it was built with and keeps no other state.
 */
internal class EraseBlurDismiss(
    private val dialog: EraseBlurDialog
) : NoArgFunction {
    override fun invoke(): Any {
        dialog.dismiss()
        return Unit
    }
}
