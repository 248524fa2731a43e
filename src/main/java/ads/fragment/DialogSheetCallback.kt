/*
 * Closes the owning BaseBindingBottomSheet once its sheet behavior reaches STATE_HIDDEN and
 * ignores slide progress, matching the ad sheet callback.
 */
package ads.fragment

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

class DialogSheetCallback(
    val owner: BaseBindingBottomSheet<*>
) : BottomSheetBehavior.BottomSheetCallback() {

    override fun onStateChanged(view: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            owner.dismiss()
        }
    }

    override fun onSlide(view: View, slide: Float) = Unit
}
