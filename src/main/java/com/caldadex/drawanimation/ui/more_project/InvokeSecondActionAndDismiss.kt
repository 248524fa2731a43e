/*
 * Runs the fragment's optional onActionTwo first, then dismisses; a null action just dismisses.
 */
package com.caldadex.drawanimation.ui.more_project

internal class InvokeSecondActionAndDismiss(private val fragment: MoreProjectFragment) : () -> Unit {
    override fun invoke(): Unit {
        fragment.onActionTwo?.invoke()
        fragment.dismiss()
    }

}
