/*
 * Turns one invoke entry point into several settings-screen reactions, chosen by kind. Kind 0
 * marks an interstitial as pending, 1 shows a new frame rate, 2 receives two flags and loads ads
 * only when both are false, 3 applies project data to the preview and fields, and any other kind
 * dismisses the sheet when it has changes. Kinds 0 and 2 cooperate through the fragment's
 * adsPending flag: 0 sets it, and 2 clears it and requests an interstitial, passing a new kind-0
 * callback.
 */
package app.ui.settings

import android.view.View
import com.caldadex.drawanimation.R
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.TransitionManager
import app.function.OneArgFunction
import com.google.android.gms.ads.AdRequest
import com.caldadex.drawanimation.model.ProjectData
import com.caldadex.drawanimation.ui.project_settings.ProjectSettingsFragment

internal class ProjectSettingsCallback(
    private val settingsFragment: ProjectSettingsFragment,
    private val kind: Int
) : OneArgFunction {

    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> settingsFragment.adsPending = true

            1 -> {
                // arg must be an Int or the cast throws; 24 shows "24 FPS".
                val fps = arg as Int
                settingsFragment.fps = fps
                settingsFragment.binding.fpsText.text = "$fps FPS"
            }

            2 -> {
                // The cast checks only for a Pair; the Boolean element types are checked when each
                // component is used.
                val (fpsChanged, aspectChanged) = arg as Pair<Boolean, Boolean>
                // Either flag disables ads: (false, true) gives true and skips loading.
                val adsDisabled = fpsChanged || aspectChanged
                settingsFragment.adsDisabled = adsDisabled
                // Ads are loaded only when neither flag is set
                if (!adsDisabled) {
                    settingsFragment.binding.adView.loadAd(AdRequest.Builder().build())
                    if (settingsFragment.adsPending) {
                        // Cleared before the request, so a later kind-2 call does not start a
                        // second interstitial.
                        settingsFragment.adsPending = false
                        settingsFragment.loadInterstitialAd(
                            ProjectSettingsCallback(settingsFragment, 0)
                        )
                    }
                }
                // The placeholder is hidden whether ads load or not.
                settingsFragment.binding.adPlaceholder.visibility = View.GONE
            }

            3 -> {
                val projectData = arg as ProjectData?
                settingsFragment.projectData = projectData
                // A null project keeps fps at 10.
                settingsFragment.fps = projectData?.fps ?: 10
                // With no project, only fps is updated and the views are left unchanged.
                val pd = projectData ?: return Unit
                val binding = settingsFragment.binding
                // Width and height form ConstraintLayout's W:H ratio text; 1080 and 1920 give
                // "1080:1920".
                val ratio = "${pd.width}:${pd.height}"
                // Cloning the current constraints keeps every other constraint as it is and only
                // the preview's ratio changes.
                val set = ConstraintSet()
                val container = binding.previewLayout
                set.clone(container)
                set.setDimensionRatio(R.id.preview_03b9, ratio)
                // Must come before applyTo so the size change is animated rather than applied at
                // once.
                TransitionManager.beginDelayedTransition(container)
                set.applyTo(container)
                binding.sizeNameText.text = pd.sizeName
                binding.nameInput.setText(pd.name)
                binding.fpsText.text = "${pd.fps} FPS"
            }

            else -> {
                // dismissListener runs before dismiss, and hasChanges is reset afterwards, so a
                // repeated call does nothing.
                if (settingsFragment.hasChanges) {
                    settingsFragment.dismissListener?.invoke(Unit)
                    settingsFragment.dismiss()
                    settingsFragment.hasChanges = false
                }
            }
        }
        // Every kind returns Unit; the kind-3 early return does too.
        return Unit
    }
}
