package com.caldadex.drawanimation.ui.webview

import K1.a_2
import y1.e_2

internal class WebViewDismissFunction(
    val dialog: WebViewDialog,
) : a_2 {
    override fun invoke(): Any? {
        // Each call dismisses the dialog given at construction; repeat calls reach the same
        // dialog.
        dialog.dismiss()
        return e_2.a
    }
}
