package ads

import android.annotation.SuppressLint
import android.content.pm.ApplicationInfo
import com.caldadex.drawanimation.ui.detail.DetailFragment
import com.caldadex.drawanimation.ui.main.MainActivity
import com.caldadex.drawanimation.ui.onboarding.OnBoardingFragment
import com.caldadex.drawanimation.ui.splash.SplashFragment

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
                        // The onboarding event is logged only in non-debuggable builds. Navigation
                        // happens either way, and exceptions are only printed.
                        if ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                            context.firebaseAnalytics.logEvent("EVENT_ONBOARDING_SHOW", null)
                        }
                    }
                    target.delegateToActivity(OnBoardingFragment(), "")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            9 -> {
                target as DetailFragment
                target.pageNavigator.snapToPosition(target.projectData.indexPage)
            }
        }
    }

}
