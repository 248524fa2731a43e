/*
 * Passes a new width value to the fragment's optional width callback and leaves the fragment open.
 */
package com.caldadex.drawanimation.ui.grid_settings

class GridSettingsFragmentWidthChangeAction(
    private val fragment: GridSettingsFragment
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        fragment.onWidthChanged?.invoke(value)
    }
}
