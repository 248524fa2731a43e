/*
 * Forwards each new value as an Int to the dialog's onValueChange, if set.
 */
package com.caldadex.drawanimation.ui.popup.erase_blur

import app.function.OneArgFunction

internal class EraseBlurValueChange(
    private val dialog: EraseBlurDialog
) : OneArgFunction {
    override fun invoke(p1: Any?): Any {
        // 42.7 becomes 42; null or non-Number input throws here.
        val percent = (p1 as Number).toInt()
        dialog.onValueChange?.invoke(percent)
        return Unit
    }
}
