/*
 * Handles a save click for ProjectSettingsFragment by rejecting a name that another project
 * already uses, or else writing the name and fps into projectData and sending it to the view
 * model.
 */
package com.caldadex.drawanimation.ui.project_settings

import android.os.Bundle
import com.caldadex.drawanimation.R
import dialog.MessageDialogFragment

class SaveProjectNameAction(
    private val fragment: ProjectSettingsFragment
) : () -> Unit {
    override fun invoke() {
        // Runs on every click, before any check, so it happens even when the name is empty.
        fragment.showInterstitialAd(false)
        val name = fragment.binding.nameInput.text.trim().toString()
        if (name.isEmpty()) return

        // Names of the existing projects are joined with this separator
        val listNameSet = fragment.projectListName.split("@,.,@")

        // The match is exact and case-sensitive: with "Cat@,.,@Dog", "Dog" opens the dialog but
        // "dog" passes.
        if (listNameSet.contains(name)) {
            val title = fragment.getString(R.string.project_name_used)
            val content =
                fragment.getString(R.string.project_name_used_message)
            MessageDialogFragment().run {
                val bundle = Bundle()
                bundle.putString("MESSAGE", content)
                bundle.putString("TITLE", title)
                arguments = bundle
                show(fragment.childFragmentManager, "b")
            }
        } else {
            val projectData = fragment.projectData
            // If projectData is null, nothing is saved and hasChanges stays false.
            projectData?.apply {
                this.name = fragment.binding.nameInput.text.trim().toString()
                fps = fragment.fps
                fragment.hasChanges = true
                fragment.projectViewModel.updateProjectData(fragment.requireContext(), this)
            }
        }
    }
}
