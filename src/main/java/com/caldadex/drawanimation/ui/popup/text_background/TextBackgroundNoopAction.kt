package com.caldadex.drawanimation.ui.popup.text_background

/** Action that does nothing */
internal object TextBackgroundNoopAction : () -> Unit {
    /**
     * Invoking this has no effect.
     */
    override fun invoke() {}
}
