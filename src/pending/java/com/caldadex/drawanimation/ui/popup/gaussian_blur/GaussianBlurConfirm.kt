package com.caldadex.drawanimation.ui.popup.gaussian_blur

import functions.NoArgFunction
import common.Unit

internal class GaussianBlurConfirm(
    private val dialog: GaussianBlurFragment
) : NoArgFunction {
    override fun invoke(): Any {
        // onValueChange gets no argument here; the dialog closes even if it is null.
        dialog.onValueChange?.invoke()
        dialog.dismiss()
        return Unit
    }
}
