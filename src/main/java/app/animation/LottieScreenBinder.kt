/*
 * Inflates the lottie_screen layout into a LottieScreenBinding for the base binding fragment, then
 * gives the root view a click action once views are set up. Inflation checks that the animation
 * view exists before wrapping the root.
 */
package app.animation

import ads.fragment.BaseBindingFragment
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import app.util.ProjectUtils
import com.airbnb.lottie.LottieAnimationView
import com.caldadex.drawanimation.R
import jalviren.InsetsListener

class LottieScreenBinder : BaseBindingFragment<LottieScreenBinding>() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): LottieScreenBinding {
        // With attachToRoot false the call returns the layout's own root rather than the
        // container, which the cast below relies on.
        val inflatedView = inflater.inflate(R.layout.lottie_screen,container,false)
        // The layout must contain the animation view
        if (ViewBindings.findChildViewById<LottieAnimationView>(inflatedView, R.id.lottieView) == null) {
            val resourceName = inflatedView.resources.getResourceName(R.id.lottieView)
            // Fails at once with the missing ID's resource name.
            throw NullPointerException("Missing required view with ID: ".plus(resourceName))
        }
        // Throws ClassCastException if the layout root is not a ConstraintLayout.
        val inflatedBinding = LottieScreenBinding(inflatedView as ConstraintLayout)
        return inflatedBinding
    }

    override fun setupViews() {
        ProjectUtils.setClickAction(binding.root,  InsetsListener(12))

    }
}
