package com.caldadex.drawanimation.ui.popup.erase_size

import functions.NoArgFunction
import common.Unit

/**
 * Stateless, so this single object can be shared by every caller.
 */
internal object EraseSizeNoOp : NoArgFunction {
    override fun invoke() = Unit
}
