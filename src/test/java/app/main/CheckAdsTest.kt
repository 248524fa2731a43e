/*
 * Checks how checkAds JSON from remote config picks between the rewarded-ad dialog and the paywall
 * for billing country VN. Each value is set on the main view model's checkAds live data and the
 * main looper is idled. Then the test asserts adsEnabled and the fragments SettingsFragment adds.
 * A lifecycle callback records every fragment class whose view is created, so a screen that opened
 * and closed can still be checked.
 */
package app.main

import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.animation.LottieScreenBinder
import app.function.OneArgFunction
import app.info.InfoDialogFragment
import app.sticker.viewmodel.freshBillingState
import com.caldadex.drawanimation.ProAnimApp
import com.caldadex.drawanimation.ui.main.MainActivity
import com.caldadex.drawanimation.ui.settings.SettingsFragment
import com.caldadex.drawanimation.ui.subscription.SubscriptionFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CheckAdsTest {
    private lateinit var activity: MainActivity
    private val shown = mutableListOf<Class<*>>()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun start() {
        freshBillingState()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // Registered after setup, so start-up fragments are left out; the true flag also reports
        // fragments in child managers, such as the sheet's dialog.
        activity.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                shown += f.javaClass
            }
        }, true)
        // The Play account's country, as the billing config would report it.
        (activity.application as ProAnimApp).getBilling().premiumLiveData.value = "VN"
    }

    /** Remote config hands over a new checkAds value. */
    private fun checkAds(json: String) {
        activity.mainViewModel.checkAdsLiveData.value.value = json
        idle()
    }

    @Test
    fun checkAdsForThisCountryPicksPaywallOrRewardedAd() {
        val sheet = SettingsFragment()
        sheet.show(activity.supportFragmentManager, "SettingsFragment")
        idle()
        val rewarded = mutableListOf<Any?>()
        val subscribed = OneArgFunction { it }

        // The key "US,vn" is expected to match VN, so its "Ads" value applies instead of Default
        // and adsEnabled stays false.
        checkAds("""{"US,vn":"Ads","Default":"Sub"}""")
        assertFalse(activity.adsEnabled)
        sheet.showSubscriptionOrDialog("Watch an ad to unlock", OneArgFunction { rewarded += it }, subscribed)
        idle()
        // With adsEnabled false, the call is expected to add the dialog to the sheet's child
        // manager under tag "b".
        val info = sheet.childFragmentManager.findFragmentByTag("b") as InfoDialogFragment
        assertEquals("Watch an ad to unlock", info.binding.subtitleText.text.toString())
        info.binding.positiveLayout.performClick()
        idle()
        // The loading screen showed while the (stand-in) rewarded ad loaded; no ad came, so the item stays locked.
        assertTrue(LottieScreenBinder::class.java in shown)
        assertNull(activity.supportFragmentManager.findFragmentByTag("a"))
        assertEquals(listOf(false), rewarded)

        // An exact "VN" key with "Sub" turns adsEnabled on, and the same call then opens the
        // paywall instead of the dialog.
        checkAds("""{"VN":"Sub"}""")
        assertTrue(activity.adsEnabled)
        sheet.showSubscriptionOrDialog("Watch an ad to unlock", OneArgFunction { rewarded += it }, subscribed)
        idle()
        val paywall = sheet.childFragmentManager.findFragmentByTag("SubscriptionFragment") as SubscriptionFragment
        // assertSame checks that the paywall holds the very callback passed in, not an equal or
        // wrapping one.
        assertSame(subscribed, paywall.loadingHolder)
    }

    @Test
    fun checkAdsFallsBackToDefaultAndKeepsTheSettingOnNoMatch() {
        // VN has no key here, so Default's "Ads" applies and adsEnabled is false.
        checkAds("""{"US":"Sub","Default":"Ads"}""")
        assertFalse(activity.adsEnabled)
        // No key for this country and no Default: the setting stays.
        checkAds("""{"US":"Sub"}""")
        assertFalse(activity.adsEnabled)
        // A value that is not a string turns ads on.
        checkAds("""{"VN":1}""")
        assertTrue(activity.adsEnabled)
    }
}
