/*
 * Forwards the settings dialog's Unit result to onProjectSettingsClosed, and does nothing when
 * that callback is null.
 */
package com.caldadex.drawanimation.ui.more_project

internal class ProjectSettingsChangedHandler(private val fragment: MoreProjectFragment) : (Unit) -> Unit {
    override fun invoke(it: Unit): Unit {
        fragment.onProjectSettingsClosed?.invoke(Unit)
    }

}
