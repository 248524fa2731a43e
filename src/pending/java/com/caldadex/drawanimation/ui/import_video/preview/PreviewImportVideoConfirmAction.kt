/*
 * Wraps the dialog in a confirm action that dismisses it first and then runs its optional
 * onConfirm callback.
 */
package com.caldadex.drawanimation.ui.import_video.preview

internal class PreviewImportVideoConfirmAction(private val dialog: PreviewDialog): () -> Unit {
    override fun invoke() {
        dialog.dismiss()
        dialog.onConfirm?.invoke()
    }
}
