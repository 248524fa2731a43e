package com.caldadex.drawanimation.ui.popup.erase_blur

import functions.NoArgFunction
import common.Unit

/**
 * Stateless, so this single object can be shared by every caller.
 */
internal object EraseBlurNoOp : NoArgFunction {
    override fun invoke() = Unit
}
