package com.caldadex.drawanimation.ui.popup.text_background

/** Action for handling dialog dismissal */
internal class TextBackgroundDismissedAction(private val dialog: TextBackgroundDialog) : () -> Unit {
    /**
     * The elvis turns a missing listener into Unit, the return type of the override.
     */
    override fun invoke() = dialog.onDismissed?.invoke() ?: Unit
}
