/*
 * Passes a chosen template bitmap straight to the sheet's onTemplateSelected callback, if one is
 * set.
 */
package com.caldadex.drawanimation.ui.popup.background

import android.graphics.Bitmap

internal class TemplateBitmapSelectedHandler(private val fragment: BackgroundBottomSheetFragment) : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap): Unit {
        fragment.onTemplateSelected?.invoke(bitmap)
    }

}
