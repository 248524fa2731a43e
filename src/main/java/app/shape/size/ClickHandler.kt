package app.shape.size

import androidx.lifecycle.MutableLiveData
import app.function.ZeroArgFunction

/**
 * Kinds 4, 9, 10 and 20 to 26 create the view models' LiveData (lazy initialisers: fonts, project
 * settings, editor); the other kinds (8, 17, 27) are click actions that only swallow the click.
 */
class ClickHandler(private val kind: Int) : ZeroArgFunction {
    override fun invoke(): Any = when (kind) {
        4, 9, 10, in 20..26 -> MutableLiveData<Any?>()
        else -> Unit
    }
}
