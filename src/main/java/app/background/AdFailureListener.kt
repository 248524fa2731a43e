/*
 * Listener whose load-failure handler reads the error's domain, code and message and then returns,
 * with the same reads in both branches of kind.
 */
package app.background

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

/**
 * kind only picks a branch in onAdFailedToLoad; 0 and every other value take identical paths.
 */
class AdFailureListener(private val kind: Int) : AdListener() {
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        when (kind) {
            0 -> {
                loadAdError.domain
                loadAdError.code
                loadAdError.message
            }
            else -> {
                loadAdError.domain
                loadAdError.code
                loadAdError.message
            }
        }
    }
}
