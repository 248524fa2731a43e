/*
 * Runs the fragment's confirm callback, if one is set, and then dismisses the fragment.
 */
package com.caldadex.drawanimation.ui.grid_settings

class GridSettingsFragmentConfirmAction(
    private val fragment: GridSettingsFragment
) : () -> Unit {
    override fun invoke() {
        fragment.onConfirm?.invoke()
        fragment.dismiss()
    }
}
