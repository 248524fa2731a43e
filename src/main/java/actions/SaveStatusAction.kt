package actions

import app.function.OneArgFunction
import com.caldadex.drawanimation.ui.save.SaveFragment

/** The pro state (subscribed, lifetime) of the save sheet: a pro user gets no ads. */
class SaveStatusAction(private val fragment: SaveFragment, private val kind: Int) : OneArgFunction {
    override fun invoke(value: Any?): Any {
        val (subscribed, lifetime) = value as Pair<*, *>
        fragment.adsPending = subscribed == true || lifetime == true
        return Unit
    }
}
