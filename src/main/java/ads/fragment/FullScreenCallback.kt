/*
 * Clears the owner's interstitial reference after the ad closes or fails to show, so an ad that
 * was already shown is never reused.
 */
package ads.fragment

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class FullScreenCallback(
    owner: AdBottomSheetFragment<*>,
    reloadOnDismiss: Boolean
) : FullScreenContentCallback() {

    val owner = owner
    val reloadOnDismiss = reloadOnDismiss

    override fun onAdDismissedFullScreenContent() {
        owner.interstitialAd = null
        // When requested, a fresh interstitial is loaded right after dismissal, with no result
        // callback.
        if (reloadOnDismiss) {
            owner.loadInterstitialAd(null)
        }
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        owner.interstitialAd = null
    }

    override fun onAdShowedFullScreenContent() = Unit
}
