/*
 * Runs one of three UI jobs, chosen by kind, against a target of the matching type. The jobs are
 * moving from the splash screen to onboarding, drawing a gradient bitmap into an SvView, and
 * snapping a detail page pager to the project's saved page. Any other kind does nothing.
 */
package ads

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.content.pm.ApplicationInfo
import com.caldadex.drawanimation.ui.custom_view.color.element.SvView
import com.caldadex.drawanimation.ui.detail.DetailFragment
import com.caldadex.drawanimation.ui.main.MainActivity
import com.caldadex.drawanimation.ui.onboarding.OnBoardingFragment
import com.caldadex.drawanimation.ui.splash.SplashFragment
import common.ColorUtils
import util.clampUnit

/**
 * The target's expected type is fixed by kind, and a mismatch throws ClassCastException.
 */
class TaskRunner(val target: Any?, val kind: Int) : Runnable {
    @SuppressLint("RestrictedApi")
    override fun run() {
        when(kind) {
            0 -> {
                try {
                    val context = (target as SplashFragment).activity
                    if (context is MainActivity) {
                        // The onboarding event is logged only when the debuggable flag is not set.
                        if ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                            context.firebaseAnalytics.logEvent("EVENT_ONBOARDING_SHOW", null)
                        }
                    }
                    // Any exception here, a failed cast included, is printed and swallowed.
                    target.delegateToActivity(OnBoardingFragment(), "")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            1 -> {
                // Builds the 256x256 gradient bitmap shown by the view.
                val width = 256
                val height = 256
                val rgba = IntArray(width * height)
                for (y in 0..255) {
                    for (x in 0..255) {
                        val alpha = 1.0f
                        var red = 0.0f
                        var green = 0.0f
                        var blue = 0.0f
                        val xd = x / 255.0f
                        val yd = (255.0f - y) / 255.0f
                        // k becomes the alpha input and is 0 only at x = 255, y = 0, where xd and
                        // yd are both 1. The check skips the division there, so all four inputs
                        // stay 0. At x = 0, y = 0, k = 1 and red = 1. Along the bottom row yd = 0,
                        // so red = 0 with k = 1.
                        val k = alpha * (1 - xd * yd)
                        if (k != 0.0f) {
                            red = ((1 - xd) * yd) / k
                            red = clampUnit(red)
                            green = red
                            blue = red
                        }
                        // Packed as ARGB, with each byte masked to 8 bits before shifting. The one
                        // gray value fills all three color channels.
                        rgba[x + y * 256] =
                            (ColorUtils.toColorByte(k) and 255 shl 24) or (ColorUtils.toColorByte(red) and 255 shl 16) or (ColorUtils.toColorByte(green) and 255 shl 8) or (ColorUtils.toColorByte(
                                blue
                            ) and 255)
                    }
                }
                val bitmap = Bitmap.createBitmap(rgba, 256, 256, Bitmap.Config.ARGB_8888)
                target as SvView
                target.bitmap = bitmap
                target.postInvalidate()
            }
            9 -> {
                target as DetailFragment
                target.pageNavigator.snapToPosition(target.projectData.indexPage)
            }
        }
    }

}
