/*
 * Handles two separate completions: the result of a purchase and the loading of in-app review
 * info. For a purchase, receiver must be the Purchase and argument the billing lifecycle. For a
 * review, receiver must be the save-finish fragment and argument the ReviewManager. Each method
 * casts these fields without checking them. The purchase path logs an analytics success or fail
 * event by product id and, on success, posts true to the matching status on the billing object.
 */
package app.sticker.viewmodel

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.caldadex.drawanimation.billing.BillingClientLifecycle
import com.caldadex.drawanimation.ui.save.save_finish.SaveFinishFragment

/**
 * Shared callback that picks its action by [mode] and works on [receiver] and [argument].
 */
class DelegatingCallback(
    @JvmField val mode: Int,
    @JvmField val receiver: Any?,
    @JvmField val argument: Any?
) : OnCompleteListener<ReviewInfo> {

    /**
     * Logs the purchase outcome and updates the subscription or lifetime status.
     */
    fun onPurchaseResponse(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        val purchase = receiver as Purchase
        val billing = argument as BillingClientLifecycle
        // 0 is BillingResponseCode.OK and 1 is PurchaseState.PURCHASED. A pending purchase (state
        // 2) with an OK response therefore takes the else branch and logs a fail event.
        if (responseCode == 0 && purchase.purchaseState == 1) {
            // Only the purchase's first product id is examined.
            val productId = purchase.products.first().toString()
            val isSubscription = billing.subscriptionProductIds().contains(productId)
            val analytics: FirebaseAnalytics = billing.firebaseAnalytics
            if (isSubscription) {
                if (productId == billing.monthlyProductId()) {
                    analytics.logEvent("EVENT_SUB_MONTH_SUCCESS", null)
                } else if (productId == billing.yearlyProductId()) {
                    analytics.logEvent("EVENT_SUB_YEAR_SUCCESS", null)
                }
                // A subscription id that is neither monthly nor yearly logs no event but still
                // sets subscriptionActive. postValue lets this run off the main thread.
                billing.subscriptionActive.postValue(true)
                return
            }
            // A successful product that is neither a subscription nor the lifetime id changes
            // nothing.
            if (productId == billing.lifetimeProductId()) {
                analytics.logEvent("EVENT_PURCHASE_LIFETIME_SUCCESS", null)
                billing.lifetimePurchased.postValue(true)
                return
            }
        } else {
            // The fail path only logs events; it never posts false to a status.
            val productId = purchase.products.first().toString()
            val isMonthly = productId == billing.monthlyProductId()
            val analytics: FirebaseAnalytics = billing.firebaseAnalytics
            if (isMonthly) {
                analytics.logEvent("EVENT_SUB_MONTH_FAIL", null)
                return
            }
            if (productId == billing.yearlyProductId()) {
                analytics.logEvent("EVENT_SUB_YEAR_FAIL", null)
                return
            }
            if (productId == billing.lifetimeProductId()) {
                analytics.logEvent("EVENT_PURCHASE_LIFETIME_FAIL", null)
            }
        }
    }

    override fun onComplete(task: Task<ReviewInfo>) {
        // task.result is read only after success, because reading it from a failed task throws.
        if (task.isSuccessful) {
            val result = task.result
            val fragment: Fragment = receiver as SaveFinishFragment
            val activity: FragmentActivity? = fragment.activity
            // A fragment that is no longer attached has no activity, and then the review flow is
            // skipped.
            if (activity != null) {
                val reviewFlowTask = (argument as ReviewManager).launchReviewFlow(activity, result)
                // The API does not tell whether a review was given, so the app goes on either way.
                reviewFlowTask.addOnCompleteListener { }
            }
        }
    }
}
