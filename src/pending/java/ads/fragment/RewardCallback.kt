package ads.fragment

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultCallerKt
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import app.function.OneArgFunction

class RewardCallback(
    val kind: Int,
    val callback: OneArgFunction,
) : OnUserEarnedRewardListener, ActivityResultCallback<Any?> {

    /**
     * Every earned reward reports true, whatever the item's type or amount.
     */
    override fun onUserEarnedReward(item: RewardItem) {
        callback(true)
    }

    override fun onActivityResult(result: Any?) {
        // Only kind 1 uses the first result helper. Every other kind falls to the second.
        when (kind) {
            1 -> ActivityResultCallerKt.a(callback, result)
            else -> ActivityResultCallerKt.b(callback, result)
        }
    }
}
