package app.callback

import ads.fragment.AdBottomSheetFragment
import app.function.OneArgFunction
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

/** A shown rewarded ad is single-use: dismissed or failed, the sheet drops it; a failed show answers false. */
class RewardedAdDismissCallback(
    private val owner: AdBottomSheetFragment<*>,
    private val callback: OneArgFunction
) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        owner.rewardedAd = null
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        owner.rewardedAd = null
        callback(false)
    }
}
