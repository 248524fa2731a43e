/*
 * Forwards a dismissal to the fragment's onDismissed callback; a null callback makes it a no-op.
 */
package com.caldadex.drawanimation.ui.popup.background

internal class InvokeOnDismissedAction(private val fragment: BackgroundBottomSheetFragment) : () -> Unit {
    override fun invoke(): Unit {
        fragment.onDismissed?.invoke()
    }

}
