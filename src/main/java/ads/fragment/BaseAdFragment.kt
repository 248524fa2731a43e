/*
 * Base for full-screen fragments that inflate a view binding and send locked actions to a rewarded
 * ad or a subscription screen, working like the bottom sheet base but as a plain Fragment.
 * onCreateView stores binding, then onViewCreated calls setupViews with the view. Loaded ads are
 * kept in interstitialAd and rewardedAd, and a load starts only while the field is null and a
 * context exists. showInterstitialAd still runs its afterAd step, so callers' next steps go ahead.
 */
package ads.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import app.animation.LottieScreenBinder
import app.function.OneArgFunction
import app.function.ZeroArgFunction
import app.save.CallbackDispatcher
import app.sticker.components.ActionHandler
import app.subscription.createSubscriptionFragment
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.ui.main.MainActivity
import java.util.Random
import kotlin.jvm.internal.Ref

abstract class BaseAdFragment<B : ViewBinding> : Fragment() {
    var interstitialAd: InterstitialAd? = null
    var rewardedAd: RewardedAd? = null
    lateinit var binding: B

    abstract fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): B
    abstract fun setupViews(view: View)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = inflateBinding(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
    }

    var adsPending = false
    var ready = true

    /** adsPending (the premium flag) and ready (an interstitial may load), as DetailFragmentCallback names them. */
    var adsBlocked: Boolean
        get() = adsPending
        set(value) { adsPending = value }
    /**
     * Both aliases forward straight to adsPending and ready and hold no state of their own, so a
     * write through either name is seen by the other.
     */
    var adLoadPending: Boolean
        get() = ready
        set(value) { ready = value }

    /** loadInterstitialAd as DetailFragmentCallback calls it: its callback sets ready again. */
    fun whenReady(after: OneArgFunction?) = loadInterstitialAd(after)

    /**
     * With no rewarded ad held, a loading screen is shown under tag "a" and a load starts with
     * onResult wrapped in an ActionHandler. Otherwise the held ad is shown.
     */
    fun handleRewardAdAction(onResult: OneArgFunction) {
        // Unlike the bottom sheet version, a detached fragment still answers onResult with false.
        if (context == null) {
            onResult.invoke(false)
            return
        }
        if (rewardedAd == null) {
            LottieScreenBinder().show(parentFragmentManager, "a")
            val afterLoad = ActionHandler(4, this, onResult)
            if (context != null && rewardedAd == null) {
                RewardedAd.load(
                    requireContext(),
                    getString(R.string.rewarded_ad_id),
                    AdRequest.Builder().build(),
                    RewardedLoadCallback(this, afterLoad, 1)
                )
            }
        } else {
            showRewardedAdCallback(TrueInvoker(1, onResult))
        }
    }

    fun loadInterstitialAd(after: OneArgFunction?) {
        if (interstitialAd == null) {
            if (context != null) {
                InterstitialAd.load(
                    requireContext(),
                    getString(R.string.interstitial_ad_id),
                    AdRequest.Builder().build(),
                    InterstitialLoadCallback(this, after, 2)
                )
            }
        }
    }

    /**
     * Adds on top of whatever is in fragment_container rather than replacing it, and the
     * back-stack entry lets back remove it. Does nothing if the host is not a MainActivity.
     */
    fun addFragmentToActivity(fragment: Fragment) {
        (activity as? MainActivity)?.apply {
            supportFragmentManager.beginTransaction().apply {
                add(R.id.fragment_container, fragment)
                addToBackStack(null)
                commit()
            }

        }
    }


    fun showInterstitialAd(afterAd: ZeroArgFunction? = null, reloadAfterDismiss: Boolean = true) {
        // Ad display is switched off, so this block never runs
        if (1 == 0) {
            interstitialAd?.let { ad ->
                ad.fullScreenContentCallback =
                    InterstitialDismissCallback(this, reloadAfterDismiss, afterAd)
                ad.show(requireActivity())
            } ?: afterAd?.invoke()
        } else {
            // afterAd runs at once, so a caller's next step still happens without waiting for an
            // ad.
            afterAd?.invoke()
        }
    }

    /** showInterstitialAd with both arguments left at their defaults. */
    fun showInterstitialAdWithDefaults() = showInterstitialAd()

    /**
     * The locked-item choice of a full screen, as the sheets make it in showSubscriptionOrDialog:
     * where remote config says "Sub" the paywall answers onResult, elsewhere the rewarded ad does.
     */
    fun showRewardedAdOrSubscribe(onResult: OneArgFunction) {
        // A missing or non-MainActivity host counts as ads enabled and opens the subscription
        // screen.
        if ((activity as? MainActivity)?.adsEnabled ?: true) {
            createSubscriptionFragment().apply { loadingHolder = onResult }.show(childFragmentManager, "SubscriptionFragment")
        } else {
            handleRewardAdAction(onResult)
        }
    }

    /** The calls some screens make in the compiled default-argument form (mask: the defaulted arguments). */
    companion object {
        /**
         * mask is not read, and reloadAfterDismiss takes its default of true.
         */
        @JvmStatic
        fun showRandomInterstitialAd(fragment: BaseAdFragment<*>, mask: Int) = fragment.showRandomInterstitialAd()

        /**
         * afterAd is forwarded and mask is ignored, so reloadAfterDismiss stays true.
         */
        @JvmStatic
        fun showInterstitialAdWithDefaults(fragment: BaseAdFragment<*>, afterAd: ZeroArgFunction?, mask: Int) =
            fragment.showInterstitialAd(afterAd)
    }

    fun showRandomInterstitialAd(reloadAfterDismiss: Boolean = true) {
        if (1 == 0 && Random().nextInt(2) == 0) {
            showInterstitialAd(null, reloadAfterDismiss)
        }
    }

    fun showRewardedAdCallback(
        afterReward: ZeroArgFunction
    ) {
        // Ad display is switched off, so this block never runs
        if (1 == 0) {
            rewardedAd?.let { ad ->

                val rewardEarned = Ref.BooleanRef()

                ad.fullScreenContentCallback = ads.FullScreenCallback(this, 1, rewardEarned, afterReward)
                ad.show(requireActivity(), CallbackDispatcher(rewardEarned, 1))
            }
        }
    }

    /**
     * Writes the host's resumed field; on any other host the call does nothing.
     */
    fun setActivityFlag(flag: Boolean) {
        (activity as? MainActivity)?.apply {
            resumed = flag
        }
    }

    /**
     * Hands fragment and tag to the host's showFragment; the fragment passed need not be this one.
     * Does nothing on other hosts.
     */
    fun delegateToActivity(fragment: BaseAdFragment<*>, tag: String) {
        (activity as? MainActivity)?.apply {
            showFragment(fragment, tag)
        }
    }
}
