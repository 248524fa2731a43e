/*
 * Receives activity results for the detail screen and dispatches on a fixed result code. Code 0
 * handles a picked content Uri, and every other code treats the result as an ActivityResult whose
 * intent data carries a video Uri. For a picked Uri, the fragment's pickMediaType ordinal chooses
 * between importing it as video, opening a crop sheet whose output goes to DetailResultHandler
 * code 4, and decoding it as an image placed on the drawing view. The generic result is cast
 * inside each branch, so each instance must be registered with a contract whose output type
 * matches its code.
 */
package app.detail.callbacks

import android.app.Activity
import android.content.pm.ApplicationInfo
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.crop.CropSheetFactory
import app.util.ProjectUtils
import com.caldadex.drawanimation.ui.detail.DetailFragment
import com.caldadex.drawanimation.ui.main.MainActivity
import com.caldadex.drawanimation.utils.ImageType

class DetailImageResultCallback<T>(
    private val fragment: DetailFragment,
    private val resultId: Int
) : ActivityResultCallback<T> {
    override fun onActivityResult(result: T) {
        when (resultId) {
            0 -> {
                val uri = result as Uri?
                if (uri != null) {
                    // Ordinal 1 imports the Uri as video, ordinal 2 sends it to the crop sheet,
                    // and every other ordinal is decoded and placed as an image.
                    if (fragment.pickMediaType.ordinal == 1) {
                        fragment.importVideo(uri)
                    } else if (fragment.pickMediaType.ordinal != 2) {
                        fragment.context?.let { context ->
                            val inputStream = context.contentResolver.openInputStream(uri)
                            // A stream that comes back null or an image that decodes to null ends
                            // the block with nothing placed.
                            val bitmap = inputStream?.use { BitmapFactory.decodeStream(it) } ?: return@let
                            (fragment.activity as? MainActivity)?.let { mainActivity ->
                                if ((mainActivity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                                    mainActivity.firebaseAnalytics.logEvent("EVENT_IMPORT_PHOTO", null)
                                }
                            }
                            // Images whose longer side is 1920 px or more go through resizeBitmap:
                            // a 1920x1080 photo is resized, while a 1919x1080 one is placed as it
                            // is.
                            val processed =
                                if (maxOf(bitmap.width, bitmap.height) >= 1920) {
                                    ProjectUtils.resizeBitmap(bitmap)
                                } else {
                                    bitmap
                                }
                            fragment.binding.layoutDrawView.placeBitmap(processed, ImageType.IMAGE)
                            // After placing, the image action bar replaces the tool bar and the
                            // panel is shown.
                            fragment.binding.layoutImageActions.visibility = View.VISIBLE
                            fragment.binding.layoutToolActions.visibility = View.GONE
                            fragment.showPanel()
                        }
                    } else {
                        CropSheetFactory.newInstance(uri.toString(), "")
                            .apply { onCropped = DetailResultHandler(fragment, 4) }
                            .show(fragment.childFragmentManager, "CropBackgroundBottomSheet")
                    }
                }
            }

            else -> {
                // Results other than RESULT_OK, a missing intent and a missing data Uri are all
                // ignored.
                val activityResult = result as ActivityResult
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    val data = activityResult.data
                    if (data != null) {
                        val videoUri = data.data
                        if (videoUri != null) {
                            fragment.importVideo(videoUri)
                        }
                    }
                }
            }
        }
    }
}
