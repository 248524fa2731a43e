/*
 * Zero-argument callback that closes the given MoreProjectFragment and does nothing else.
 */
package com.caldadex.drawanimation.ui.more_project

internal class DismissFragmentAction(private val fragment: MoreProjectFragment) : () -> Unit {
    override fun invoke(): Unit {
        fragment.dismiss()
    }

}
