package app.sticker.viewmodel

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.google.firebase.analytics.FirebaseAnalytics
import com.caldadex.drawanimation.billing.BillingClientLifecycle

/**
 * Shared callback that picks its action by [mode] and works on [receiver] and [argument].
 */
class DelegatingCallback(
    @JvmField val mode: Int,
    @JvmField val receiver: Any?,
    @JvmField val argument: Any?
) {

    /**
     * Logs the purchase outcome and updates the subscription or lifetime status.
     */
    fun onPurchaseResponse(billingResult: BillingResult) {
        // Only code 0 with purchaseState 1 counts as success. first() throws when a purchase lists
        // no products, and only the first product is checked.
        val responseCode = billingResult.responseCode
        val purchase = receiver as Purchase
        val billing = argument as BillingClientLifecycle
        if (responseCode == 0 && purchase.purchaseState == 1) {
            val productId = purchase.products.first().toString()
            val isSubscription = billing.subscriptionProductIds().contains(productId)
            val analytics: FirebaseAnalytics = billing.firebaseAnalytics
            // Subscriptions are checked before the lifetime id. Any subscription id posts active,
            // even one matching neither monthly nor yearly, which logs no event.
            if (isSubscription) {
                if (productId == billing.monthlyProductId()) {
                    analytics.logEvent("EVENT_SUB_MONTH_SUCCESS", null)
                } else if (productId == billing.yearlyProductId()) {
                    analytics.logEvent("EVENT_SUB_YEAR_SUCCESS", null)
                }
                billing.subscriptionActive.postValue(true)
                return
            }
            if (productId == billing.lifetimeProductId()) {
                analytics.logEvent("EVENT_PURCHASE_LIFETIME_SUCCESS", null)
                billing.lifetimePurchased.postValue(true)
                return
            }
        } else {
            // This branch covers every non-OK code and OK with any other state, e.g. pending. It
            // only logs and never changes a status.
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
}
