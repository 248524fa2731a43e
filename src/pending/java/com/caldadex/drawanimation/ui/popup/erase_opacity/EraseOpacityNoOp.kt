package com.caldadex.drawanimation.ui.popup.erase_opacity

import functions.NoArgFunction
import common.Unit

/**
 * Stateless, so this single object can be shared by every caller.
 */
internal object EraseOpacityNoOp : NoArgFunction {
    override fun invoke() = Unit
}
