/*
 * ViewBinding that only holds a ConstraintLayout root and returns it from getRoot.
 */
package app.animation

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

class LottieScreenBinding(
    private val rootView: ConstraintLayout,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
