package com.caldadex.drawanimation.ui.popup.text_size

/** Action that does nothing */
internal object TextSizeNoopAction : () -> Unit {
    /**
     * Invoking this has no effect.
     */
    override fun invoke() {}
}
