/*
 * No-argument callback that dismisses the shape fragment when invoked.
 */
package com.caldadex.drawanimation.ui.popup.shape

internal class ShapeFragmentInitView41(
    private val fragment: ShapeFragment
) : Function0<Unit> {
    override fun invoke() {
        fragment.dismiss()
    }

}
