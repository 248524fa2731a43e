/*
 * Holds the splash screen's views: an AdView and a LinearLayout inside a ConstraintLayout root.
 */
package databinding

import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.google.android.gms.ads.AdView

class SplashBinding(
    private val rootView: ConstraintLayout,
    @JvmField val adView: AdView,
    @JvmField val linearLayout: LinearLayout,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
