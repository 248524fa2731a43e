package com.caldadex.drawanimation.ui.popup.background

import app.colorpicker.ColorPickerDialog

internal class DismissSheetAction(private val fragment: ColorPickerDialog) : () -> Unit {
    override fun invoke(): Unit {
        // Closes the sheet without invoking onCancel or any other callback.
        fragment.dismiss()
    }

}
