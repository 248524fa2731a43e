/*
 * Holds the onboarding screen's views: a ViewPager2 of pages, a next button, a circular progress
 * indicator, a label, an ad container and two inner layouts.
 */
package databinding

import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.progressindicator.CircularProgressIndicator

class OnBoardingBinding(
    private val rootView: ConstraintLayout,
    @JvmField val adContainer: FrameLayout,
    @JvmField val nextButton: TextView,
    @JvmField val contentLayout: ConstraintLayout,
    @JvmField val backgroundLayout: ConstraintLayout,
    @JvmField val pager: ViewPager2,
    @JvmField val progressIndicator: CircularProgressIndicator,
    @JvmField val labelText: TextView,
) : ViewBinding {
    /**
     * Returns the constructor's root, typed as ConstraintLayout.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
