/*
 * Handles the result of an app-open ad load. A loaded ad is saved on the manager, given a
 * FullScreenCallback of kind 0 and shown at once, and a failed load goes straight to onResult.
 */
package ads

import androidx.fragment.app.FragmentActivity
import app.shape.list.DismissDispatcher
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

internal class AppOpenLoadCallback(
    val manager: AppOpenAdManager,
    val activity: FragmentActivity,
    val onResult: DismissDispatcher
) : AppOpenAd.AppOpenAdLoadCallback() {

    override fun onAdLoaded(ad: AppOpenAd) {
        manager.appOpenAd = ad
        manager.appOpenAd?.let {
            manager.appOpenAd?.fullScreenContentCallback =
                FullScreenCallback(manager, 0, onResult, activity)
        }
        manager.appOpenAd?.show(activity)
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        // A failed load still fires onResult, so the caller goes on without an ad.
        onResult.invoke()
    }
}
