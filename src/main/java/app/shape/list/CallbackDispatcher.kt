package app.shape.list

import app.adapter.FileTypeFragment
import app.color.ColorPickerDialog
import app.function.OneArgFunction

/**
 * A result handed back to its owner. Kind 3: the file type picked in FileTypeFragment goes to its
 * selectionState, then the sheet closes. Kind 12: the colour with the alpha picked on the colour
 * picker's alpha bar is applied at once (the dialog is marked changed).
 */
class CallbackDispatcher(val owner: Any?, val kind: Int) : OneArgFunction {
    override fun invoke(value: Any?): Any {
        when (kind) {
            3 -> {
                val fragment = owner as FileTypeFragment
                fragment.selectionState?.invoke(value)
                fragment.dismiss()
            }
            12 -> {
                val dialog = owner as ColorPickerDialog
                dialog.changed = true
                dialog.onConfirm?.invoke(value as Int)
            }
        }
        return Unit
    }
}
