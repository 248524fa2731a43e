/*
 * Turns a fixed action code into one step on the owning PageAction. It either opens a save or
 * settings dialog over the owner with the project id as an argument, or runs an optional owner
 * callback and closes the owner. As a () -> Unit, it can be passed wherever a no-argument callback
 * is expected.
 */
package app.projects.dialog

import android.os.Bundle
import app.shape.list.CallbackDispatcher
import com.caldadex.drawanimation.ui.project_settings.ProjectSettingsFragment
import com.caldadex.drawanimation.ui.save.SaveFragment

// Runs the dialog action selected by actionId: 0 save, 1 cancel, 2 settings, 3-6 the owner's callbacks.
class DialogActionFunction(
    private val owner: PageAction,
    private val actionId: Int
) : () -> Unit {

    override fun invoke() = when (actionId) {
        0 -> {
            val projectId = owner.projectId
            val fragment = SaveFragment()

            val bundle = Bundle()
            bundle.putString("PROJECT_ID", projectId)

            // Arguments are set before show(), so the new fragment has them from its first
            // lifecycle call. The owner is not dismissed here.
            fragment.arguments = bundle
            fragment.show(owner.parentFragmentManager, "SaveFragment")
        }
        1 -> {
            owner.dismiss()
        }
        2 -> {
            val projectId = owner.projectId
            val listProjectName = owner.listProjectName
            val fragment = ProjectSettingsFragment()

            val bundle = Bundle()
            bundle.putString("PROJECT_ID", projectId)
            bundle.putString("LIST_PROJECT_NAME", listProjectName)

            fragment.arguments = bundle
            // Results from the settings dialog return to the same owner through CallbackDispatcher
            // with code 8.
            fragment.callback = CallbackDispatcher(owner, 8)
            fragment.show(owner.parentFragmentManager, "ProjectSettingsFragment")
        }
        3 -> {
            // The callback runs before dismiss(). A null callback is skipped, and the owner still
            // closes.
            owner.onPositive?.invoke()
            owner.dismiss()
        }
        4 -> {
            owner.onNegative?.invoke()
            owner.dismiss()
        }
        5 -> {
            owner.onNeutral?.invoke()
            owner.dismiss()
        }
        6 -> {
            owner.onDismiss?.invoke()
            owner.dismiss()
        }
        else -> {
            // Any unknown actionId only closes the owner, the same as 1.
            owner.dismiss()
        }
    }
}
