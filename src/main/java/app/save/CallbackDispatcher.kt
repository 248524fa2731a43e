package app.save

import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import kotlin.jvm.internal.Ref

/** Marks the reward as earned, so the dismiss callback runs the follow-up. */
class CallbackDispatcher(private val earned: Ref.BooleanRef, private val kind: Int) : OnUserEarnedRewardListener {
    override fun onUserEarnedReward(item: RewardItem) {
        earned.element = true
    }
}
