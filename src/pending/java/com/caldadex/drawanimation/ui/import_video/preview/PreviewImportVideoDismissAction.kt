/*
 * A parameterless action whose only effect is dismissing the given dialog.
 */
package com.caldadex.drawanimation.ui.import_video.preview

internal class PreviewImportVideoDismissAction(private val dialog: PreviewDialog): () -> Unit {
    override fun invoke() {
        dialog.dismiss()
    }
}
