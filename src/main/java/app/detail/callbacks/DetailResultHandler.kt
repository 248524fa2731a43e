/*
 * Applies a result from a dialog, picker or loader to the detail fragment. `kind` fixes what type
 * the untyped result must be: a `Pair` of `PageData` and position, a `Bitmap`, a `PageData`, an
 * `Int` or a `Boolean`. A result of any other type makes the cast throw `ClassCastException`.
 */
package app.detail.callbacks

import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.view.View
import android.widget.Toast

import com.caldadex.drawanimation.model.PageData
import com.caldadex.drawanimation.ui.detail.DetailFragment
import com.caldadex.drawanimation.ui.main.MainActivity
import com.caldadex.drawanimation.utils.ImageType
import com.caldadex.drawanimation.utils.PickMediaType

internal class DetailResultHandler(
    private val fragment: DetailFragment,
    private val kind: Int,
) : (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(result: Any?) {
        when (kind) {
            0 -> {
                // Because generic types are erased, the cast checks only that the result is a
                // `Pair`; that is why UNCHECKED_CAST is suppressed.
                val (page, position) = result as Pair<PageData, Int>
                fragment.restorePage(page, position)
            }
            1 -> {
                val bitmap = result as Bitmap
                // The bitmap is placed as a SCISSOR image. Image controls then replace draw
                // controls and the panel is shown.
                fragment.binding.layoutDrawView.placeBitmap(bitmap, ImageType.SCISSOR)
                fragment.binding.imageControls.visibility = View.VISIBLE
                fragment.binding.drawControls.visibility = View.GONE
                fragment.showPanel()
            }
            2 -> {
                val (page, position) = result as Pair<PageData, Int>
                fragment.pastePage(page, position)
            }
            3 -> {
                val page = result as PageData
                fragment.removePage(page)
            }
            4 -> {
                val selectedBitmap = result as Bitmap
                val activity = fragment.activity
                val mainActivity = activity as? MainActivity
                // Analytics are only logged from non-debuggable builds
                if (mainActivity != null &&
                    (mainActivity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0
                ) {
                    mainActivity.firebaseAnalytics.logEvent("EVENT_IMPORT_BACKGROUND", null)
                }
                // One mutable copy is shared by the page adapter, `projectData` and the background
                // layer, so all three hold the same bitmap object. The adapter is skipped when it
                // is null.
                val backgroundBitmap = selectedBitmap.copy(Bitmap.Config.ARGB_8888, true)
                fragment.pageAdapter?.apply {
                    backgroundImage = backgroundBitmap
                    notifyDataSetChanged()
                }
                fragment.projectData.backgroundImage = backgroundBitmap
                fragment.binding.layoutDrawView.layoutBackground.apply {
                    bitmap = backgroundBitmap
                    invalidate()
                }
            }
            5 -> {
                val progress = result as Int
                fragment.binding.layoutDrawView.startGaussianBlur(progress)
            }
            6 -> {
                val isGranted = result as Boolean
                if (isGranted) {
                    fragment.pickImageFromGallery(PickMediaType.BACKGROUND)
                }
            }
            7 -> {
                val gap = result as Int
                fragment.apply {
                    // The grid size is stored in settings and also pushed to the grid view, which
                    // is then redrawn.
                    projectSettings.gridSettingsData.gridSize = gap
                    binding.layoutDrawView.layerGridView.apply {
                        gridSize = gap
                        invalidate()
                    }
                }
            }
            8 -> {
                val opacity = result as Int
                fragment.apply {
                    projectSettings.gridSettingsData.gridOpacity = opacity
                    binding.layoutDrawView.layerGridView.apply {
                        // Opacity is a percentage mapped to 0..255 with integer division. For
                        // example, 50 gives 12750 / 100 = 127, and 100 gives 255.
                        mPaintLine.alpha = (opacity * 255) / 100
                        invalidate()
                    }
                }
            }
            9 -> {
                // The cast only checks the type. Its value is unused, and `ready` is set either
                // way.
                result as Boolean
                fragment.ready = true
            }
            else -> {
                val success = result as Boolean
                fragment.apply {
                    // The loading view is hidden on both outcomes. On success,
                    // `showInterstitialAdWithDefaults` runs before `addPage`.
                    binding.loadingView.visibility = View.GONE
                    if (success) {
                        showInterstitialAdWithDefaults()
                        addPage()
                    } else {
                        Toast.makeText(
                            context,
                            "Load Ads Fail! Please try again!",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
    }
}
