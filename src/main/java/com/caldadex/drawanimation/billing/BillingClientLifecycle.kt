/*
 * Connects the Play billing client when its lifecycle owner is created and ends the connection
 * when the owner is destroyed. A successful setup starts the billing-config query and four
 * refreshes, whose asynchronous answers fill the LiveData fields; a failed setup or a disconnect
 * publishes the unpaid state instead. Purchase results from the client arrive in
 * onPurchasesUpdated, which hands each purchase on, acknowledges completed ones and reloads the
 * purchase list. proStatus combines the subscription and lifetime flags, and the product ids asked
 * for depend on ProAnimApp.resumed at the moment each call is made.
 */
package com.caldadex.drawanimation.billing

import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.sticker.viewmodel.DelegatingCallback
import com.caldadex.drawanimation.ProAnimApp
import app.sticker.viewmodel.PurchaseUpdateHandler
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.GetBillingConfigParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.google.firebase.analytics.FirebaseAnalytics
import repository.PurchaseRepository

/**
 * Owns the Play billing client for the activity's lifetime and publishes what the screens read:
 * subscription and lifetime status, the products with their prices, and the billing country.
 * Where the store can't be reached, every status is published as false: the app is unpaid.
 */
class BillingClientLifecycle(private val app: Application) : DefaultLifecycleObserver,
    PurchasesUpdatedListener, BillingClientStateListener {

    /** true once a purchases query answered OK. */
    val purchaseLiveData = MutableLiveData<Boolean>()
    /** true once a product details query answered OK. */
    val productLiveData = MutableLiveData<Boolean>()
    /** Country code of the Play account, "" when unknown. */
    val premiumLiveData = MutableLiveData<String>()
    val purchaseMessage = MutableLiveData<String>()
    val subscriptionActive = MutableLiveData<Boolean>()
    val lifetimePurchased = MutableLiveData<Boolean>()
    val monthlyPrice = MutableLiveData<ProductDetails>()
    val yearlyPrice = MutableLiveData<ProductDetails>()
    val lifetimeDetails = MutableLiveData<ProductDetails>()
    /**
     * True when either flag is true, and unset until one of the two sources gets a value;
     * subscriptionActive false with lifetimePurchased true gives true, and a later
     * lifetimePurchased false turns it false.
     */
    val proStatus = MediatorLiveData<Boolean>().apply {
        addSource(subscriptionActive) { value = it == true || lifetimePurchased.value == true }
        addSource(lifetimePurchased) { value = it == true || subscriptionActive.value == true }
    }
    val purchaseRepository = PurchaseRepository()
    val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(app)

    /**
     * Purchase results from this client go to onPurchasesUpdated on this object; pending purchases
     * are allowed for one-time products.
     */
    val billingClient: BillingClient = BillingClient.newBuilder(app)
        .setListener(this)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    /** Remote config testIAP (mirrored on ProAnimApp.resumed by MainActivityHandler) switches to the test subscriptions. */
    private val testIAP get() = (app as? ProAnimApp)?.resumed == true

    /**
     * The id is chosen on every call, so queries started before and after testIAP changes ask for
     * different products.
     */
    fun monthlyProductId() = if (testIAP) "halostudio.proanim.monthly2" else "halostudio.proanim.monthly"
    fun yearlyProductId() = if (testIAP) "halostudio.proanim.yearly2" else "halostudio.proanim.yearly"
    fun lifetimeProductId() = "halostudio.proanim.lifetime"

    /** The test ids (…2) that the paywall buys with when remote config sets testIAP count too. */
    fun subscriptionProductIds() = listOf(
        "halostudio.proanim.monthly", "halostudio.proanim.yearly", "halostudio.proanim.monthly2", "halostudio.proanim.yearly2"
    )

    override fun onCreate(owner: LifecycleOwner) {
        // A client that is already ready is not connected again.
        if (!billingClient.isReady) billingClient.startConnection(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        if (billingClient.isReady) billingClient.endConnection()
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // A setup code other than OK is treated like a lost connection: everything is published as
        // unpaid and no query starts.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            publishUnavailable()
            return
        }
        // A failed config query or a null config leaves the country as an empty string.
        billingClient.getBillingConfigAsync(GetBillingConfigParams.newBuilder().build()) { result, config ->
            premiumLiveData.postValue(if (result.responseCode == BillingClient.BillingResponseCode.OK) config?.countryCode ?: "" else "")
        }
        // These four refreshes are independent asynchronous queries, so their answers can arrive
        // in any order.
        refreshPurchases()
        refreshSubscriptionDetails()
        refreshLifetimeDetails()
        refreshPrices()
    }

    override fun onBillingServiceDisconnected() {
        publishUnavailable()
    }

    /**
     * Prices already published are kept; only the country and the status flags are reset.
     */
    private fun publishUnavailable() {
        premiumLiveData.postValue("")
        purchaseLiveData.postValue(false)
        productLiveData.postValue(false)
        subscriptionActive.postValue(false)
        lifetimePurchased.postValue(false)
    }

    /**
     * Asks for subscriptions and one-time purchases together and publishes one merged list once
     * both have answered.
     */
    fun refreshPurchases() {
        val all = mutableListOf<Purchase>()
        var answered = 0
        for (type in listOf(BillingClient.ProductType.SUBS, BillingClient.ProductType.INAPP)) {
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build()) { result, purchases ->
                synchronized(all) {
                    if (result.responseCode == BillingClient.BillingResponseCode.OK) all.addAll(purchases)
                    if (++answered == 2) {
                        purchaseRepository.purchases.value = all.toList()
                        // The flag follows the response code of whichever query answered second.
                        purchaseLiveData.postValue(result.responseCode == BillingClient.BillingResponseCode.OK)
                    }
                }
            }
        }
    }

    /**
     * Subscription purchases alone go to a PurchaseUpdateHandler built with 1;
     * refreshLifetimeDetails passes one-time purchases to one built with 0.
     */
    fun refreshSubscriptionDetails() {
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        ) { result, purchases -> PurchaseUpdateHandler(this, 1).onPurchasesResult(result, purchases) }
    }

    fun refreshLifetimeDetails() {
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        ) { result, purchases -> PurchaseUpdateHandler(this, 0).onPurchasesResult(result, purchases) }
    }

    fun refreshPrices() {
        // queryProducts gives every product of a call the same type, so subscriptions and the
        // one-time product are asked for in two calls.
        queryProducts(BillingClient.ProductType.SUBS, listOf(monthlyProductId(), yearlyProductId()))
        queryProducts(BillingClient.ProductType.INAPP, listOf(lifetimeProductId()))
    }

    private fun queryProducts(type: String, ids: List<String>) {
        val products = ids.map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(type).build()
        }
        billingClient.queryProductDetailsAsync(
            QueryProductDetailsParams.newBuilder().setProductList(products).build()
        ) { result, details ->
            productLiveData.postValue(result.responseCode == BillingClient.BillingResponseCode.OK)
            // Ids are compared when the answer arrives; a product matching none of the three
            // current ids, for example after testIAP changed, is not published, and
            // productLiveData keeps whichever of the two answers came last.
            for (product in details) {
                when (product.productId) {
                    monthlyProductId() -> monthlyPrice.postValue(product)
                    yearlyProductId() -> yearlyPrice.postValue(product)
                    lifetimeProductId() -> lifetimeDetails.postValue(product)
                }
            }
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // The message is reset from the result before any purchase is looked at, also when
        // purchases is null.
        PurchaseUpdateHandler(this, 1).resetMessage(billingResult)
        purchases?.forEach { purchase ->
            DelegatingCallback(0, purchase, this).onPurchaseResponse(billingResult)
            // Only completed purchases are acknowledged; pending ones wait for a later update.
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) acknowledgePurchase(purchase)
        }
        // The full list is reloaded after every update, whatever its result.
        refreshPurchases()
    }

    fun acknowledgePurchase(purchase: Purchase) {
        // Already acknowledged purchases are skipped, and the answer to the acknowledge call is
        // not read.
        if (purchase.isAcknowledged) return
        billingClient.acknowledgePurchase(
            AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        ) { }
    }
}
