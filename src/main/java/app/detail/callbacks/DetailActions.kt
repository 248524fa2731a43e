package app.detail.callbacks

import action.ConfirmAction
import android.os.Bundle
import app.home.HomeFragmentAction
import app.home.HomeFragmentCallback
import app.subscription.createSubscriptionFragment
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.ui.detail.DetailCallbacks
import com.caldadex.drawanimation.ui.detail.DetailFragment
import com.caldadex.drawanimation.ui.detail_main.DetailMainFragment
import com.caldadex.drawanimation.ui.home.DeleteProjectAction
import com.caldadex.drawanimation.ui.home.HomeFragment
import com.caldadex.drawanimation.ui.project_settings.ProjectSettingsFragment
import com.caldadex.drawanimation.utils.PickMediaType
import common.DialogUtils

/**
 * Editor actions without an argument: 6 and 11 store the eraser settings when the opacity or blur
 * slider is released, 12 is the touch-on-canvas hook (nothing to do while ads are off), 17 opens the
 * paywall from the banner's remove-ads button, 18 picks a photo for the canvas background (the
 * background chooser's photo button; the crop sheet follows). 20-23 are the project menu's project
 * actions, run with Home under the editor: 20 leaves this project as Back does and opens Home's
 * create screen, 21 renames it in the project settings sheet against the names Home lists, 22
 * deletes it as Home's "more -> Delete" does and shows Home, 23 copies it for Home.
 */
class DetailActions(val fragment: DetailFragment, val kind: Int) : () -> Unit {
    private val home get() = fragment.requireActivity().supportFragmentManager.findFragmentById(R.id.frameID) as HomeFragment
    private val detailHost get() = fragment.parentFragment as DetailMainFragment

    override fun invoke() {
        when (kind) {
            6, 11 -> fragment.detailViewModel.updateEraseData(fragment.context, fragment.projectSettings.eraseData)
            17 -> createSubscriptionFragment().show(fragment.childFragmentManager, "SubscriptionFragment")
            18 -> fragment.pickImageFromGallery(PickMediaType.BACKGROUND)
            20 -> {
                // Home lists the project being left now (its reload comes later), so the create screen counts its name.
                HomeFragmentCallback(home, 1)(fragment.projectData)
                ConfirmAction(10, detailHost, fragment.projectId)()
                HomeFragmentAction(home, 0)()
            }
            21 -> ProjectSettingsFragment().apply {
                arguments = Bundle().apply {
                    putString("PROJECT_ID", fragment.projectId)
                    putString("LIST_PROJECT_NAME", home.projects.filter { it.id != fragment.projectId }.joinToString("@,.,@") { it.name })
                }
                // The editor reloads the project and Home hears the project id, as when the editor closes.
                dismissListener = {
                    DetailCallbacks(fragment, 1)(it)
                    detailHost.progressController?.invoke(fragment.projectId)
                }
            }.show(fragment.childFragmentManager, "ProjectSettingsFragment")
            22 -> DialogUtils.createConfirmDialog(
                fragment.getString(R.string.deleted),
                fragment.getString(R.string.will_delete_photo, fragment.projectData.name)
            ).apply {
                onConfirm = {
                    DeleteProjectAction(home, fragment.projectData)()
                    detailHost.showProjectConfirmation(fragment.projectId, false)
                }
            }.show(fragment.childFragmentManager, "b")
            23 -> home.homeViewModel.copyProject(fragment.requireContext(), fragment.projectId)
        }
    }
}
