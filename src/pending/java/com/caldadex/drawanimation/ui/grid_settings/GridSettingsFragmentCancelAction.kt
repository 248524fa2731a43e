/*
 * Runs the fragment's cancel callback, if one is set, and then dismisses the fragment.
 */
package com.caldadex.drawanimation.ui.grid_settings

class GridSettingsFragmentCancelAction(
    private val fragment: GridSettingsFragment
) : () -> Unit {
    override fun invoke() {
        fragment.onCancel?.invoke()
        fragment.dismiss()
    }
}
