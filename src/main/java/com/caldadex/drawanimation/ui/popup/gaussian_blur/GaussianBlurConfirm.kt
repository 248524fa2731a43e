/*
 * Invokes the fragment's onValueChange callback with no argument, if set, then dismisses the
 * fragment.
 */
package com.caldadex.drawanimation.ui.popup.gaussian_blur

import app.function.ZeroArgFunction

internal class GaussianBlurConfirm(
    private val dialog: GaussianBlurFragment
) : ZeroArgFunction {
    override fun invoke(): Any {
        dialog.onValueChange?.invoke()
        dialog.dismiss()
        return Unit
    }
}
