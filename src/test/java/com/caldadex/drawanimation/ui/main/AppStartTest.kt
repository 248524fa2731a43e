/*
 * Checks which screens MainActivity shows on a first launch and on a later one, without the
 * AppTest base the other tests share. start records the class of every fragment whose view is
 * created in the activity's fragment manager and then idles the main looper so the splash can hand
 * on. The callback is registered before setup, so that the splash is recorded as well. The first
 * test presses onboarding's next button to reach Home, and the second clears isFirstLaunch before
 * starting.
 */
package com.caldadex.drawanimation.ui.main

import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.caldadex.drawanimation.ProAnimApp
import com.caldadex.drawanimation.R
import com.caldadex.drawanimation.ui.home.HomeFragment
import com.caldadex.drawanimation.ui.onboarding.OnBoardingFragment
import com.caldadex.drawanimation.ui.splash.SplashFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private fun shown(activity: MainActivity): Fragment? =
        activity.supportFragmentManager.findFragmentById(R.id.frameID)

    /** Starts the launcher and lists the screens it showed, in order. */
    private fun start(): Pair<MainActivity, List<Class<*>>> {
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        val screens = mutableListOf<Class<*>>()
        // The false argument limits the callback to this manager's own fragments, so child
        // fragments are not recorded and only whole screens are listed.
        controller.get().supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                screens += f.javaClass
            }
        }, false)
        controller.setup()
        // The store can't be reached: billing answers unpaid, the app-open ad fails, the splash moves on.
        shadowOf(Looper.getMainLooper()).idle()
        return controller.get() to screens
    }

    @Test
    fun firstLaunchGoesFromSplashThroughOnboardingToHome() {
        val (activity, screens) = start()
        assertEquals(listOf(SplashFragment::class.java, OnBoardingFragment::class.java), screens)
        val next = (shown(activity) as OnBoardingFragment).binding.nextButton
        assertEquals(View.VISIBLE, next.visibility)
        next.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shown(activity) is HomeFragment)
    }

    @Test
    fun laterLaunchGoesFromSplashToHome() {
        val app = RuntimeEnvironment.getApplication() as ProAnimApp
        assertFalse(app.getSharedPreferences("app", 0).getBoolean("isFirstLaunch", true))
        // With isFirstLaunch cleared before the start, the splash hands on straight to Home and
        // onboarding never appears.
        app.isFirstLaunch = false
        val (activity, screens) = start()
        assertEquals(listOf(SplashFragment::class.java, HomeFragment::class.java), screens)
        assertTrue(shown(activity) is HomeFragment)
    }
}
