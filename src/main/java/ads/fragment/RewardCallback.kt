/*
 * Forwards a reward-earned event to the callback as true; the reward item's type and amount are
 * not passed on.
 */
package ads.fragment

import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import app.function.OneArgFunction

class RewardCallback(
    val kind: Int,
    val callback: OneArgFunction,
) : OnUserEarnedRewardListener {

    override fun onUserEarnedReward(item: RewardItem) {
        callback(true)
    }
}
