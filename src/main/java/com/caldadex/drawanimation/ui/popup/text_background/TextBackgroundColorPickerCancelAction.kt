package com.caldadex.drawanimation.ui.popup.text_background

/** No-op action for color picker cancellation */
internal object TextBackgroundColorPickerCancelAction : () -> Unit {
    /**
     * Nothing is reverted, so colors applied while picking remain.
     */
    override fun invoke() {}
}
