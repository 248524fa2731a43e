/*
 * Holds the project settings screen's views: a preview, a name field, fps and size controls, save
 * and delete buttons, and ad slots.
 */
package databinding

import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.google.android.gms.ads.AdView

/**
 * rootView is the eighth parameter, not the first as in the other bindings here, so positional
 * calls must put the root between sizeNameText and fpsButton.
 */
class ProjectSettingsBinding(
    @JvmField val previewView: View,
    @JvmField val nameInput: EditText,
    @JvmField val deleteButton: FrameLayout,
    @JvmField val adPlaceholder: FrameLayout,
    @JvmField val saveButton: TextView,
    @JvmField val fpsText: TextView,
    @JvmField val sizeNameText: TextView,
    private val rootView: ConstraintLayout,
    @JvmField val fpsButton: ConstraintLayout,
    @JvmField val sizeLayout: ConstraintLayout,
    @JvmField val previewLayout: ConstraintLayout,
    @JvmField val adView: AdView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
