package jalviren

import androidx.lifecycle.MutableLiveData
import app.function.ZeroArgFunction

/**
 * Kinds 3, 4, 5 and 7 create the view models' LiveData (lazy initialisers); the other kinds are
 * click actions that only swallow the click.
 */
class InsetsListener(private val kind: Int) : ZeroArgFunction {
    override fun invoke(): Any = when (kind) {
        3, 4, 5, 7 -> MutableLiveData<Any?>()
        else -> Unit
    }
}
