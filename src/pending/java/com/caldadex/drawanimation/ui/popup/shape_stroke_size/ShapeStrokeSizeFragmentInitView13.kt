/*
 * Forwards a chosen stroke size to the fragment's onStrokeSizeChanged callback, and does nothing
 * while that callback is null.
 */
package com.caldadex.drawanimation.ui.popup.shape_stroke_size

internal class ShapeStrokeSizeFragmentInitView13(
    private val fragment: ShapeStrokeSizeFragment
) : Function1<Int, Unit> {
    override fun invoke(strokeSize: Int) {
        fragment.onStrokeSizeChanged?.invoke(strokeSize)
    }

}
