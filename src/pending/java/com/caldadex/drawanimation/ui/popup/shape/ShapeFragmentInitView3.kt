/*
 * Handles a picked shape: sends it to the fragment's onShapeSelected callback, if set, and only
 * then dismisses the fragment.
 */
package com.caldadex.drawanimation.ui.popup.shape

import com.caldadex.drawanimation.model.ShapeItemData

internal class ShapeFragmentInitView3(
    private val fragment: ShapeFragment
) : Function1<ShapeItemData, Unit> {
    override fun invoke(data: ShapeItemData) {
        fragment.onShapeSelected?.invoke(data)
        fragment.dismiss()
    }

}
