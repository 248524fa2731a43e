/*
 * Calls the fragment's onDismiss callback when one is set; otherwise invoking it does nothing.
 */
package com.caldadex.drawanimation.ui.popup.shape_stroke_size

internal class ShapeStrokeSizeFragmentInitView14(
    private val fragment: ShapeStrokeSizeFragment
) : Function0<Unit> {
    override fun invoke() {
        fragment.onDismiss?.invoke()
    }

}
