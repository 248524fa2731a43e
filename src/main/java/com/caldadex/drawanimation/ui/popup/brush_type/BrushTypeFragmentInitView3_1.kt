/*
 * Dismisses the brush type fragment without reporting any selection.
 */
package com.caldadex.drawanimation.ui.popup.brush_type

class BrushTypeFragmentInitView3_1(
    private val fragment: BrushTypeFragment
) : () -> Unit {
    override operator fun invoke() {
        fragment.dismiss()
    }
}
