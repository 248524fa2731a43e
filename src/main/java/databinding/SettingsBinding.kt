/*
 * Holds the settings screen's views: rows for subscriptions, about, rating, privacy, terms and
 * restore, a back button, badges and an ad view.
 */
package databinding

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import badge.OwnedBadgeBinding
import com.google.android.gms.ads.AdView

/**
 * frOwnedBadge is itself a binding (OwnedBadgeBinding), not a View, so its views are reached
 * through it. The rows use three container types: LinearLayout, FrameLayout and ConstraintLayout.
 */
class SettingsBinding(
    private val rootView: LinearLayout,
    @JvmField val adView: AdView,
    @JvmField val llSubs: LinearLayout,
    @JvmField val btnBack: FrameLayout,
    @JvmField val ivProBadge: ImageView,
    @JvmField val llAbout: LinearLayout,
    @JvmField val imageView2: ImageView,
    @JvmField val frOwnedBadge: OwnedBadgeBinding,
    @JvmField val llRateUs: LinearLayout,
    @JvmField val llPrivacyPolicy: LinearLayout,
    @JvmField val imageView3: ImageView,
    @JvmField val llTermsOfUse: FrameLayout,
    @JvmField val llRestore: ConstraintLayout,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
