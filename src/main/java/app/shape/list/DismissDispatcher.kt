package app.shape.list

import ads.TaskRunner
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.caldadex.drawanimation.ProAnimApp
import com.caldadex.drawanimation.ui.home.HomeFragment
import com.caldadex.drawanimation.ui.splash.SplashFragment
import app.util.ProjectUtils
import databinding.CreateProjectBinding

/**
 * Runs when a screen's ad step is over. Kind 0: the splash moves on, to onboarding on the first
 * launch (TaskRunner kind 0) and to home otherwise. Kind 9: the create-project screen's root was
 * tapped. Kind 16: the background template sheet closes. Kind 13: the page grid's back button
 * closes it.
 */
class DismissDispatcher(val owner: Any?, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                val splash = owner as SplashFragment
                if ((splash.activity?.application as? ProAnimApp)?.isFirstLaunch == true) {
                    TaskRunner(splash, 0).run()
                } else {
                    splash.delegateToActivity(HomeFragment().apply { arguments = Bundle() }, "HomeFragment")
                }
            }
            // Create project: a tap beside the inputs closes the keyboard of the name input.
            9 -> ProjectUtils.hideKeyboard((owner as CreateProjectBinding).projectNameInput)
            16 -> (owner as DialogFragment).dismiss()
            13 -> (owner as DialogFragment).dismiss()
        }
    }
}
