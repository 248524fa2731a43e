package com.caldadex.drawanimation.ui.popup.erase_opacity

import functions.NoArgFunction
import common.Unit

/**
 * Closes the dialog it was built with and keeps no other state.
 */
internal class EraseOpacityDismiss(
    private val dialog: EraseOpacityDialog
) : NoArgFunction {
    override fun invoke(): Any {
        dialog.dismiss()
        return Unit
    }
}
