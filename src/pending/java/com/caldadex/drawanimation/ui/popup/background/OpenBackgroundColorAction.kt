/*
 * Opens a ColorPickerDialog seeded with the sheet's current color and with the palette hidden.
 * Picked colors go to BackgroundColorSelectedHandler and palette toggles go to
 * PaletteVisibilityHandler.
 */
package com.caldadex.drawanimation.ui.popup.background

import android.os.Bundle
import com.caldadex.drawanimation.ui.popup.color.ColorPickerDialog

internal class OpenBackgroundColorAction(private val fragment: BackgroundBottomSheetFragment) : () -> Unit {
    override fun invoke(): Unit {
        // This is read once, when the dialog opens. Later picks update fragment.color through
        // BackgroundColorSelectedHandler.
        val colorDefault = fragment.color
        val dialogColor = ColorPickerDialog()
        val bundle = Bundle()
        bundle.putBoolean("IS_SHOW_PALETTE", false)
        bundle.putInt("DEFAULT_COLOR", colorDefault)
        dialogColor.arguments = bundle
        dialogColor.onColorPicked = BackgroundColorSelectedHandler(fragment)
        dialogColor.onPaletteToggled = PaletteVisibilityHandler(fragment)
        dialogColor.show(
            fragment.childFragmentManager,
            ColorPickerDialog::class.java.simpleName
        )
    }

}
