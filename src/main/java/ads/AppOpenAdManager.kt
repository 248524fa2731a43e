/*
 * Starts loading an app-open ad for the given activity, using the ad unit id from string
 * resources; AppOpenLoadCallback then stores, shows and finishes the ad through onResult.
 */
package ads

import androidx.fragment.app.FragmentActivity
import app.shape.list.DismissDispatcher
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import com.caldadex.drawanimation.R

class AppOpenAdManager {

    var appOpenAd: AppOpenAd? = null

    fun loadAd(activity: FragmentActivity, onResult: DismissDispatcher) {
        val adRequest: AdRequest = AdRequest.Builder().build()
        AppOpenAd.load(
            activity,
            activity.getString(R.string.app_open_ad_id),
            adRequest,
            AppOpenLoadCallback(this, activity, onResult)
        )
    }
}
