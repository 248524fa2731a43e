package com.caldadex.drawanimation.ui.create_project

import android.os.Bundle
import com.caldadex.drawanimation.R
import dialog.MessageDialogFragment

class CreateProjectAction(
    private val fragment: CreateProjectFragment
) : () -> Unit {

    override operator fun invoke() {
        // The ad is requested on every tap, before the name is checked, so empty or duplicate
        // names still trigger it.
        fragment.showInterstitialAd()
        with (fragment) {
            val name = binding.projectNameInput.text.trim().toString()
            // Blank or whitespace-only names are rejected silently, with no dialog.
            if (name.isEmpty()) return
            // Exact, case-sensitive match against the names joined with "@,.,@".
            if (listProjectName.split("@,.,@").contains(name)) {
                val errorTitle = getString(R.string.already_exists)
                val errorMessage = getString(R.string.project_name_exists_message)
                MessageDialogFragment().apply {
                    this.arguments = Bundle().apply {
                        putString("MESSAGE", errorMessage)
                        putString("TITLE", errorTitle)
                    }
                }.show(fragment.childFragmentManager, "b")
            } else {
                // If the fragment is no longer attached, nothing is created.
                val context = context ?: return

                // The ViewModel runs it on the IO dispatcher in its own scope, so it continues past
                // the view's lifetime and is cancelled only when the ViewModel is cleared.
                createProjectViewModel.createProject(
                        context = context,
                        canvasSizeData = canvasSize,
                        frameRate = fps,
                        projectName = name
                )
            }
        }
    }
}
