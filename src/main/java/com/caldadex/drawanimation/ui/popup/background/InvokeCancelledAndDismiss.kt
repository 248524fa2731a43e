package com.caldadex.drawanimation.ui.popup.background

import app.colorpicker.ColorPickerDialog

internal class InvokeCancelledAndDismiss(private val fragment: ColorPickerDialog) : () -> Unit {
    override fun invoke(): Unit {
        // onCancel fires before dismiss; a null callback just closes the sheet.
        fragment.onCancel?.invoke()
        fragment.dismiss()
    }

}
