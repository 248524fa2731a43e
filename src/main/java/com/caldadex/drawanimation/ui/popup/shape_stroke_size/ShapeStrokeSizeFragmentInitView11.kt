/*
 * No-argument callback object that does nothing when invoked.
 */
package com.caldadex.drawanimation.ui.popup.shape_stroke_size

internal object ShapeStrokeSizeFragmentInitView11 : Function0<Unit> {
    override fun invoke() {}

}
