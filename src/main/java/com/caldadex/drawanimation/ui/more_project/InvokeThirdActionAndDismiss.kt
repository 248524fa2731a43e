/*
 * Runs the fragment's optional onActionThree first, then dismisses; a null action just dismisses.
 */
package com.caldadex.drawanimation.ui.more_project

internal class InvokeThirdActionAndDismiss(private val fragment: MoreProjectFragment) : () -> Unit {
    override fun invoke(): Unit {
        fragment.onActionThree?.invoke()
        fragment.dismiss()
    }

}
