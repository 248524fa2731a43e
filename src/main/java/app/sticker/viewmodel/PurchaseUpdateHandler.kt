/*
 * Turns a purchase query result into status updates on the billing object. Mode 1 checks for any
 * subscription purchase, and every other mode checks the lifetime purchase. When the response code
 * is not OK (0), nothing is posted and the previous status stays.
 */
package app.sticker.viewmodel

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.caldadex.drawanimation.billing.BillingClientLifecycle

class PurchaseUpdateHandler(val billing: BillingClientLifecycle, val mode: Int) {

    /**
     * Clears the billing message.
     */
    fun resetMessage(billingResult: BillingResult) {
        // The billing result is not read; the message is cleared regardless.
        billing.purchaseMessage.postValue("")
    }


    /**
     * Updates the subscription or lifetime status from the queried purchases, depending on [mode].
     */
    fun onPurchasesResult(billingResult: BillingResult, purchases: MutableList<Purchase>) {

        when (mode) {
            // subscription purchases
            1 -> {
                if (billingResult.responseCode == 0) {
                    val newList = purchases.filter { purchase ->
                        purchase.products.any {
                            this.billing.subscriptionProductIds().contains(it)
                        }
                    }
                    // True when at least one purchase holds any subscription product id; for
                    // example, a single yearly purchase gives true.
                    this.billing.subscriptionActive.postValue(newList.isNotEmpty())
                }
            }
            else -> onPurchasesResultPro(billingResult, purchases)
        }
    }

    // lifetime purchase
    private fun onPurchasesResultPro(billingResult: BillingResult, purchases: MutableList<Purchase>) {
        if (billingResult.responseCode == 0) {
            val purchases = purchases.filter { purchase ->
                purchase.products.contains(this.billing.lifetimeProductId())
            }
            if (purchases.isEmpty()) {
                billing.lifetimePurchased.postValue(false)
            } else {
                //first check if it is pending
                val isPendingPayment = purchases.first().purchaseState == 2
                if (isPendingPayment) {
                    billing.lifetimePurchased.postValue(false)
                } else if (purchases.first().purchaseState == 1) {
                    // The purchase is acknowledged before true is posted.
                    billing.acknowledgePurchase(purchases.first())
                    billing.lifetimePurchased.postValue(true)
                }
            }
        }
    }

}
