/*
 * No-argument callback that dismisses the stroke-size fragment when invoked.
 */
package com.caldadex.drawanimation.ui.popup.shape_stroke_size

internal class ShapeStrokeSizeFragmentInitView12(
    private val fragment: ShapeStrokeSizeFragment
) : Function0<Unit> {
    override fun invoke() {
        fragment.dismiss()
    }

}
