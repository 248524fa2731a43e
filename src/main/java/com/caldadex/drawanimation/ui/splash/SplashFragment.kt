/*
 * Shows the splash screen and decides when to move on from it, based on purchase state.
 * inflateBinding checks that each required child exists before building SplashBinding. setupViews
 * observes the billing view model's combined subscription and lifetime status and passes the
 * result to loadAd. When hosted by MainActivity, it also recolors the status and navigation bars.
 * onDestroyView asks MainActivity to reapply its own bar colors before the view is torn down.
 */
package com.caldadex.drawanimation.ui.splash

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBindings
import ads.AppOpenAdManager
import ads.fragment.BaseAdFragment
import app.shape.list.DismissDispatcher
import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.ads.AdView
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.ui.main.MainActivity
import databinding.SplashBinding
import com.caldadex.drawanimation.utils.combineLiveData
import app.sticker.viewmodel.BillingViewModel

class SplashFragment : BaseAdFragment<SplashBinding>() {
    /**
     * A separate, fragment-scoped BillingViewModel; it shares no instance with the settings
     * screen.
     */
    private val viewModel: BillingViewModel by viewModels()

    /**
     * Uses the same manual binding scheme as settings. Only adView and layoutPalette are kept; the
     * guidelines, the animation view, the progress indicator and the text view are checked for
     * presence only.
     */
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): SplashBinding {
        val view = inflater.inflate(R.layout.fragment_splash, container, false)
        // Each required child is looked up in turn; id holds the one reported when it is missing
        var id = R.id.adView
        val adView = ViewBindings.findChildViewById<AdView>(view, id)
        if (adView != null) {
            id = R.id.view_01b8
            if (ViewBindings.findChildViewById<Guideline>(view, id) != null) {
                id = R.id.view_01b9
                if (ViewBindings.findChildViewById<Guideline>(view, id) != null) {
                    id = R.id.layoutPalette
                    val linearLayout = ViewBindings.findChildViewById<LinearLayout>(view, id)
                    if (linearLayout != null) {
                        id = R.id.view_0244
                        if (ViewBindings.findChildViewById<LottieAnimationView>(view, id) != null) {
                            id = R.id.view_02ca
                            if (ViewBindings.findChildViewById<LinearProgressIndicator>(view, id) != null) {
                                id = R.id.view_0377
                                if (ViewBindings.findChildViewById<TextView>(view, id) != null) {
                                    // The root must be a ConstraintLayout, or this cast throws.
                                    return SplashBinding(view as ConstraintLayout, adView, linearLayout)
                                }
                            }
                        }
                    }
                }
            }
        }
        // id names the first required child that was not found; later ids are never checked.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun setupViews(view: View) {
        viewModel.releaseResources()
        // Each emission of the combined pair calls loadAd; a null status counts as not premium, so
        // only true for either value skips the ad.
        combineLiveData(viewModel.subscribedStatus, viewModel.lifetimeStatus).observe(
            viewLifecycleOwner
        ) { (subscribed, owned) ->
            loadAd(subscribed == true || owned == true)
        }

        setActivityFlag(false)
        (activity as? MainActivity)?.apply {
            // Applied only when the host is MainActivity; under any other activity the safe cast
            // yields null and the bars are left unchanged.
            window.statusBarColor = ContextCompat.getColor(
                this, R.color.light_statusbar_color
            )
            window.navigationBarColor = ContextCompat.getColor(
                this, R.color.light_navbar_color
            )

            val windowInsetsControllerCompat =
                WindowInsetsControllerCompat(window, window.decorView)
            // false asks for light icons on the status bar, while the true set below asks for dark
            // icons on the navigation bar.
            windowInsetsControllerCompat.isAppearanceLightStatusBars = false

            val windowInsetsControllerCompat1 =
                WindowInsetsControllerCompat(window, window.decorView)
            windowInsetsControllerCompat1.isAppearanceLightNavigationBars = true
        }
    }


    /**
     * Moves on once the purchase state is known: a paying user goes straight on, anyone else
     * first gets the app-open ad, and its dismissal (or a failed load) moves on.
     */
    fun loadAd(isPremium: Boolean) {
        // The DismissDispatcher is called as a function. It is invoked directly for premium users,
        // or handed to AppOpenAdManager as the callback to run later.
        val next = DismissDispatcher(this, 0)
        if (isPremium) next() else AppOpenAdManager().loadAd(requireActivity(), next)
    }

    /**
     * Restores MainActivity's bar colors before calling super, undoing the splash-specific colors
     * set in setupViews.
     */
    override fun onDestroyView() {
        (activity as? MainActivity)?.applyStatusBarColors()
        super.onDestroyView()
    }
}
