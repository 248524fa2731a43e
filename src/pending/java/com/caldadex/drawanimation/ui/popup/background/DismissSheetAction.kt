package com.caldadex.drawanimation.ui.popup.background

internal class DismissSheetAction(private val fragment: BackgroundBottomSheetFragment) : () -> Unit {
    override fun invoke(): Unit {
        // Closes the sheet without invoking onCancelled or any other callback.
        fragment.dismiss()
    }

}
