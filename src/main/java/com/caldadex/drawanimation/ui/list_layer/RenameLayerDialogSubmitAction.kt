package com.caldadex.drawanimation.ui.list_layer

import android.widget.EditText
import databinding.AddTextBinding
import layerlist.RenameLayerDialog

class RenameLayerDialogSubmitAction(private val binding: AddTextBinding, private val dialog: RenameLayerDialog): () -> Unit  {
    override fun invoke() {
        // The text is passed untrimmed and may be empty. The dialog closes even without onRename.
        val name = (binding.editTextInput as EditText).text.toString()
        dialog.onRename?.invoke(name)
        dialog.dismiss()
    }
}
