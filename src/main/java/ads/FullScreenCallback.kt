/*
 * Reacts to full-screen ad events for two ad flows chosen by kind. Kind 0 treats owner as an
 * AppOpenAdManager and payload as its dismiss dispatcher. Any other kind treats owner as a
 * BaseAdFragment, payload as a shared boolean flag and extra as a callback. In both flows the
 * owner's ad reference is set to null once the ad is dismissed or fails to show.
 */
package ads

import ads.fragment.BaseAdFragment
import app.function.ZeroArgFunction
import app.shape.list.DismissDispatcher
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import kotlin.jvm.internal.Ref

class FullScreenCallback(
    val owner: Any?,
    val kind: Int,
    val payload: Any?,
    val extra: Any?
) : FullScreenContentCallback() {

    override fun onAdDismissedFullScreenContent() {
        when(kind) {
            0 -> {
                (owner as AppOpenAdManager).appOpenAd = null
                (payload as DismissDispatcher).invoke()
            }
            else -> {
                (owner as BaseAdFragment<*>).rewardedAd=null
                // On this path extra runs only when the shared flag is true at dismissal; a show
                // failure never runs it.
                if ((payload as Ref.BooleanRef).element) {
                    (extra as ZeroArgFunction).invoke()
                }
            }
        }
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        when(kind) {
            // A show failure clears the ad and fires onResult at once, so the caller does not
            // wait on another ad.
            0 -> {
                (owner as AppOpenAdManager).appOpenAd = null
                (payload as DismissDispatcher).invoke()
            }
            else -> {
                (owner as BaseAdFragment<*>).rewardedAd = null
            }
        }
    }

    override fun onAdShowedFullScreenContent() {

    }

}
