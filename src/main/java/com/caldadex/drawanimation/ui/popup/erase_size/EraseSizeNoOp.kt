/*
 * A shared stateless action that does nothing and returns Unit.
 */
package com.caldadex.drawanimation.ui.popup.erase_size

import app.function.ZeroArgFunction

internal object EraseSizeNoOp : ZeroArgFunction {
    override fun invoke() = Unit
}
