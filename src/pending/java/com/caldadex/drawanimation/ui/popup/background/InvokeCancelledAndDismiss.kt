package com.caldadex.drawanimation.ui.popup.background

internal class InvokeCancelledAndDismiss(private val fragment: BackgroundBottomSheetFragment) : () -> Unit {
    override fun invoke(): Unit {
        // onCancelled fires before dismiss; a null callback just closes the sheet.
        fragment.onCancelled?.invoke()
        fragment.dismiss()
    }

}
