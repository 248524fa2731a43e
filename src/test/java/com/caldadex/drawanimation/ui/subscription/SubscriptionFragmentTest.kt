/*
 * Drives the paywall from createSubscriptionFragment over MainActivity with no store behind the
 * billing client. Before each test, billing is reset, the activity is built, and the paywall is
 * shown with a loadingHolder that appends every answer it gets to answers. One test feeds a
 * monthly price, selects the monthly card and taps buy, expecting only a logged launch attempt.
 * The other reports a pending and then a completed purchase, and expects only the completed one to
 * answer true, set proStatus and close the paywall.
 */
package com.caldadex.drawanimation.ui.subscription

import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import app.sticker.viewmodel.freshBillingState
import app.function.OneArgFunction
import app.subscription.createSubscriptionFragment
import com.caldadex.drawanimation.ProAnimApp
import com.caldadex.drawanimation.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SubscriptionFragmentTest {
    private val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
    /**
     * Each value the paywall passes to loadingHolder, in order; the tests look for true in it.
     */
    private val answers = mutableListOf<Any?>()
    private lateinit var activity: MainActivity
    private lateinit var paywall: SubscriptionFragment

    private val billing get() = (activity.application as ProAnimApp).getBilling()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun openPaywall() {
        freshBillingState()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        paywall = createSubscriptionFragment().apply { loadingHolder = OneArgFunction { paid -> answers += paid } }
        paywall.show(activity.supportFragmentManager, "SubscriptionFragment")
        idle()
    }

    /** Product details as the store would send them (their constructor is the library's own). */
    private fun details(json: String): ProductDetails =
        ProductDetails::class.java.getDeclaredConstructor(String::class.java).apply { isAccessible = true }.newInstance(json)

    @Test
    fun buyTapReachesTheBillingClientAndTheAppStaysUnpaid() {
        with(paywall.binding) {
            // The lifetime card is selected when the paywall opens.
            assertTrue(lifetimeCard.isSelected)
            billing.monthlyPrice.value = details(
                """{"productId":"halostudio.proanim.monthly","type":"subs","title":"Monthly","name":"Monthly","description":"",
                "subscriptionOfferDetails":[{"basePlanId":"m","offerIdToken":"offer-1","offerTags":[],
                "pricingPhases":[{"formattedPrice":"$1.99","priceAmountMicros":1990000,"priceCurrencyCode":"USD",
                "billingPeriod":"P1M","billingCycleCount":0,"recurrenceMode":1}]}]}"""
            )
            idle()
            // The note is built from formattedPrice and the one-month billing period P1M.
            assertEquals("$1.99 / month", monthlyNote.text.toString())
            monthlyCard.performClick()
            assertTrue(monthlyCard.isSelected)
            assertFalse(lifetimeCard.isSelected)
            // Cleared so the log check below sees only lines from the buy tap.
            ShadowLog.clear()
            buyButton.performClick()
            idle()
        }
        // The BillingLifecycle log line shows that the tap reached launchBillingFlow and got a
        // response back.
        assertTrue(ShadowLog.getLogsForTag("BillingLifecycle").any { it.msg.startsWith("launchBillingFlow: BillingResponse") })
        // No store: nothing is bought, the paywall stays and never answers "paid".
        assertNotEquals(true, billing.proStatus.value)
        assertTrue(paywall.isAdded)
        assertFalse(answers.contains(true))
    }

    @Test
    fun reportedPurchaseAnswersTheCallerAndClosesThePaywall() {
        // A purchase still pending payment leaves the app unpaid.
        billing.onPurchasesUpdated(ok, mutableListOf(Purchase("""{"productId":"halostudio.proanim.monthly","purchaseState":4,"purchaseToken":"t"}""", "")))
        idle()
        assertTrue(paywall.isAdded)
        assertFalse(answers.contains(true))
        billing.onPurchasesUpdated(ok, mutableListOf(Purchase("""{"productId":"halostudio.proanim.monthly","purchaseState":0,"purchaseToken":"t"}""", "")))
        idle()
        // Only the completed purchase, with state 0, makes the paywall answer true.
        assertEquals(true, answers.last())
        assertEquals(true, billing.proStatus.value)
        assertFalse(paywall.isAdded)
    }
}
