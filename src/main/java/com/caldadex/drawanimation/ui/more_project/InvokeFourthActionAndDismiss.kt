/*
 * Runs the fragment's optional onActionFour first, then dismisses; a null action just dismisses.
 */
package com.caldadex.drawanimation.ui.more_project

internal class InvokeFourthActionAndDismiss(private val fragment: MoreProjectFragment) : () -> Unit {
    override fun invoke(): Unit {
        fragment.onActionFour?.invoke()
        fragment.dismiss()
    }

}
