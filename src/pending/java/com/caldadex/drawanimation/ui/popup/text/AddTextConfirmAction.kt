package com.caldadex.drawanimation.ui.popup.text

import android.widget.Toast
import com.caldadex.drawanimation.R
import databinding.AddTextBinding

/** Passes the trimmed text on and dismisses the dialog, or shows a toast when the text is empty */
internal class AddTextConfirmAction(
    private val binding: AddTextBinding,
    private val dialog: AddTextDialog
) : () -> Unit {
    override fun invoke() {
        // Only spaces counts as empty because surrounding whitespace is dropped.
        val text = binding.editText.text.toString().trim()
        if (text.isEmpty()) {
            Toast.makeText(
                /* context = */ dialog.context,
                /* text = */ dialog.getString(R.string.txt_text_is_empty),
                /* duration = */ Toast.LENGTH_SHORT
            ).show()
        } else {
            // The dialog closes even when no onTextConfirmed listener is set.
            dialog.onTextConfirmed?.invoke(text)
            dialog.dismiss()
        }
    }
}
