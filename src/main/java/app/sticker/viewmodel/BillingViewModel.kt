/*
 * Exposes the app's billing state to screens and starts subscription purchases. At construction it
 * reads the billing object from the application, keeps that object's client, repository and status
 * LiveData, and gets or creates the process-wide flow launcher. A purchase goes from
 * launchSubscription to the launcher and then to the client. The refresh, restore, consume and
 * check paths all end in releaseResources, which asks the billing object to refresh purchases,
 * subscription details, lifetime details and prices. The members near the end expose the same two
 * status objects under other names.
 */
package app.sticker.viewmodel

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.caldadex.drawanimation.ProAnimApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import repository.PurchaseRepository

class BillingViewModel(application: Application) : AndroidViewModel(application) {
    val launcher: BillingFlowLauncher
    val repository: PurchaseRepository

    val subscribedStatus: MutableLiveData<Boolean>
    val lifetimeStatus: MutableLiveData<Boolean>
    val monthlyPrice: MutableLiveData<ProductDetails>
    val yearlyPrice: MutableLiveData<ProductDetails>
    val proStatus: MutableLiveData<Boolean>
    val lifetimeProductDetails: MutableLiveData<ProductDetails>
    val billingClient: BillingClient

    init {
        // The cast throws ClassCastException if the application object is not ProAnimApp.
        val app = application as ProAnimApp
        val billinginformation = app.getBilling()
        val applicationScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        // Double-checked locking: the fast path reads the volatile instance without the lock, and
        // the second check inside the lock stops two view models created at once from each making
        // a launcher. The first view model's billing object becomes billingOwner for every later
        // one.
        launcher = BillingFlowLauncher.instance ?: synchronized(BillingFlowLauncher.lock) {
            BillingFlowLauncher.instance ?: BillingFlowLauncher(billinginformation).also {
                BillingFlowLauncher.instance = it
            }
        }
        repository = app.getBilling().purchaseRepository
        app.getBilling()

        // These fields keep the objects the billing object returned at construction, so values
        // that billing code posts to them reach observers of this view model.
        subscribedStatus = app.getBilling().subscriptionActive
        lifetimeStatus = app.getBilling().lifetimePurchased
        monthlyPrice = app.getBilling().monthlyPrice
        yearlyPrice = app.getBilling().yearlyPrice
        proStatus = app.getBilling().proStatus
        lifetimeProductDetails = app.getBilling().lifetimeDetails
        billingClient = app.getBilling().billingClient
    }

    fun launchSubscription(activity: FragmentActivity, skuDetails: ProductDetails?) {
        if (skuDetails == null)
            return
        // Only the first offer's token is used; when subscriptionOfferDetails is null, the let
        // block is skipped and nothing is launched.
        skuDetails.subscriptionOfferDetails?.first()?.offerToken?.let { token ->
            val isBetaUser = activity.getPreferences(0).getBoolean("testIAP", false)
            val productIds = listOf(
                if (isBetaUser) "halostudio.proanim.monthly2" else "halostudio.proanim.monthly",
                if (isBetaUser) "halostudio.proanim.yearly2" else "halostudio.proanim.yearly"
            )
            val existingPurchases = repository.purchases.value
            // Counts purchases, not products: one monthly purchase plus one yearly purchase gives
            // 2, so an error is logged and no flow is launched.
            val activeSubscriptionCount = existingPurchases.count { purchase ->
                purchase.products.any { it in productIds }
            }
            when {
                activeSubscriptionCount > 1 -> {
                    Log.e("BillingViewModel", "There are more than one subscription purchases on the device.")
                    return
                }
            }
            val uniqueMySubscription = repository.purchases.value.filter { purchase ->
                purchase.products.any { it in productIds }
            }.find {
                it.purchaseToken.isNotEmpty()
            }?.purchaseToken
            val params = BillingFlowParams.newBuilder()
            val productParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(skuDetails)
            // The token is non-null here because of ?.let, so this rejects only an empty string,
            // and the exception propagates to the caller of launchSubscription.
            if (TextUtils.isEmpty(token)) {
                throw IllegalArgumentException("offerToken can not be empty")
            }
            val productParams = productParamsBuilder
                .setOfferToken(token)
                .build()
            val allProductParams: List<BillingFlowParams.ProductDetailsParams> = listOf(productParams)
            params.setProductDetailsParamsList(allProductParams)
            launcher.launchBillingFlow2(activity, params.build())
        }
    }

    /**
     * Calls the billing lifecycle's refresh steps in order.
     */
    fun releaseResources() {
        // This is the billing object of whichever view model first created the shared launcher.
        val billing = launcher.billingOwner
        billing.refreshPurchases()
        billing.refreshSubscriptionDetails()
        billing.refreshLifetimeDetails()
        billing.refreshPrices()
    }

    /** Asks the store again for what this account owns. */
    fun restoreProPurchase() {
        releaseResources()
    }

    /** Restore from the settings sheet: the same query, with a note that it started. */
    fun restorePurchases(context: Context) {
        Toast.makeText(context, "Restoring purchases…", Toast.LENGTH_SHORT).show()
        restoreProPurchase()
    }

    /** Consumes every purchase this account holds (so it can be bought again), then asks the store again. */
    fun consumePurchases(context: Context) {
        // consumeAsync returns at once; each consume result only reaches the log callback.
        repository.purchases.value.forEach { purchase ->
            billingClient.consumeAsync(
                ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            ) { result, _ -> Log.d("BillingViewModel", "consume: ${result.responseCode}") }
        }
        releaseResources()
    }

    // The names other screens use for the same refresh and statuses: page grid (checkPurchases,
    // purchasesLiveData, productsLiveData), editor (clearEntitlementCacheIfNew), import video
    // (subscribedStatus(), lifetimeStatus()), stickers (purchasedStatus), save finish
    // (purchaseStatus, subscriptionStatus).
    fun checkPurchases() = releaseResources()
    /**
     * Runs the full refresh unconditionally.
     */
    fun clearEntitlementCacheIfNew() = releaseResources()
    fun subscribedStatus() = subscribedStatus
    fun lifetimeStatus() = lifetimeStatus
    /**
     * These getters return the same LiveData objects, not copies, so observing purchasesLiveData
     * is observing subscribedStatus.
     */
    val purchasesLiveData get() = subscribedStatus
    val productsLiveData get() = lifetimeStatus
    val purchasedStatus get() = lifetimeStatus
    val subscriptionStatus get() = subscribedStatus
    val purchaseStatus get() = lifetimeStatus
}
