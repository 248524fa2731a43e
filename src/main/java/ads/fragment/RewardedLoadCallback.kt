/*
 * Works like the interstitial load callback but for rewarded ads: it stores the loaded ad, or null
 * on failure, on the fragment and reports true or false. kind 0 casts to AdBottomSheetFragment and
 * accepts a null callback, while every other kind casts to BaseAdFragment.
 */
package ads.fragment

import androidx.fragment.app.Fragment
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import app.function.OneArgFunction

class RewardedLoadCallback(
    val fragment: Fragment,
    val callback: OneArgFunction?,
    val kind: Int,
) : RewardedAdLoadCallback() {

    override fun onAdFailedToLoad(error: LoadAdError) {
        when (kind) {
            0 -> {
                (fragment as AdBottomSheetFragment<*>).rewardedAd = null
                (callback ?: return).invoke(false)
            }

            else -> {
                (fragment as BaseAdFragment<*>).rewardedAd = null
                // A callback is required here: a null one throws NullPointerException after the ad
                // field has already been cleared.
                callback!!.invoke(false)
            }
        }
    }

    override fun onAdLoaded(ad: RewardedAd) {
        when (kind) {
            0 -> {
                (fragment as AdBottomSheetFragment<*>).rewardedAd = ad
                (callback ?: return).invoke(true)
            }

            else -> {
                (fragment as BaseAdFragment<*>).rewardedAd = ad
                callback!!.invoke(true)
            }
        }
    }
}
