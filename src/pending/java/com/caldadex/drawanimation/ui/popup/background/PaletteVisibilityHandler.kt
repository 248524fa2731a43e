/*
 * On each palette toggle, applies the sheet's stored color again through
 * DrawUtils.applyBackgroundColor.
 */
package com.caldadex.drawanimation.ui.popup.background

import android.app.Activity
import com.caldadex.drawanimation.utils.DrawUtils

internal class PaletteVisibilityHandler(private val fragment: BackgroundBottomSheetFragment) : (Boolean) -> Unit {
    override fun invoke(visible: Boolean): Unit {
        // The safe cast yields null for a missing or non-Activity context, and then nothing is
        // applied.
        val activity = fragment.context as? Activity
        if (activity != null) {
            DrawUtils.applyBackgroundColor(activity, fragment.color)
        }
    }

}
