/*
 * Runs a no-argument action for a CreateProjectFragment, chosen by selectorId. Selector 0 shows an
 * interstitial ad and asks the parent DetailMainFragment to show a project confirmation. Selector
 * 1 opens an FPS settings dialog filled with the fragment's current fps. Any other value opens a
 * canvas size dialog filled with the current canvas size. Each dialog's result comes back through
 * a CreateProjectListener, which writes the chosen value onto the fragment.
 */
package createproject

import android.os.Bundle
import com.caldadex.drawanimation.ui.canvas_size.CanvasSizeFragment
import com.caldadex.drawanimation.ui.create_project.CreateProjectFragment
import com.caldadex.drawanimation.ui.detail_main.DetailMainFragment
import app.dialog2.FpsSettingsFragment
import app.shape.size.ClickHandler

/**
 * No-argument callbacks of [CreateProjectFragment]; [selectorId] picks the action.
 */
class CreateProjectDialogs(
    val fragment: CreateProjectFragment,
    val selectorId: Int
) : () -> Unit {

    override fun invoke() {
        when (selectorId) {
            0 -> {
                fragment.showRandomInterstitialAd()
                (fragment.parentFragment as? DetailMainFragment)?.showProjectConfirmation("", false)
            }

            1 -> {
                val fps = fragment.fps
                FpsSettingsFragment().apply {
                    arguments = Bundle().also {
                        it.putInt("NUM_FPS", fps)
                        it.putBoolean("IS_PREMIUM", true)
                    }
                    // CreateProjectListener has no branch for selector 4, so it falls into the
                    // else branch, which stores the chosen Int as fps and updates the FPS label.
                    listener = CreateProjectListener(fragment, 4)
                    this.callback = ClickHandler(17)

                    show(fragment.childFragmentManager, "c")
                }
            }

            else -> {
                val sizeId = fragment.canvasSize.id
                val width = fragment.canvasSize.width
                val height = fragment.canvasSize.height
                CanvasSizeFragment().apply {
                    arguments = Bundle().also {
                        it.putString("SIZE_ID", sizeId)
                        it.putInt("SIZE_WIDTH", width)
                        it.putInt("SIZE_HEIGHT", height)
                    }
                    // Selector 3 replaces fragment.canvasSize with the chosen size and applies its
                    // aspect ratio to the preview.
                    this.sizeSelectionHelper = CreateProjectListener(fragment, 3)

                    show(fragment.childFragmentManager, "CanvasSizeFragment")
                }
            }
        }
    }
}
