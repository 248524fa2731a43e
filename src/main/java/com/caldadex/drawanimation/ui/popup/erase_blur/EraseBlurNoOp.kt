/*
 * A shared stateless action that does nothing and returns Unit.
 */
package com.caldadex.drawanimation.ui.popup.erase_blur

import app.function.ZeroArgFunction

internal object EraseBlurNoOp : ZeroArgFunction {
    override fun invoke() = Unit
}
