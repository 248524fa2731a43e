/*
 * Wraps dismissal of the given WebDialogFragment as a no-argument function that returns Unit.
 */
package com.caldadex.drawanimation.ui.webview

import app.listener.WebDialogFragment

internal class WebViewDismissFunction(
    val dialog: WebDialogFragment,
) : () -> Any? {
    override fun invoke(): Any? {
        dialog.dismiss()
        return Unit
    }
}
