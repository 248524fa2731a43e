/*
 * Passes a chosen brush type to onBrushTypeSelected, then dismisses the fragment.
 */
package com.caldadex.drawanimation.ui.popup.brush_type

import com.caldadex.drawanimation.model.BrushTypeData

class BrushTypeFragmentInitView2(
    private val fragment: BrushTypeFragment
) : (BrushTypeData) -> Unit {
    override operator fun invoke(data: BrushTypeData) {
        fragment.onBrushTypeSelected?.invoke(data)
        // Dismissal runs even when no selection listener is set.
        fragment.dismiss()
    }
}
