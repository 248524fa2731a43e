/*
 * Shows the onboarding fragment's content when an ad fails to load, as NativeAdLoadedHandler also
 * does when an ad loads in mode 0.
 */
package ads2

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.caldadex.drawanimation.ui.onboarding.OnBoardingFragment

class OnBoardingAdListener(private val onBoardingFragment: OnBoardingFragment) : AdListener() {
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        onBoardingFragment.showOnboardingContent()
    }
}
