/*
 * Takes a freshly loaded native ad and installs it in one of three hosts chosen by mode: 0 the
 * onboarding fragment, 1 the background template dialog, any other value the color picker dialog.
 * Each branch destroys the ad when the host's activity is destroyed, finishing or changing
 * configuration. Otherwise it destroys the ad the host already holds, stores the new one in the
 * host's nativeAd field, builds a NativeAdView, registers and fills its asset views, binds the ad
 * and swaps the view into the host's adContainer. Mode 0 inflates a layout and checks nine
 * children through missingView; modes 1 and 2 use ItemBinding with five registered assets.
 */
package ads2

import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import app.background.BackgroundVideoCallbacks
import app.color.ColorPickerDialog
import app.color.ColorPickerVideoCallbacks
import bindings.ItemBinding
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.ui.onboarding.OnBoardingFragment
import com.caldadex.drawanimation.ui.popup.background_template.BackgroundTemplateDialog

/**
 * mode must agree with the runtime type of fragment, because each branch casts it unchecked;
 * passing mode 1 with an OnBoardingFragment, for example, throws ClassCastException when an ad
 * arrives.
 */
class NativeAdLoadedHandler(private val fragment: Fragment, private val mode: Int) : NativeAd.OnNativeAdLoadedListener {
    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        when (mode) {
            0 -> {
                val onBoardingFragment = fragment as OnBoardingFragment
                // This call comes before the activity check, so the onboarding content is shown
                // even when this ad is then destroyed, just as OnBoardingAdListener shows it on
                // failure.
                onBoardingFragment.showOnboardingContent()
                val activity = onBoardingFragment.activity
                // With no activity attached, the ad is destroyed without being stored.
                if (activity != null) {
                    // An activity that is being torn down or recreated for a configuration change
                    // would discard the view, so the ad is released at once instead of being kept.
                    if (activity.isDestroyed || activity.isFinishing || activity.isChangingConfigurations) {
                        nativeAd.destroy()
                        return
                    }
                    // The host holds at most one ad: the one it already has is destroyed before
                    // being replaced, so a second load does not leave the first one alive.
                    if (onBoardingFragment.nativeAd != null) {
                        onBoardingFragment.nativeAd!!.destroy()
                    }
                    onBoardingFragment.nativeAd = nativeAd
                    // The layout is inflated without a parent, and its root must be a NativeAdView
                    // because it is cast to one below.
                    val view = onBoardingFragment.layoutInflater.inflate(R.layout.ad_unified_style, null, false)
                    // Every child view is required; the first missing one is reported by its resource name
                    val advertiserView = ViewBindings.findChildViewById<TextView>(view, R.id.ad_advertiser)
                        ?: throw missingView(view, R.id.ad_advertiser)
                    val iconView = ViewBindings.findChildViewById<ImageView>(view, R.id.ad_app_icon)
                        ?: throw missingView(view, R.id.ad_app_icon)
                    val bodyView = ViewBindings.findChildViewById<TextView>(view, R.id.ad_body)
                        ?: throw missingView(view, R.id.ad_body)
                    val callToActionView = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.ad_call_to_action)
                        ?: throw missingView(view, R.id.ad_call_to_action)
                    val headlineView = ViewBindings.findChildViewById<TextView>(view, R.id.ad_headline)
                        ?: throw missingView(view, R.id.ad_headline)
                    val mediaView = ViewBindings.findChildViewById<MediaView>(view, R.id.ad_media)
                        ?: throw missingView(view, R.id.ad_media)
                    val priceView = ViewBindings.findChildViewById<TextView>(view, R.id.ad_price)
                        ?: throw missingView(view, R.id.ad_price)
                    val ratingBar = ViewBindings.findChildViewById<RatingBar>(view, R.id.ad_stars)
                        ?: throw missingView(view, R.id.ad_stars)
                    val storeView = ViewBindings.findChildViewById<TextView>(view, R.id.ad_store)
                        ?: throw missingView(view, R.id.ad_store)
                    val adView = view as NativeAdView

                    adView.mediaView = mediaView
                    adView.headlineView = headlineView
                    adView.bodyView = bodyView

                    adView.callToActionView = callToActionView

                    adView.iconView = iconView

                    adView.priceView = priceView

                    adView.starRatingView = ratingBar

                    adView.storeView = storeView

                    adView.advertiserView = advertiserView

                    // The headline is set without a null check, so a null headline leaves the text
                    // view empty.
                    headlineView.text = nativeAd.headline

                    val mediaContent = nativeAd.mediaContent
                    // Without media content, the media view is registered but left empty.
                    if (mediaContent != null) {
                        mediaView.setMediaContent(mediaContent)
                    }

                    // Missing text assets use INVISIBLE, which keeps their space in the layout,
                    // while a missing icon below uses GONE, which collapses it.
                    if (nativeAd.body == null) {
                        bodyView.visibility = View.INVISIBLE
                    } else {
                        bodyView.visibility = View.VISIBLE
                        bodyView.text = nativeAd.body
                    }

                    if (nativeAd.callToAction == null) {
                        callToActionView.visibility = View.INVISIBLE
                    } else {
                        callToActionView.visibility = View.VISIBLE
                        callToActionView.text = nativeAd.callToAction
                    }

                    if (nativeAd.icon == null) {
                        iconView.visibility = View.GONE
                    } else {
                        iconView.setImageDrawable(nativeAd.icon?.drawable)
                        iconView.visibility = View.VISIBLE
                    }

                    if (nativeAd.price == null) {
                        priceView.visibility = View.INVISIBLE
                    } else {
                        priceView.visibility = View.VISIBLE
                        priceView.text = nativeAd.price
                    }

                    if (nativeAd.store == null) {
                        storeView.visibility = View.INVISIBLE
                    } else {
                        storeView.visibility = View.VISIBLE
                        storeView.text = nativeAd.store
                    }

                    if (nativeAd.starRating == null) {
                        ratingBar.visibility = View.INVISIBLE
                    } else {
                        // starRating is a Double; for example, 4.5 becomes 4.5f for the RatingBar.
                        ratingBar.rating = nativeAd.starRating!!.toFloat()
                        ratingBar.visibility = View.VISIBLE
                    }

                    if (nativeAd.advertiser == null) {
                        advertiserView.visibility = View.INVISIBLE
                    } else {
                        (advertiserView as TextView).text = nativeAd.advertiser
                        advertiserView.visibility = View.VISIBLE
                    }

                    // Binding comes after every asset view is registered and filled, so the ad is
                    // attached to the finished view.
                    adView.setNativeAd(nativeAd)

                    // vc is non-null only if videoMediaContent was non-null, so the !! below does
                    // not throw. Callbacks are set only for ads that carry video.
                    val videoMediaContent = nativeAd.mediaContent
                    val vc = if (videoMediaContent != null) videoMediaContent.videoController else null

                    if (vc != null && videoMediaContent!!.hasVideoContent()) {
                        vc.setVideoLifecycleCallbacks(OnBoardingVideoCallbacks())
                    }
                    // Clearing first keeps exactly one ad view in the container; without it, each
                    // load would add another view beside the old one.
                    onBoardingFragment.binding.adContainer.removeAllViews()
                    onBoardingFragment.binding.adContainer.addView(adView)
                    // Returning here skips the destroy call below, which runs only in the
                    // no-activity case.
                    return
                }
                nativeAd.destroy()
            }
            // ItemBinding supplies typed views, so no lookups through missingView happen here.
            // Only headline, call to action, media, rating and advertiser are registered, with no
            // body, icon, price or store.
            1 -> {
                val dialogFragment = fragment as BackgroundTemplateDialog
                val activity2 = dialogFragment.activity
                if (activity2 != null) {
                    if (activity2.isDestroyed || activity2.isFinishing || activity2.isChangingConfigurations) {
                        nativeAd.destroy()
                        return
                    }
                    // This branch follows the same one-ad rule as mode 0: the dialog's previous ad
                    // is destroyed before the field is overwritten.
                    if (dialogFragment.nativeAd != null) {
                        dialogFragment.nativeAd!!.destroy()
                    }
                    dialogFragment.nativeAd = nativeAd
                    val nativeAdViewBinding = ItemBinding.inflate(dialogFragment.layoutInflater)
                    val mAdView = nativeAdViewBinding.nativeAdView
                    val headlineView2 = nativeAdViewBinding.headlineView
                    mAdView.headlineView = headlineView2
                    val callToActionView2 = nativeAdViewBinding.callToActionView
                    mAdView.callToActionView = callToActionView2
                    mAdView.mediaView = nativeAdViewBinding.mediaView
                    val ratingBar2 = nativeAdViewBinding.ratingBar
                    mAdView.starRatingView = ratingBar2
                    val advertiserView2 = nativeAdViewBinding.advertiserView
                    mAdView.advertiserView = advertiserView2
                    headlineView2.text = nativeAd.headline

                    if (nativeAd.callToAction == null) {
                        callToActionView2.visibility = View.INVISIBLE
                    } else {
                        callToActionView2.visibility = View.VISIBLE
                        callToActionView2.text = nativeAd.callToAction
                    }

                    if (nativeAd.starRating == null) {
                        ratingBar2.visibility = View.INVISIBLE
                    } else {
                        ratingBar2.rating = nativeAd.starRating!!.toFloat()
                        ratingBar2.visibility = View.VISIBLE
                    }

                    if (nativeAd.advertiser == null) {
                        advertiserView2.visibility = View.INVISIBLE
                    } else {
                        (advertiserView2 as TextView).text = nativeAd.advertiser
                        advertiserView2.visibility = View.VISIBLE
                    }

                    mAdView.setNativeAd(nativeAd)

                    val mediaContent2 = nativeAd.mediaContent
                    val vc2 = if (mediaContent2 != null) {
                        mediaContent2.videoController
                    } else
                        null
                    if (vc2 != null && mediaContent2!!.hasVideoContent()) {
                        // Ads with video get BackgroundVideoCallbacks here, where mode 0 uses
                        // OnBoardingVideoCallbacks.
                        vc2.setVideoLifecycleCallbacks(BackgroundVideoCallbacks())
                    }
                    dialogFragment.binding.adContainer.removeAllViews()
                    // The binding root is added, not mAdView directly; the two are the same view
                    // only if the ad view is the root of that layout.
                    dialogFragment.binding.adContainer.addView(nativeAdViewBinding.root)
                    return
                }
                // This is reached only when the dialog has no activity; the ad is released without
                // being stored.
                nativeAd.destroy()
            }
            else -> {
                val colorPickerDialog = fragment as ColorPickerDialog
                val activity3 = colorPickerDialog.activity
                if (activity3 != null) {
                    if (activity3.isDestroyed || activity3.isFinishing || activity3.isChangingConfigurations) {
                        nativeAd.destroy()
                        return
                    }
                    // As in the other modes, the previous ad is destroyed before this one replaces
                    // it.
                    if (colorPickerDialog.nativeAd != null) {
                        colorPickerDialog.nativeAd!!.destroy()
                    }
                    colorPickerDialog.nativeAd = nativeAd
                    val binding = ItemBinding.inflate(colorPickerDialog.layoutInflater)
                    val mAdView2 = binding.nativeAdView
                    val headlineView3 = binding.headlineView
                    mAdView2.headlineView = headlineView3
                    val callToActionView3 = binding.callToActionView
                    mAdView2.callToActionView = callToActionView3
                    mAdView2.mediaView = binding.mediaView
                    val ratingBar3 = binding.ratingBar
                    mAdView2.starRatingView = ratingBar3
                    val advertiserView3 = binding.advertiserView
                    mAdView2.advertiserView = advertiserView3
                    headlineView3.text = nativeAd.headline

                    if (nativeAd.callToAction == null) {
                        callToActionView3.visibility = View.INVISIBLE
                    } else {
                        callToActionView3.visibility = View.VISIBLE
                        callToActionView3.text = nativeAd.callToAction
                    }

                    if (nativeAd.starRating == null) {
                        ratingBar3.visibility = View.INVISIBLE
                    } else {
                        ratingBar3.rating = nativeAd.starRating!!.toFloat()
                        ratingBar3.visibility = View.VISIBLE
                    }

                    if (nativeAd.advertiser == null) {
                        advertiserView3.visibility = View.INVISIBLE
                    } else {
                        (advertiserView3 as TextView).text = nativeAd.advertiser
                        advertiserView3.visibility = View.VISIBLE
                    }

                    mAdView2.setNativeAd(nativeAd)

                    val mediaContent3 = nativeAd.mediaContent
                    val vc3 = if (mediaContent3 != null) {
                        mediaContent3.videoController
                    } else
                        null
                    if (vc3 != null && mediaContent3!!.hasVideoContent()) {
                        // Color picker hosts get ColorPickerVideoCallbacks for ads with video.
                        vc3.setVideoLifecycleCallbacks(ColorPickerVideoCallbacks())
                    }
                    colorPickerDialog.binding.adContainer.removeAllViews()
                    // As in mode 1, the binding root rather than mAdView is placed in the
                    // container.
                    colorPickerDialog.binding.adContainer.addView(binding.root)
                    return
                }
                // Without an attached activity, the ad is destroyed and the dialog's field is left
                // unchanged.
                nativeAd.destroy()
            }
        }
    }

    /**
     * Builds the exception but does not throw it; each lookup above throws it. The message carries
     * the full resource name, for example com.caldadex.drawanimation:id/ad_store for
     * R.id.ad_store.
     */
    private fun missingView(view: View, id: Int): NullPointerException =
        NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
}
