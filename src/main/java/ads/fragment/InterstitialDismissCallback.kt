/*
 * Clears the owner's interstitialAd when the ad is dismissed or fails to show, so later
 * loadInterstitialAd calls, which need a null field, can fetch another. On dismissal it may reload
 * first, then runs onDismissed; on failure onDismissed is not called.
 */
package ads.fragment

import app.function.ZeroArgFunction
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class InterstitialDismissCallback(
    private val owner: BaseAdFragment<*>,
    private val reloadAfterDismiss: Boolean,
    private val onDismissed: ZeroArgFunction?
) : FullScreenContentCallback() {

    override fun onAdDismissedFullScreenContent() {
        owner.interstitialAd = null
        if (reloadAfterDismiss) {
            owner.loadInterstitialAd(null)
        }
        onDismissed?.invoke()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        owner.interstitialAd = null
    }

    override fun onAdShowedFullScreenContent() {}
}
