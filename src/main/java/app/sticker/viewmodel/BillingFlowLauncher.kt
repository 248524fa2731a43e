/*
 * Wraps one billing lifecycle object and opens the store purchase screen through its client, then
 * logs the response code and debug message. The view model keeps one shared instance in the
 * companion object and creates it under the lock.
 */
package app.sticker.viewmodel

import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.BillingFlowParams
import com.caldadex.drawanimation.billing.BillingClientLifecycle

class BillingFlowLauncher(val billingOwner: BillingClientLifecycle) {

    companion object {
        /**
         * Volatile, so a thread that reads it outside the lock sees an instance that another
         * thread published.
         */
        @Volatile
        var instance: BillingFlowLauncher? = null
        val lock = Any()
    }

    fun launchBillingFlow2(activity: FragmentActivity, billingFlowParams: BillingFlowParams) {
        // The readiness check only logs; launchBillingFlow is called either way.
        if (!billingOwner.billingClient.isReady) {
            Log.e("BillingLifecycle", "launchBillingFlow: BillingClient is not ready")
        }
        val billingResult = billingOwner.billingClient.launchBillingFlow(activity, billingFlowParams)
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Log.d(
            "BillingLifecycle",
            "launchBillingFlow: BillingResponse $responseCode $debugMessage"
        )
    }

}
