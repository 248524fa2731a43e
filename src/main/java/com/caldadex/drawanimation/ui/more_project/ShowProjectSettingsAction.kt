/*
 * Opens a ProjectSettingsFragment as a child dialog of MoreProjectFragment. It passes the project
 * id and list name as arguments, and routes the dialog's close event back through
 * ProjectSettingsChangedHandler.
 */
package com.caldadex.drawanimation.ui.more_project

import android.os.Bundle
import com.caldadex.drawanimation.ui.project_settings.ProjectSettingsFragment

internal class ShowProjectSettingsAction(private val fragment: MoreProjectFragment) :
    () -> Unit {
    override operator fun invoke() {
        val projectId = fragment.projectId
        val projectName = fragment.listProjectName
        val settingsFragment = ProjectSettingsFragment()
        val bundle = Bundle()
        bundle.putString("PROJECT_ID", projectId)
        bundle.putString("LIST_PROJECT_NAME", projectName)
        settingsFragment.arguments = bundle
        // Links the settings dialog's close event to MoreProjectFragment's
        // onProjectSettingsClosed.
        settingsFragment.dismissListener =
            ProjectSettingsChangedHandler(fragment)
        // Uses the child fragment manager, so the dialog belongs to MoreProjectFragment.
        settingsFragment.show(
            fragment.childFragmentManager,
            "ProjectSettingsFragment"
        )
    }
}
