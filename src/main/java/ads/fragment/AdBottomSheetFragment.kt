/*
 * Base for bottom sheet screens that inflate a view binding, keep the sheet fully expanded and
 * see-through, and send locked actions to a rewarded ad, a subscription screen or an info dialog.
 * Subclasses supply inflateBinding and setupViews; onCreateView stores binding before
 * onViewCreated configures the sheet and then calls setupViews. Loaded ads are kept in
 * interstitialAd and rewardedAd, and a load starts only while that field is null and the fragment
 * has a context. The ready flag gates key events for 500 ms after each key-down, and adsPending is
 * cleared once the sheet reaches the expanded state.
 */
package ads.fragment

import com.caldadex.drawanimation.R
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.content.pm.ApplicationInfo
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.viewbinding.ViewBinding
import app.animation.LottieScreenBinder
import app.callback.RewardedAdDismissCallback
import app.dialog.SubtitleDialogFragment
import app.function.OneArgFunction
import app.function.ZeroArgFunction
import app.info.InfoDialogFragment
import app.sticker.components.ActionHandler
import app.subscription.createSubscriptionFragment
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.caldadex.drawanimation.ui.main.MainActivity
import java.util.Random

abstract class AdBottomSheetFragment<B : ViewBinding> : BottomSheetDialogFragment() {

    /**
     * Set in onCreateView; it is lateinit, so reading it before then throws.
     */
    lateinit var binding: B
    var interstitialAd: InterstitialAd? = null

    /**
     * Cleared by the bottom sheet callback once the sheet reaches STATE_EXPANDED; nothing in this
     * class sets it to true.
     */
    var adsPending = false
    /**
     * Cleared by the dialog's key listener on a key-down and set back 500 ms later; while it is
     * false, every key event is consumed.
     */
    var ready = true
    var rewardedAd: RewardedAd? = null

    abstract fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): B
    abstract fun setupViews()

    /**
     * True when the host is not a MainActivity or the fragment is detached, so those cases take
     * the ad-enabled branches below.
     */
    val canShowAds: Boolean
        get() = (activity as? MainActivity)?.adsEnabled ?: true

    // Style resource of the bottom sheet dialog
    override fun getTheme() = R.style.AppBottomSheetStyle

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = inflateBinding(inflater, container)
        return binding.root
    }

    /**
     * With no rewarded ad held, a loading screen is shown under tag "a" and a load starts with
     * onResult wrapped in an ActionHandler as the after-load step. With an ad held, that ad is
     * shown and its result is forwarded.
     */
    fun handleRewardAdAction(onResult: OneArgFunction) {
        // When detached, onResult is never called, so the caller gets no result.
        if (context == null) return
        if (rewardedAd == null) {
            LottieScreenBinder().show(parentFragmentManager, "a")
            loadRewardedAd(ActionHandler(2, this, onResult))
        } else {
            showRewardedAdWithCallback { rewarded ->
                onResult(rewarded)
            }
        }
    }

    /**
     * Only the null check on rewardedAd stops a second request. afterLoad goes to the load
     * callback together with this fragment.
     */
    fun loadRewardedAd(afterLoad: ActionHandler?) {
        if (context != null && rewardedAd == null) {
            RewardedAd.load(
                requireContext(),
                getString(R.string.rewarded_ad_id),
                AdRequest.Builder().build(),
                RewardedLoadCallback(this, afterLoad, 0)
            )
        }
    }

    fun logAdWatchEvent() {
        (activity as? MainActivity)?.apply {
            // FLAG_DEBUGGABLE is a bit in flags. The event is logged only when that bit is clear,
            // so debuggable builds send nothing.
            if (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE == 0) {
                firebaseAnalytics.logEvent("EVENT_WATCH_ADS", null)
            }
        }
    }

    fun showRewardedAdWithCallback(onResult: OneArgFunction) {
        // Ad display is switched off, so this block never runs
        if (1 == 0) {
            rewardedAd?.let { ad ->
                ad.fullScreenContentCallback = RewardedAdDismissCallback(this, onResult)
                ad.show(requireActivity(), RewardCallback(0, onResult))
            }
        }
    }

    /**
     * Requests an interstitial only when none is held and the fragment is attached. after goes to
     * the load callback together with this fragment.
     */
    fun loadInterstitialAd(after: OneArgFunction?) {
        if (interstitialAd == null) {
            if (context != null) {
                InterstitialAd.load(
                    requireContext(),
                    getString(R.string.interstitial_ad_id),
                    AdRequest.Builder().build(),
                    InterstitialLoadCallback(this, after, 0)
                )
            }
        }
    }


    fun showInterstitialAd(reloadAfterDismiss: Boolean) {
        // Ad display is switched off, so this block never runs
        if (1 == 0) {
            interstitialAd?.let { ad ->
                ad.fullScreenContentCallback = FullScreenCallback(this, reloadAfterDismiss)
                ad.show(requireActivity())
            }
        }
    }

    fun loadInterstitialAdRandomly(after: OneArgFunction?) {
        if (interstitialAd == null) {
            val adRequest = AdRequest.Builder().build()
            if (context != null) {
                // nextInt(3) yields 0, 1 or 2, and only 1 skips the load, so about two calls in
                // three request an ad. For example, a roll of 0 loads, while a roll of 1 returns
                // without a request.
                if (Random().nextInt(3) != 1) {
                    Log.d("TAG", "HAHAHA: onAdLoaded: Start")
                    InterstitialAd.load(
                        requireContext(),
                        getString(R.string.interstitial_ad_id),
                        adRequest,
                        InterstitialLoadCallback(this, after, 1)
                    )
                }
            }
        }
    }

    fun showSubscriptionDialog(
        title: String,
        onPositive: ZeroArgFunction,
        onNegative: ZeroArgFunction
    ) {
        // Without ads, only onPositive is handed to the info dialog. onNegative is not used on that path.
        if (canShowAds) {
            // The title goes into the arguments under "SUB_TITLE", the same key showInfoDialog
            // uses, and both dialogs share tag "b" in childFragmentManager.
            val subtitleDialog = SubtitleDialogFragment().apply {
                arguments = Bundle().apply { putString("SUB_TITLE", title) }
                positiveCallback = onPositive
                negativeCallback = onNegative
            }
            subtitleDialog.show(childFragmentManager, "b")
        } else {
            showInfoDialog(title, onPositive)
        }
    }

    fun showSubscriptionOrDialog(
        title: String,
        onRewarded: OneArgFunction,
        onSubscribed: OneArgFunction
    ) {
        // onSubscribed goes to the subscription screen. Otherwise, confirming the info dialog starts the
        // rewarded flow with onRewarded.
        if (canShowAds) {
            // When canShowAds is true, only the subscription screen is shown, and onRewarded is
            // not used.
            showSubscription(onSubscribed)
        } else {
            showInfoDialog(title) { handleRewardAdAction(onRewarded) }
        }
    }

    fun showInfoDialog(
        title: String,
        onConfirm: ZeroArgFunction
    ) {
        val dialog = InfoDialogFragment().apply {
            arguments = Bundle().apply { putString("SUB_TITLE", title) }
            callback = onConfirm
        }
        // Shown on childFragmentManager, so the dialog belongs to this sheet rather than to the
        // activity.
        dialog.show(childFragmentManager, "b")
    }

    fun showSubscription(onResult: OneArgFunction) {
        createSubscriptionFragment().apply {
            // onResult is stored in the subscription fragment's loadingHolder; that fragment
            // decides when it is called.
            loadingHolder = onResult
        }.show(childFragmentManager, "SubscriptionFragment")
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The cast yields null if the dialog is not a BottomSheetDialog, and then the behavior
        // setup is skipped.
        val dialog = dialog as? BottomSheetDialog
        val bottomSheet = dialog?.behavior
        // skipCollapsed together with STATE_EXPANDED opens the sheet at full height, and
        // isDraggable set to false stops it from being dragged down.
        bottomSheet?.apply {
            this.skipCollapsed = true
            this.state = BottomSheetBehavior.STATE_EXPANDED
            this.isDraggable = false
            this.isGestureInsetBottomIgnored = true
        }

        // Clearing the parent container's background and tint leaves only the binding's root
        // drawn, so the sheet's default backing does not show.
        view.parent?.let {
            if (it is View) {
                it.backgroundTintMode = PorterDuff.Mode.CLEAR
                it.backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
                it.background = null
            }
        }

        // Runs last, after the sheet is configured.
        setupViews()
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onResume() {
        super.onResume()
        // Returns true, marking the event handled, only for ACTION_BUTTON_PRESS. Any other event,
        // or a null one, returns false and is left to normal handling.
        val d = d@{ _: View?, event: MotionEvent? ->
            event?.apply {
                if (actionMasked == MotionEvent.ACTION_BUTTON_PRESS) {
                    return@d true
                }
            }
            false
        }
        // Installed again on every resume, replacing the previous listener. Nothing is installed
        // if the dialog or its window is missing.
        dialog?.apply {
            window?.decorView?.setOnTouchListener(d)
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            window?.apply {
                setBackgroundDrawableResource(android.R.color.transparent)
                // FLAG_NOT_TOUCH_MODAL lets touches outside the sheet's window reach windows
                // behind it. With dimming cleared and its amount at 0, the screen underneath stays
                // visible and usable.
                addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
                clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                setDimAmount(0f)
            }

        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            (this as BottomSheetDialog).setCancelable(false)
            // setCanceledOnTouchOutside(true) also makes a non-cancelable dialog cancelable again,
            // so after these two calls the dialog is cancelable and closes on an outside touch.
            this.setCanceledOnTouchOutside(true)

            // While ready, a key-down clears ready, posts canceledOnTouchOutside to true and then
            // to false 500 ms later, and sets ready again after 500 ms; the key-down itself is
            // returned unhandled. While not ready, every key event is consumed. Example: a
            // key-down at 0 ms passes on, its key-up at 80 ms is consumed, and from about 500 ms
            // on, outside touches no longer cancel the sheet.
            this.setOnKeyListener { d: DialogInterface?, n: Int, event: KeyEvent? ->
                val b = if (ready) {
                    if (event?.action == KeyEvent.ACTION_DOWN) {
                        ready = false
                        val h = Handler(Looper.getMainLooper())
                        (d as? Dialog)?.apply {
                            h.post {
                                this.setCanceledOnTouchOutside(true)
                                h.postDelayed(
                                    { this.setCanceledOnTouchOutside(false) },
                                    500
                                )
                            }
                            h.postDelayed({ ready = true }, 500)
                        }
                    }
                    false
                } else {
                    true
                }
                b
            }

            val b = behavior
            // onStateChanged and onSlide together keep the sheet at its expanded state.
            b.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(
                    bottomSheet: View,
                    newState: Int
                ) {
                    if (adsPending) {
                        if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                            adsPending = false
                        }
                    }
                }

                override fun onSlide(
                    bottomSheet: View,
                    slideOffset: Float
                ) {
                    // A positive offset lies between collapsed and expanded, and any such offset
                    // forces STATE_EXPANDED. Offsets at or below 0, toward hidden, are left alone.
                    if (slideOffset > 0) {
                        b.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }
            })
        }
    }
}
