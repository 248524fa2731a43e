/*
 * Runs the fragment's optional onActionOne first, then dismisses; a null action just dismisses.
 */
package com.caldadex.drawanimation.ui.more_project

internal class InvokeFirstActionAndDismiss(private val fragment: MoreProjectFragment) : () -> Unit {
    override fun invoke(): Unit {
        fragment.onActionOne?.invoke()
        fragment.dismiss()
    }

}
