/*
 * Closes the rename dialog when invoked as a no-argument callback.
 */
package com.caldadex.drawanimation.ui.list_layer

import layerlist.RenameLayerDialog

class RenameLayerDialogDismissAction(private val dialog: RenameLayerDialog): () -> Unit {
    override fun invoke() {
        dialog.dismiss()
    }
}
