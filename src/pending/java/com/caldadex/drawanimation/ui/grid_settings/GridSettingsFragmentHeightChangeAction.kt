/*
 * Passes a new height value to the fragment's optional height callback and leaves the fragment
 * open.
 */
package com.caldadex.drawanimation.ui.grid_settings

class GridSettingsFragmentHeightChangeAction(
    private val fragment: GridSettingsFragment
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        fragment.onHeightChanged?.invoke(value)
    }
}
