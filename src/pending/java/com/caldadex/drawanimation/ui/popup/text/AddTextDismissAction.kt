/*
 * Function object that dismisses the given add-text dialog on each call.
 */
package com.caldadex.drawanimation.ui.popup.text

/** Dismisses the dialog */
internal class AddTextDismissAction(private val dialog: AddTextDialog) : () -> Unit {
    override fun invoke() = dialog.dismiss()
}
