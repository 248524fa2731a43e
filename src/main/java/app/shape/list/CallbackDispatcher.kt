package app.shape.list

import app.adapter.FileTypeFragment
import app.function.OneArgFunction

/**
 * A result handed back to its owner. Kind 3: the file type picked in FileTypeFragment goes to its
 * selectionState, then the sheet closes.
 */
class CallbackDispatcher(val owner: Any?, val kind: Int) : OneArgFunction {
    override fun invoke(value: Any?): Any {
        when (kind) {
            3 -> {
                val fragment = owner as FileTypeFragment
                fragment.selectionState?.invoke(value)
                fragment.dismiss()
            }
        }
        return Unit
    }
}
