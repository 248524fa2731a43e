/*
 * Function object that dismisses the given background settings fragment whenever it is invoked.
 */
package com.caldadex.drawanimation.ui.popup.text_background

import background.BackgroundSettingsFragment

/** Dismisses the dialog */
internal class TextBackgroundDismissAction(private val dialog: BackgroundSettingsFragment) : () -> Unit {
    override fun invoke() = dialog.dismiss()
}
