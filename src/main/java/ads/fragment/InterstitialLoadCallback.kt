/*
 * Stores the result of an interstitial load on the fragment that asked for it and reports true for
 * success or false for failure to an optional callback. kind selects the fragment type: 0 and 1
 * treat it as AdBottomSheetFragment and any other value treats it as BaseAdFragment. A kind that
 * does not match the real fragment type makes the cast throw ClassCastException.
 */
package ads.fragment

import android.util.Log
import androidx.fragment.app.Fragment
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import app.function.OneArgFunction

class InterstitialLoadCallback(
    val fragment: Fragment,
    val callback: OneArgFunction?,
    val kind: Int,
) : InterstitialAdLoadCallback() {

    override fun onAdFailedToLoad(error: LoadAdError) {
        when (kind) {
            // With a null callback, the return only skips the invoke, so kinds 0 and 1 behave the
            // same here.
            0 -> {
                (fragment as AdBottomSheetFragment<*>).interstitialAd = null
                (callback ?: return).invoke(false)
            }

            1 -> {
                (fragment as AdBottomSheetFragment<*>).interstitialAd = null
                callback?.invoke(false)
            }

            else -> {
                (fragment as BaseAdFragment<*>).interstitialAd = null
                callback?.invoke(false)
            }
        }
    }

    override fun onAdLoaded(ad: InterstitialAd) {
        when (kind) {
            0 -> {
                (fragment as AdBottomSheetFragment<*>).interstitialAd = ad
                (callback ?: return).invoke(true)
            }

            1 -> {
                (fragment as AdBottomSheetFragment<*>).interstitialAd = ad
                callback?.invoke(true)
                Log.d("TAG", "HAHAHA: onAdLoaded: Loaded")
            }

            else -> {
                (fragment as BaseAdFragment<*>).interstitialAd = ad
                callback?.invoke(true)
            }
        }
    }
}
