package com.caldadex.drawanimation.ui.list_layer

import android.widget.EditText
import databinding.AddTextBinding

class RenameLayerDialogSubmitAction(private val binding: AddTextBinding, private val dialog: RenameLayerDialog): () -> Unit  {
    override fun invoke() {
        // The text is passed untrimmed and may be empty. The dialog closes even without onSubmit.
        val name = (binding.editText as EditText).text.toString()
        dialog.onSubmit?.invoke(name)
        dialog.dismiss()
    }
}
