/*
 * A shared stateless action that does nothing and returns Unit.
 */
package com.caldadex.drawanimation.ui.popup.select_fps

import functions.NoArgFunction
import common.Unit

internal object SelectFpsNoOp : NoArgFunction {
    override fun invoke() = Unit
}
