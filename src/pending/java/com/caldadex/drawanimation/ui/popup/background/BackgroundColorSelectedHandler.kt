/*
 * Applies a picked color: it updates the preview view, notifies onColorChanged, and then stores
 * the value.
 */
package com.caldadex.drawanimation.ui.popup.background

internal class BackgroundColorSelectedHandler(private val fragment: BackgroundBottomSheetFragment) : (Int) -> Unit {
    override fun invoke(value: Int): Unit {
        fragment.binding().colorView.setColorValue(value)
        fragment.onColorChanged?.invoke(value)
        // This runs last, so code called from onColorChanged still reads the previous color.
        fragment.color = value
    }

}
