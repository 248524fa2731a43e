/*
 * A shared stateless action that does nothing and returns Unit.
 */
package com.caldadex.drawanimation.ui.popup.erase_opacity

import app.function.ZeroArgFunction

internal object EraseOpacityNoOp : ZeroArgFunction {
    override fun invoke() = Unit
}
