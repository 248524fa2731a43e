/*
 * Runs MainActivity through its start-up and writes a PNG of the window each time a top-level
 * fragment resumes. When onboarding is the last fragment, it presses Next so the next screen is
 * captured too. A counter in each file name keeps the images in the order the screens resumed.
 */
package com.caldadex.drawanimation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.caldadex.drawanimation.ui.main.MainActivity
import com.caldadex.drawanimation.ui.onboarding.OnBoardingFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start in its host (README: `mvn -B test -Dtest=StartApp`): ProAnimApp and the
 * manifest's launcher run, the start settles, and each screen shown is saved as
 * target/start-<n>-<screen>.png (Splash, Onboarding on this first launch, then Home after "Next").
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        var count = 0
        // Registered on the not-yet-created activity so the very first fragment is captured; false
        // limits it to the activity's own fragment manager.
        controller.get().supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                save(controller.get().window.decorView, "start-${++count}-${f.javaClass.simpleName}")
            }
        }, false)
        controller.setup()
        shadowOf(Looper.getMainLooper()).idle()
        (controller.get().supportFragmentManager.fragments.lastOrNull() as? OnBoardingFragment)?.binding?.nextButton?.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun save(view: View, name: String) {
        // With the w411dp-h891dp-xhdpi qualifiers (density 2), the image is 822 x 1782 pixels.
        val metrics = view.resources.displayMetrics
        // Measuring and laying out at full display size gives the decor view a size even when the
        // capture runs before its normal layout pass.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        val bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // A relative path, so the images land under target in the test's working directory; PNG
        // ignores the quality value of 100.
        File("target").mkdirs()
        File("target/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved target/$name.png")
    }
}
