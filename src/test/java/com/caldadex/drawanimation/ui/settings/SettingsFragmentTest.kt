/*
 * Shows SettingsFragment over a freshly built MainActivity, after freshBillingState, and checks it
 * two ways. One test taps each link row and reads the intent Robolectric recorded. The other
 * reports a lifetime purchase to the app's billing object and checks that the sheet swaps the
 * subscription row for the pro badge.
 */
package com.caldadex.drawanimation.ui.settings

import android.content.Intent
import android.os.Looper
import android.view.View
import app.sticker.viewmodel.freshBillingState
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.caldadex.drawanimation.ProAnimApp
import com.caldadex.drawanimation.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {
    private fun openSettings(): Pair<MainActivity, SettingsFragment> {
        freshBillingState()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // As Home opens it.
        val settings = SettingsFragment()
        settings.show(activity.supportFragmentManager, "SettingsFragment")
        shadowOf(Looper.getMainLooper()).idle()
        return activity to settings
    }

    @Test
    fun rowsFireTheirIntents() {
        val (activity, settings) = openSettings()
        // Clicks a row, runs the main looper, and returns the next intent the activity started.
        fun tap(row: View): Intent {
            row.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            return shadowOf(activity).nextStartedActivity
        }
        val mail = tap(settings.binding.llAbout)
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)
        // The rating row opens the store page for the app's own package through the market scheme.
        assertEquals("market://details?id=${activity.packageName}", tap(settings.binding.llRateUs).data.toString())
        assertEquals("https://app.example/privacy-policy", tap(settings.binding.llPrivacyPolicy).data.toString())
        assertEquals("https://app.example/terms-of-use", tap(settings.binding.llTermsOfUse).data.toString())
    }

    @Test
    fun proStateReachesTheSheet() {
        val (activity, settings) = openSettings()
        // Unpaid: no store answers here.
        assertEquals(View.GONE, settings.binding.ivProBadge.visibility)
        assertEquals(View.VISIBLE, settings.binding.llSubs.visibility)
        // A lifetime purchase reported by the store (the test stands in for it).
        val purchase = Purchase(
            """{"productId":"halostudio.proanim.lifetime","purchaseState":0,"purchaseToken":"t1"}""", ""
        )
        (activity.application as ProAnimApp).getBilling().onPurchasesUpdated(
            BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
            mutableListOf(purchase)
        )
        // Runs the main looper so the new pro state reaches the sheet before its views are
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, settings.binding.ivProBadge.visibility)
        assertEquals(View.GONE, settings.binding.llSubs.visibility)
    }
}
